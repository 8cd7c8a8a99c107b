/*
 * Shows Categorizable items as a list of rows with one tracked selected position that stays marked
 * when focus moves away. Clicking a row moves the selection, rebinds the old and new rows and
 * passes the item to onCategoriaClick. When a row gains or loses focus, it scales up or back to
 * normal size. The adapter keeps a reference to its RecyclerView so that focus requests and
 * animations can wait while that view is computing layout.
 */
package com.example.unitv.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.example.unitv.R

class CategoriaAdapter(
    private var categorias: List<Categorizable>,
    val onCategoriaClick: (Categorizable) -> Unit
) : RecyclerView.Adapter<CategoriaAdapter.ViewHolder>() {

    /**
     * Read-only view of the current list, which follows any replacement made by updateData.
     */
    val items: List<Categorizable> get() = categorias

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val item = categorias[position]
        // The stable key is categoryId, or categoryName when the id is blank, so two items with
        // the same key get the same id.
        val key = item.categoryId.ifBlank { item.categoryName }
        return key.hashCode().toLong()
    }

    /**
     * Starts on the first row, and updateData pulls it back into range when the list shrinks.
     */
    private var selectedPosition = 0

    private var attachedRecycler: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Change animations are turned off so the notifyItemChanged calls from clicks redraw rows
        // at once instead of crossfading.
        attachedRecycler = recyclerView
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView.itemAnimator?.changeDuration = 0
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clears the reference only if it points to the RecyclerView being detached.
        if (attachedRecycler === recyclerView) {
            attachedRecycler = null
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategoria: TextView = itemView.findViewById(R.id.txtCategoria)

        init {
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                // Ignores clicks on a row whose adapter position is no longer known.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

                val previousSelected = selectedPosition
                selectedPosition = pos
                // Both rows are notified so the old row loses isSelected and the new row gains it
                // when they are rebound.
                notifyItemChanged(previousSelected)
                notifyItemChanged(selectedPosition)

                onCategoriaClick(categorias[pos])
            }

            itemView.setOnFocusChangeListener { v, hasFocus ->
                val pos = bindingAdapterPosition

                // Keeps the selected row marked even after focus leaves it.
                v.isSelected = hasFocus || (pos == selectedPosition)

                val rv = attachedRecycler
                val computing = rv?.isComputingLayout == true
                val attached = v.isAttachedToWindow
                // Cancels a running scale animation only while the view is attached and no layout
                // is being computed.
                if (attached && !computing) {
                    runCatching { v.animate().cancel() }
                }

                // A focused row scales to 1.1 and an unfocused row goes back to 1.0 over 150 ms.
                val doAnimate = {
                    val scale = if (hasFocus) 1.1f else 1.0f
                    v.animate()
                        .scaleX(scale)
                        .scaleY(scale)
                        .setDuration(150)
                        .start()
                }

                // Defer the animation while the RecyclerView is laying out or the view is detached
                if (computing || !attached) {
                    v.post { doAnimate() }
                } else {
                    doAnimate()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_categoria, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val categoria = categorias[position]
        holder.txtCategoria.text = categoria.categoryName

        holder.itemView.isSelected = position == selectedPosition

        // Gives focus to the selected row when it is bound, posting the request until after the
        // layout pass if one is running.
        if (position == selectedPosition && !holder.itemView.hasFocus()) {
            val rv = attachedRecycler
            val computing = rv?.isComputingLayout == true
            if (computing) {
                holder.itemView.post { holder.itemView.requestFocus() }
            } else {
                holder.itemView.requestFocus()
            }
        }
    }

    override fun getItemCount() = categorias.size

    fun updateData(newCategorias: List<Categorizable>) {
        categorias = newCategorias
        // For example, selection 5 with a new list of 3 items becomes 2, and an empty list gives
        // 0.
        if (selectedPosition >= categorias.size) {
            selectedPosition = (categorias.lastIndex).coerceAtLeast(0)
        }
        // Refreshes every row, since the whole list has been replaced.
        notifyDataSetChanged()
    }
}
