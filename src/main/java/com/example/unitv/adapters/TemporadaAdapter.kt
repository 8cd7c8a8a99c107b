package com.example.unitv.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R

class TemporadaAdapter(
    private val temporadas: List<String>,
    private val onTemporadaClick: (String) -> Unit
) : RecyclerView.Adapter<TemporadaAdapter.TemporadaViewHolder>() {

    // Armazena a posição da temporada atualmente selecionada
    private var selectedPosition: Int = 0

    inner class TemporadaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTemporada: TextView = itemView.findViewById(R.id.txtTemporada)

        init {
            // Clique: marca como selecionado e notifica mudanças
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val previousSelected = selectedPosition
                    selectedPosition = adapterPosition

                    notifyItemChanged(previousSelected) // remove destaque da anterior
                    notifyItemChanged(selectedPosition) // aplica na selecionada

                    // Executa callback
                    onTemporadaClick(temporadas[adapterPosition])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemporadaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_temporada, parent, false)
        return TemporadaViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemporadaViewHolder, position: Int) {
        val temporada = temporadas[position]
        holder.txtTemporada.text = "Temp. $temporada"

        // Destaca apenas se for a selecionada
        holder.itemView.isSelected = position == selectedPosition

        // Efeitos de foco
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            // Se foi selecionado clicando, mantém o destaque mesmo após perder o foco
            v.isSelected = hasFocus || position == selectedPosition

            if (hasFocus) {
                v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start()
                onTemporadaClick(temporadas[position]) // foco atualiza a exibição
            } else {
                v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
            }
        }
    }

    override fun getItemCount(): Int = temporadas.size
}
