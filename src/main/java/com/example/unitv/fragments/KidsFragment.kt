/*
 * Builds a kids section from cached data that mixes live channel categories with VOD categories.
 * onViewCreated loads the channels and keeps the VOD streams that KidsFilter accepts, judged with
 * each film's category name. The category list holds the kids live categories, followed by the VOD
 * categories that contain at least one kids film. Choosing a category replaces the grid's adapter,
 * and every item opens through the PIN check.
 */
package com.example.unitv.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.unitv.adapters.CanalAdapter
import com.example.unitv.adapters.CategoriaAdapter
import com.example.unitv.adapters.Categorizable
import com.example.unitv.adapters.VodStreamAdapter
import com.example.unitv.databinding.FragmentKidsBinding
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.VodStream
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.KidsFilter

class KidsFragment : Fragment() {

    private var _binding: FragmentKidsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Both lists are filled in onViewCreated and filtered again by mostrarCategoria on every
     * category click.
     */
    private var canais: List<LiveStream> = emptyList()
    private var filmesKids: List<VodStream> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentKidsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()
        canais = CacheManager.loadStreams(ctx) ?: emptyList()
        val vodCategorias = CacheManager.loadVodCategories(ctx) ?: emptyList()
        // Maps each VOD category id to its name for the kids check. If an id appears twice, the
        // last name wins.
        val nomesVod = vodCategorias.associate { it.categoryId to it.categoryName }
        filmesKids = (CacheManager.loadVodStreams(ctx) ?: emptyList())
            .filter { KidsFilter.isKidsVod(it.name, null, nomesVod[it.categoryId]) }

        // Categorias infantis: canais pelo nome da categoria, filmes pelas categorias que têm filmes infantis
        val categorias: List<Categorizable> =
            (CacheManager.loadCategories(ctx) ?: emptyList()).filter { KidsFilter.isKidsCategoryName(it.categoryName) } +
                vodCategorias.filter { cat -> filmesKids.any { it.categoryId == cat.categoryId } }

        binding.rvCategorias.layoutManager = LinearLayoutManager(ctx)
        binding.rvCategorias.adapter = CategoriaAdapter(categorias) { categoria -> mostrarCategoria(categoria) }
        // Four-column grid; the adapter is set later by mostrarCategoria.
        binding.rvKids.layoutManager = GridLayoutManager(ctx, 4)
        // Live categories come first in the list, so the screen opens on a live category whenever
        // one exists; with no categories the grid stays without an adapter.
        categorias.firstOrNull()?.let { mostrarCategoria(it) }
    }

    private fun mostrarCategoria(categoria: Categorizable) {
        // The branch depends on the runtime type. Anything that is not a LiveCategory is taken as
        // a VOD category, so a new Categorizable type would land in the film branch.
        binding.rvKids.adapter = if (categoria is LiveCategory) {
            CanalAdapter(canais.filter { it.categoryId == categoria.categoryId }, { canal ->
                abrirComPin(canal.name) { abrirCanal(canal) }
            })
        } else {
            VodStreamAdapter(filmesKids.filter { it.categoryId == categoria.categoryId }) { filme ->
                abrirComPin(filme.name) { abrirFilme(filme) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
