/*
 * Binds a list of LiveStream channels to focusable RecyclerView rows that show the name, category
 * id, logo and a favorite marker. A click records the row as selected, rebinds the old and new
 * selected rows so only one shows isSelected, then passes the channel to onCanalClick. A long
 * press flips the channel's favorite state in FavoritesManager and rebinds just that row with a
 * "fav_changed" payload, which the three-argument onBindViewHolder handles by refreshing only the
 * icon. updateData swaps in a new list through DiffUtil and carries the selection over by
 * streamId.
 */
package com.example.unitv.adapters

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.models.LiveStream
import com.example.unitv.utils.FavoritesManager

class CanalAdapter(
    private var canais: List<LiveStream>,
    private val onCanalClick: (LiveStream) -> Unit,
    private val onFavoriteToggled: ((LiveStream, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<CanalAdapter.ViewHolder>() {

    /**
     * Index into canais of the clicked row, or NO_POSITION when nothing is selected; updateData
     * remaps it whenever the list is replaced.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    fun getSelectedPosition() = selectedPosition

    init {
        // Stable ids come from streamId, so each channel in canais needs a distinct streamId for
        // RecyclerView to match rows correctly.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = canais[position].streamId.toLong()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nomeCanal: TextView = itemView.findViewById(R.id.txtNomeCanalItem)
        val logoCanal: ImageView = itemView.findViewById(R.id.imgLogoCanal)
        val categoriaCanal: TextView = itemView.findViewById(R.id.txtCategoriaCanal)
        val favIcon: ImageView? = itemView.findViewById(R.id.imgFav)

        init {
            itemView.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                // Foco para cima vai para recyclerCanais, se existir
                val upId = resources.getIdentifier("recyclerCanais", "id", context.packageName)
                // getIdentifier returns 0 when no such id exists, so nextFocusUpId keeps its
                // default in that case.
                if (upId != 0) nextFocusUpId = upId

                setOnClickListener {
                    // adapterPosition is NO_POSITION while the row is being removed or not yet
                    // laid out, and indexing canais with it would throw.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Selection is updated before the callback, so onCanalClick already sees
                    // getSelectedPosition pointing at this row.
                    handleSelection(adapterPosition)
                    onCanalClick(canais[adapterPosition])
                    post { requestFocus() } // garante foco fixo enquanto navega
                }

                setOnLongClickListener {
                    // Returning true consumes the long press even when the row has no position.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener true
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    val pos = adapterPosition
                    val context = itemView.context
                    val canal = canais[pos]
                    val liveId = canal.streamId.toString()
                    // Reads the stored state and writes its opposite, so each long press toggles;
                    // the Boolean passed to onFavoriteToggled is the new state.
                    val isFav = FavoritesManager.isFavoriteLive(context, liveId)
                    if (isFav) {
                        FavoritesManager.removeFavoriteLive(context, liveId)
                        Toast.makeText(context, "Removido dos favoritos: ${canal.name}", Toast.LENGTH_SHORT).show()
                        onFavoriteToggled?.invoke(canal, false)
                    } else {
                        FavoritesManager.addFavoriteLive(context, liveId)
                        Toast.makeText(context, "Adicionado aos favoritos: ${canal.name}", Toast.LENGTH_SHORT).show()
                        onFavoriteToggled?.invoke(canal, true)
                    }
                    // Atualiza só este item, sem mexer no foco de selectedPosition
                    notifyItemChanged(pos, "fav_changed")
                    // Consuming the event keeps the click listener from also firing after a long
                    // press.
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_canal, parent, false)
        // Garantir foco
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        // Sets the same focus flags and up target that the ViewHolder init block sets again.
        val upId = view.resources.getIdentifier("recyclerCanais", "id", view.context.packageName)
        if (upId != 0) view.nextFocusUpId = upId
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val canal = canais[position]
        holder.nomeCanal.text = canal.name
        holder.categoriaCanal.text = "Categoria ID: ${canal.categoryId}"
        // The placeholder shows while the logo loads and also when streamIcon fails to load.
        Glide.with(holder.itemView.context)
            .load(canal.streamIcon)
            .placeholder(R.drawable.logo_placeholder)
            .error(R.drawable.logo_placeholder)
            .into(holder.logoCanal)

        // Visual de seleção (mantém apenas visual, sem mexer no foco)
        holder.itemView.isSelected = (position == selectedPosition)

        // Animação de foco, mas sem alterar o foco (não chama requestFocus aqui)
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).start()
            else v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }

        // Favorito
        holder.favIcon?.let { icon ->
            val context = holder.itemView.context
            val isFav = FavoritesManager.isFavoriteLive(context, canal.streamId.toString())
            icon.visibility = if (isFav) View.VISIBLE else View.GONE
            icon.contentDescription = if (isFav) "Canal favorito" else "Canal não favorito"
        }
    }

    /**
     * Takes the partial path when notifyItemChanged(pos, "fav_changed") queued the payload: only
     * favIcon is rebound, leaving text, logo, selection and the focus listener as they were.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads.contains("fav_changed")) {
            val canal = canais[position]
            holder.favIcon?.let { icon ->
                val context = holder.itemView.context
                val isFav = FavoritesManager.isFavoriteLive(context, canal.streamId.toString())
                icon.visibility = if (isFav) View.VISIBLE else View.GONE
                icon.contentDescription = if (isFav) "Canal favorito" else "Canal não favorito"
            }
            return
        }
        // Any other payload, or none, falls through to the base implementation, which runs the
        // full two-argument bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * For example, with row 2 selected, a click on row 5 sets selectedPosition to 5 and rebinds
     * rows 2 and 5, clearing isSelected on 2 and setting it on 5.
     */
    private fun handleSelection(position: Int) {
        val previousSelectedPosition = selectedPosition
        selectedPosition = position
        if (previousSelectedPosition != RecyclerView.NO_POSITION) notifyItemChanged(previousSelectedPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun getItemCount(): Int = canais.size

    fun updateData(newCanais: List<LiveStream>) {
        val diff = object : DiffUtil.Callback() {
            override fun getOldListSize() = canais.size
            override fun getNewListSize() = newCanais.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                canais[oldItemPosition].streamId == newCanais[newItemPosition].streamId
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                canais[oldItemPosition] == newCanais[newItemPosition]
        }
        // The selected id must be read from the old list before canais is replaced; getOrNull
        // yields null for NO_POSITION (-1), which leaves no selection.
        val prevSelectedId = canais.getOrNull(selectedPosition)?.streamId
        // calculateDiff runs on the caller's thread, matching items by streamId and comparing
        // contents with equals.
        val result = DiffUtil.calculateDiff(diff)
        canais = newCanais
        // Mantém seleção por ID (apenas visual)
        selectedPosition = prevSelectedId?.let { id ->
            newCanais.indexOfFirst { it.streamId == id }.takeIf { it >= 0 } ?: RecyclerView.NO_POSITION
        } ?: RecyclerView.NO_POSITION
        // Dispatch comes after canais and selectedPosition hold the new values, so the rebinds it
        // triggers read the new list; for example, a selected id moving from index 3 to 0 is bound
        // as selected at 0.
        result.dispatchUpdatesTo(this)
    }
}
