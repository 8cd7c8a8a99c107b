/*
 * Shows a list of Series as RecyclerView rows inflated from item_serie, each with the series name
 * and a cover image loaded through Picasso, and reports row clicks through the callback passed to
 * the constructor. The adapter holds the current list, and updateData swaps in a new one. The view
 * holder looks up its two views once when it is created, then refills them and sets new listeners
 * each time a row is bound to a position.
 */
package com.example.unitv.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R
import com.example.unitv.models.Series
import com.squareup.picasso.Picasso

class SeriesAdapter(
    private var series: List<Series>,
    private val onSerieClick: (Series) -> Unit
) : RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_serie, parent, false)
        return SeriesViewHolder(view)
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        val serie = series[position]
        holder.bind(serie, onSerieClick)
    }

    override fun getItemCount(): Int = series.size

    /**
     * Replaces the whole list without comparing old and new items; notifyDataSetChanged makes
     * every visible row bind again.
     */
    fun updateData(newSeries: List<Series>) {
        series = newSeries
        notifyDataSetChanged()
    }

    class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val serieName: TextView = itemView.findViewById(R.id.txtSerieName)
        private val serieCover: ImageView = itemView.findViewById(R.id.imgSerieCover)


        fun bind(serie: Series, onSerieClick: (Series) -> Unit) {
            serieName.text = serie.name

            // A null cover and a cover of only spaces both take the placeholder branch, because
            // the safe call keeps null and trim turns "  " into "".
            val imageUrl = serie.cover?.trim()

            if (imageUrl.isNullOrEmpty()) {
                serieCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                // The loading placeholder also clears any cover left from the row's earlier item,
                // and error() covers failed downloads; the catch only handles exceptions thrown
                // while the request is being built.
                try {
                    Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(serieCover)
                } catch (e: Exception) {
                    serieCover.setImageResource(R.drawable.ic_placeholder)
                }
            }

            itemView.setOnFocusChangeListener { v, hasFocus ->
            }

            // The listener is set on every bind, so a reused row reports the series now bound to
            // it.
            itemView.setOnClickListener {
                onSerieClick(serie)
            }
        }
    }
}
