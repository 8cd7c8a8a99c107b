/*
 * Shows the movies screen: a vertical list of categories beside a four-column grid of movies, both
 * filled from cached VOD data. The category list starts with two made-up entries, favorites and
 * recent, followed by the cached categories. Choosing a category filters the in-memory stream list
 * and passes the result to the grid adapter. Clicking a movie opens VodPlayerActivity, and titles
 * that PinProtector flags need a PIN first. The last chosen category is kept so onResume can
 * filter again, and the back button either pops the back stack or asks whether to exit.
 */
package com.example.unitv.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.adapters.CategoriaAdapter
import com.example.unitv.adapters.Categorizable
import com.example.unitv.adapters.VodStreamAdapter
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.FavoritesManager
import com.example.unitv.utils.PinProtector

class FilmesFragment : Fragment() {
    private lateinit var rvCategorias: RecyclerView
    private lateinit var rvFilmes: RecyclerView
    private lateinit var filmesAdapter: VodStreamAdapter
    /**
     * The full cached stream list that every category filter reads from. It is empty when the
     * cache returns null.
     */
    private var vodStreams: List<VodStream> = emptyList()
    /**
     * Set by both the default selection and user clicks, and read by onResume. It stays null only
     * if no category was ever chosen.
     */
    private var lastSelectedCategory: VodCategory? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filmes, container, false)
        rvCategorias = view.findViewById(R.id.rvCategorias)
        rvFilmes = view.findViewById(R.id.rvFilmes)
        vodStreams = CacheManager.loadVodStreams(requireContext()) ?: emptyList()
        Log.d("FilmesFragment", "Total de streams de VOD (filmes) carregados do cache: ${vodStreams.size}")
        // The grid must be set up before the categories, because the default selection calls
        // filterFilmesByCategory, which returns early when rvFilmes has no VodStreamAdapter.
        setupFilmesRecyclerView()
        setupCategoriasRecyclerView()
        return view
    }

    private fun setupCategoriasRecyclerView() {
        val filmesCategories = CacheManager.loadVodCategories(requireContext()) ?: emptyList()
        Log.d("FilmesFragment", "Total de categorias de VOD (filmes) carregadas do cache: ${filmesCategories.size}")

        // Cria a lista de categorias com itens sintéticos
        val categoriasComSinteticas = mutableListOf<Categorizable>()

        // Adiciona a categoria sintética "Favoritos" e "Recentes Lancados" no topo (VodCategory)
        categoriasComSinteticas.add(VodCategory(categoryId = "favorites", categoryName = "Favoritos", parentId = -1))
        // The ids "favorites" and "recent" are matched literally in filterFilmesByCategory, so
        // renaming them here would send these entries to the plain categoryId filter, which
        // matches nothing.
        categoriasComSinteticas.add(VodCategory(categoryId = "recent", categoryName = "Recentes Lancados", parentId = -1))
        // Adiciona as categorias reais do cache
        categoriasComSinteticas.addAll(filmesCategories)

        // Only VodCategory items act on a click; any other Categorizable is ignored.
        val adapter = CategoriaAdapter(categoriasComSinteticas) { selectedCategory ->
            // A conversão é segura se for VodCategory
            if (selectedCategory is VodCategory) {
                Log.d("FilmesFragment", "Categoria selecionada: ${selectedCategory.categoryName} (ID: ${selectedCategory.categoryId})")
                lastSelectedCategory = selectedCategory
                filterFilmesByCategory(selectedCategory)
            }
        }

        rvCategorias.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvCategorias.adapter = adapter

        // Seleciona a primeira categoria real (se houver) ou os recentes como padrão
        if (categoriasComSinteticas.isNotEmpty()) {
            // Index 2 is the first cached category, because the two synthetic entries sit at 0 and
            // 1. With an empty cache the list has size 2, getOrNull(2) gives null, and the
            // fallback selects Recentes.
            val defaultCategory = categoriasComSinteticas.getOrNull(2) as VodCategory? // Índice 2 (0: Favoritos, 1: Recentes)
            if (defaultCategory != null) {
                filterFilmesByCategory(defaultCategory)
                lastSelectedCategory = defaultCategory
            } else {
                val recentCategory = categoriasComSinteticas.getOrNull(1) as VodCategory? // Fallback para Recentes
                if (recentCategory != null) {
                    filterFilmesByCategory(recentCategory)
                    lastSelectedCategory = recentCategory
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is registered with viewLifecycleOwner, so it is removed when this
        // fragment's view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Verifica se há alguma entrada no back stack para voltar
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                } else {
                    showExitConfirmation()
                }
            }
        })
        // Builds both adapters again, so the grid adapter from onCreateView is replaced and the
        // default category is filtered into the new one.
        setupFilmesRecyclerView()
        setupCategoriasRecyclerView()
    }

    private fun showExitConfirmation() {
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ ->
                requireActivity().finishAffinity() // Fecha todas as atividades e encerra o app
            }
            .setNegativeButton("Não") { dialog, _ ->
                dialog.dismiss() // Fecha o alerta e permanece na tela
            }
            .show()
    }

    private fun setupFilmesRecyclerView() {
        // Inicializa o VodStreamAdapter com uma lista vazia e um listener de clique
        filmesAdapter = VodStreamAdapter(emptyList()) { filme ->
            Log.d("FilmesFragment", "Clique no filme: ${filme.name}")
            // The PIN check is based only on the movie's name. When the PIN is denied, nothing
            // opens.
            if (PinProtector.canalEhAdulto(filme.name)) {
                PinProtector.solicitarPin(requireContext()) { aprovado ->
                    if (aprovado) {
                        openVodPlayer(filme)
                    } else {
                        Log.d("FilmesFragment", "Acesso negado por PIN.")
                    }
                }
            } else {
                openVodPlayer(filme)
            }
        }

        // Define o número de colunas para o grid
        val numberOfColumns = 4
        rvFilmes.layoutManager = GridLayoutManager(requireContext(), numberOfColumns)
        rvFilmes.adapter = filmesAdapter
    }

    private fun filterFilmesByCategory(category: VodCategory) {
        // If the grid adapter is not a VodStreamAdapter yet, the filter does nothing.
        val adapter = rvFilmes.adapter as? VodStreamAdapter ?: return

        val filteredList = when (category.categoryId) {
            "favorites" -> {
                val favoritosIds = FavoritesManager.getFavoriteMovieIds(requireContext())
                // Favorite ids are compared as strings, so streamId is converted with toString
                // before the lookup.
                vodStreams.filter { favoritosIds.contains(it.streamId.toString()) }
            }
            "recent" -> {
                // This call passes 120 as maxItems, which overrides the default of 100.
                getRecentVodStreams(days = 30, maxItems = 120)
            }
            else -> {
                // Real categories match by exact categoryId equality against each stream.
                vodStreams.filter { it.categoryId == category.categoryId }
            }
        }
        Log.d("FilmesFragment", "Filmes encontrados para a categoria '${category.categoryName}': ${filteredList.size}")
        adapter.updateData(filteredList)
    }

    private fun openVodPlayer(vod: VodStream) {

        val intent = Intent(requireContext(), VodPlayerActivity::class.java).apply {
            putExtra("extra_vod_name", vod.name)
            // VodPlayerActivity reads these extras under these exact keys.
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)

        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Recarrega a lista de filmes no resume, para refletir mudanças nos favoritos.
        lastSelectedCategory?.let { filterFilmesByCategory(it) }
    }

    /**
     * Returns 0 for null or non-numeric input. A 10-digit value counts as seconds: "1700000000"
     * becomes 1700000000000. Any other value is returned unchanged and treated as milliseconds.
     */
    private fun parseAddedMillis(added: String?): Long {
        if (added == null) return 0L
        // Converte epoch em segundos para ms:
        val asLong = added.trim().toLongOrNull() ?: return 0L
        // Heurística simples: se tiver 10 dígitos, assume segundos; caso contrário, ms
        return if (asLong in 1_000_000_000..9_999_999_999) asLong * 1000 else asLong
    }

    // Método para extrair os VODs recentes
    private fun getRecentVodStreams(days: Int = 30, maxItems: Int = 100): List<VodStream> {
        val nowMs = System.currentTimeMillis()
        // The 24L forces Long arithmetic. Thirty days is 2,592,000,000 ms, which is more than Int
        // can hold.
        val cutoffMs = nowMs - days * 24L * 60 * 60 * 1000

        // Sorts newest first, keeps streams that are newer than the cutoff or have no timestamp,
        // then takes at most maxItems. Undated streams parse to 0, so they sort last and fill any
        // space left after the dated ones.
        return vodStreams
            .asSequence()
            .sortedByDescending { parseAddedMillis(it.added) } // mais novos primeiro
            .filter { vod ->
                val ts = parseAddedMillis(vod.added)
                // Se não houver timestamp, mantém o item
                ts == 0L || ts >= cutoffMs
            }
            .take(maxItems)
            .toList()
    }

}
