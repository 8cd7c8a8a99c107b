/*
 * Lists the cached live channels whose category name looks like games or sports, with no network
 * call. isCategoriaDeJogos normalises a name with KidsFilter.norm and checks whether it contains
 * any keyword from PALAVRAS. onCreateView collects the matching category ids, keeps the streams in
 * those categories and lists them. Each click passes through the PIN check before the channel
 * opens.
 */
package com.example.unitv.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.adapters.CanalAdapter
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.KidsFilter

class JogosFragment : Fragment() {

    companion object {
        // Palavras que indicam categorias de jogos / esportes
        private val PALAVRAS = listOf("jogo", "esporte", "sport", "futebol", "premiere", "combate")

        // Mesma normalização do filtro infantil (sem acentos, minúsculas)
        fun isCategoriaDeJogos(nome: String?): Boolean {
            val n = KidsFilter.norm(nome)
            // Substring match, so a category counts if its normalised name contains any keyword
            // anywhere; an empty normalised name is rejected before the scan.
            return n.isNotEmpty() && PALAVRAS.any { n.contains(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_jogos, container, false)
        val ctx = requireContext()
        val categoriasJogos = (CacheManager.loadCategories(ctx) ?: emptyList())
            .filter { isCategoriaDeJogos(it.categoryName) }
            .map { it.categoryId }
        // A missing cache gives an empty list and so an empty screen. categoriasJogos is a list,
        // so each stream costs a linear scan.
        val canais = (CacheManager.loadStreams(ctx) ?: emptyList()).filter { it.categoryId in categoriasJogos }

        val rvJogos = view.findViewById<RecyclerView>(R.id.rvJogos)
        rvJogos.layoutManager = LinearLayoutManager(ctx)
        rvJogos.adapter = CanalAdapter(canais, { canal -> abrirComPin(canal.name) { abrirCanal(canal) } })
        return view
    }
}
