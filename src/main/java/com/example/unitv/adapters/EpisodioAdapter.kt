/*
 * Shows a list of Episode objects as RecyclerView rows. onCreateViewHolder inflates item_episodio,
 * and onBindViewHolder passes the episode at that position, along with the one click callback from
 * the constructor, to the holder's bind. bind fills in the title, plot and cover. updateData swaps
 * in a new list reference and redraws every row, so that list is the only state the methods share.
 */
package com.example.unitv.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.models.Episode
import com.squareup.picasso.Picasso

class EpisodioAdapter(
    private var episodios: List<Episode>,
    private val onEpisodioClick: (Episode) -> Unit
) : RecyclerView.Adapter<EpisodioAdapter.EpisodioViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_episodio, parent, false)
        return EpisodioViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodioViewHolder, position: Int) {
        val episodio = episodios[position]

        holder.bind(episodio, onEpisodioClick)
    }

    override fun getItemCount(): Int = episodios.size

    /**
     * Substitui a lista de episódios e redesenha tudo.
     */
    fun updateData(newEpisodios: List<Episode>) {
        episodios = newEpisodios
        notifyDataSetChanged()
    }

    inner class EpisodioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgEpisodioCover: ImageView = itemView.findViewById(R.id.imgEpisodioCover)
        private val txtEpisodioTitle: TextView = itemView.findViewById(R.id.txtEpisodioTitle)
        private val txtEpisodioPlot: TextView = itemView.findViewById(R.id.txtEpisodioPlot)

        fun bind(episodio: Episode, onEpisodioClick: (Episode) -> Unit) {
            val episodioInfo = episodio.info

            // The title gets an episode prefix, so episodeNum 3 with the title "Piloto" shows "E3:
            // Piloto".
            val episodioNumero = "E${episodio.episodeNum}: "
            txtEpisodioTitle.text = "$episodioNumero${episodio.title}"

            // The fallback text appears when info is null or its plot is null, but a blank plot is
            // shown as it is.
            txtEpisodioPlot.text = episodioInfo?.plot ?: "Sinopse não disponível."

            // Only a non-blank image URL is loaded. A null info, a null image or a blank image all
            // go to the placeholder branch.
            if (!episodioInfo?.image.isNullOrBlank()) {
                Picasso.get()
                    .load(episodioInfo?.image)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .into(imgEpisodioCover)
            } else {
                Picasso.get().cancelRequest(imgEpisodioCover) // a linha reciclada pode ter um pedido pendente
                imgEpisodioCover.setImageResource(R.drawable.ic_placeholder)
            }

            // The listener is set again on each bind, so a recycled row reports the episode it now
            // shows and not an older one.
            itemView.setOnClickListener {
                onEpisodioClick(episodio)
            }
        }
    }
}
