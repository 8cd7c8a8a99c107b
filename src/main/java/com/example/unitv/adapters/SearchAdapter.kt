/*
 * Shows mixed search results, made of HeaderItem, VodStream and Series entries, in one
 * RecyclerView. getItemViewType picks a view type from each item's runtime class.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder and the
 * item back to that type, so these three methods must stay in step. Movie and series rows load
 * posters through loadImageSafely and report clicks through the constructor callbacks. Movie rows
 * also scale up on focus and send D-pad up from the first five positions to the search field.
 * updateData replaces the list and redraws all rows.
 */
package com.example.unitv.adapters

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.squareup.picasso.Picasso

class SearchAdapter(
    private var items: List<Any>,
    private val onFilmeClick: (VodStream) -> Unit,
    private val onSerieClick: (Series) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the viewType values that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder dispatch on.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_FILME = 1
        const val TYPE_SERIE = 2

        private fun loadImageSafely(rawUrl: String?, imageView: ImageView) {
            // Trimming means a URL of only spaces becomes empty and gets the fallback icon without
            // any request being made.
            val url = rawUrl?.trim()
            if (url.isNullOrEmpty()) {
                Picasso.get().cancelRequest(imageView) // a linha reciclada pode ter um pedido pendente
                imageView.setImageResource(android.R.drawable.ic_menu_report_image)
                return
            }

            // fit resizes the image to the ImageView's measured size, and centerCrop fills that
            // size by cropping the overflow.
            Picasso.get()
                .load(url)
                .fit()
                .centerCrop()
                .placeholder(android.R.drawable.ic_menu_report_image)
                .error(android.R.drawable.ic_menu_report_image)
                .into(imageView)
        }
    }

    // ViewHolder para Filmes
    class FilmeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPoster: ImageView = itemView.findViewById(R.id.imgVodStreamCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.txtVodStreamName)

        /**
         * position is the adapter position, which also counts header rows, and it is captured at
         * bind time for the first-row check.
         */
        fun bind(filme: VodStream, onClick: (VodStream) -> Unit, position: Int) {
            tvTitle.text = filme.name
            loadImageSafely(filme.streamIcon, ivPoster)

            itemView.setOnClickListener { onClick(filme) }

            // Making the card focusable lets remote or D-pad focus land on it. The listener scales
            // a focused card to 1.1 and back to 1.0 over 150 ms.
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            itemView.setOnFocusChangeListener { v, hasFocus ->
                val scale = if (hasFocus) 1.1f else 1.0f
                v.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
            }

            // D-pad up from the first row moves focus back to the search field
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Only key-down is acted on. Returning true consumes the up press, and every
                    // other key returns false so default focus handling still runs.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && isFirstRow(position)) {
                        // The lookup searches from the root view. If inputSearch is absent, the
                        // safe call does nothing, but the event is still consumed.
                        val input = itemView.rootView.findViewById<View>(R.id.inputSearch)
                        input?.requestFocus()
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }

        private fun isFirstRow(position: Int): Boolean {
            // This assumes a grid of five columns, so position 4 counts as the first row and
            // position 5 does not.
            val itensPorLinha = 5
            return position in 0 until itensPorLinha
        }
    }

    // ViewHolder para Séries
    class SerieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPoster: ImageView = itemView.findViewById(R.id.ivPoster)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        fun bind(serie: Series, onClick: (Series) -> Unit) {
            tvTitle.text = serie.name
            loadImageSafely(serie.cover, ivPoster)

            itemView.setOnClickListener { onClick(serie) }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById(R.id.tvHeader)

        fun bind(header: HeaderItem) {
            tvHeader.text = header.title
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is not one of the three handled types throws, so the list may hold only
        // these types.
        return when (items[position]) {
            is HeaderItem -> TYPE_HEADER
            is VodStream -> TYPE_FILME
            is Series -> TYPE_SERIE
            else -> throw IllegalArgumentException("Tipo de item desconhecido na posição $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.item_search_header, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_FILME -> {
                val view = inflater.inflate(R.layout.item_vod_stream, parent, false)
                FilmeViewHolder(view)
            }
            TYPE_SERIE -> {
                val view = inflater.inflate(R.layout.item_serie_search, parent, false)
                SerieViewHolder(view)
            }
            else -> throw IllegalArgumentException("viewType inválido: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch follows the holder's own view type, and the cast of items[position] assumes
        // that item still has the type chosen when the holder was created.
        when (holder.itemViewType) {
            TYPE_HEADER -> {
                (holder as HeaderViewHolder).bind(items[position] as HeaderItem)
            }
            TYPE_FILME -> {
                (holder as FilmeViewHolder).bind(items[position] as VodStream, onFilmeClick, position)
            }
            TYPE_SERIE -> {
                (holder as SerieViewHolder).bind(items[position] as Series, onSerieClick)
            }
        }
    }

    override fun getItemCount() = items.size

    fun updateData(newItems: List<Any>) {
        // The new list must meet the same type rule as the constructor list, because each row's
        // type is read again when it is laid out.
        items = newItems
        notifyDataSetChanged()
    }
}
