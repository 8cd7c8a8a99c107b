/*
 * Shows a list of VodStream items as RecyclerView rows inflated from item_vod_stream, each with
 * the stream name and its icon loaded through Picasso, and passes clicked items to the callback
 * given at construction. The adapter keeps the current list, and updateData replaces it. Each view
 * holder finds its views once and refills them on every bind. Unlike a nullable cover, streamIcon
 * is read directly, so missing icons are detected by their text.
 */
package com.example.unitv.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R
import com.example.unitv.models.VodStream
import com.squareup.picasso.Picasso

class VodStreamAdapter(
    private var vodStreams: List<VodStream>,
    private val onVodStreamClick: (VodStream) -> Unit
) : RecyclerView.Adapter<VodStreamAdapter.VodStreamViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodStreamViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_stream, parent, false)
        return VodStreamViewHolder(view)
    }

    override fun onBindViewHolder(holder: VodStreamViewHolder, position: Int) {
        val vodStream = vodStreams[position]
        holder.bind(vodStream, onVodStreamClick)
    }

    override fun getItemCount(): Int = vodStreams.size

    /**
     * Swaps the whole list and redraws every visible row, with no per-item change events.
     */
    fun updateData(newVodStreams: List<VodStream>) {
        vodStreams = newVodStreams
        notifyDataSetChanged()
    }

    class VodStreamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vodStreamName: TextView = itemView.findViewById(R.id.txtVodStreamName)
        private val vodStreamCover: ImageView = itemView.findViewById(R.id.imgVodStreamCover)

        fun bind(vodStream: VodStream, onVodStreamClick: (VodStream) -> Unit) {
            vodStreamName.text = vodStream.name

            val imageUrl = vodStream.streamIcon.trim()

            // The literal text "null" in any case also counts as no icon. For example, " NULL "
            // trims to "NULL", matches with ignoreCase, and shows the placeholder instead of being
            // sent to Picasso as a URL.
            if (imageUrl.isEmpty() || imageUrl.equals("null", ignoreCase = true)) {
                vodStreamCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                // Only IllegalArgumentException is caught here, so any other exception from
                // building the request reaches the caller. Download failures show the error
                // drawable instead.
                try {
                    Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(vodStreamCover)
                } catch (e: IllegalArgumentException) {
                    vodStreamCover.setImageResource(R.drawable.ic_placeholder)
                }
            }

            itemView.setOnFocusChangeListener { v, hasFocus -> }

            // Setting the listener again on each bind keeps clicks tied to the item now bound to
            // this reused row.
            itemView.setOnClickListener {
                onVodStreamClick(vodStream)
            }
        }
    }
}
