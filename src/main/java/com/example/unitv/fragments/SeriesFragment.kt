/*
 * Shows a vertical list of series categories beside a four-column grid of series, both read from
 * CacheManager each time the view is built. Picking a category runs filterSeriesByCategory over
 * the cached allSeries list and pushes the result into SeriesAdapter. The two synthetic entries,
 * favorites and recent, are filtered through FavoritesManager and through release dates. Tapping a
 * series swaps in SeriesDetalheFragment on the back stack. The back button pops that stack or asks
 * before closing the app.
 */
package com.example.unitv.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.example.unitv.R
import com.example.unitv.adapters.CategoriaAdapter
import com.example.unitv.adapters.Categorizable
import com.example.unitv.adapters.SeriesAdapter
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.FavoritesManager
import java.text.SimpleDateFormat
import java.util.Locale

class SeriesFragment : Fragment() {

    /**
     * Kept on the fragment instance rather than the view, so after returning from the detail
     * screen the rebuilt view reapplies the last chosen category, including the synthetic ones.
     */
    private var selectedCategory: Categorizable? = null

    private lateinit var rvCategorias: RecyclerView
    private lateinit var rvSeries: RecyclerView

    private lateinit var seriesAdapter: SeriesAdapter
    /**
     * Full unfiltered cache; filters read it and never change it, so switching categories always
     * starts from every series.
     */
    private var allSeries: List<Series> = emptyList()

    // ---------- Helpers ----------
    private fun normalizeId(anyId: Any?): String = anyId?.toString()?.trim().orEmpty()
    /**
     * Compares ids as trimmed strings, so an Int 12 matches " 12". A null on both sides becomes ""
     * and counts as equal.
     */
    private fun equalsId(a: Any?, b: Any?): Boolean = normalizeId(a) == normalizeId(b)

    /**
     * Keeps only the text after the first "|": "BR | Drama" gives "Drama", and "A|B|C" gives
     * "B|C".
     */
    private fun cleanCategoryLabel(label: String?): String {
        var s = label?.trim().orEmpty()
        // Remove prefixos tipo "US | ", "BR | "
        if (s.contains("|")) {
            s = s.substringAfter("|").trim()
        }
        return s
    }

    // ---------- Lifecycle ----------
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_series, container, false)
        rvCategorias = view.findViewById(R.id.rvCategorias)
        rvSeries = view.findViewById(R.id.rvSeries)

        // Carrega do cache
        allSeries = CacheManager.loadSeries(requireContext()) ?: emptyList()
        Log.d("SeriesFragment", "Total de séries carregadas do cache: ${allSeries.size}")

        // Must run before the category setup, because that setup may call filterSeriesByCategory
        // at once, and that call uses the lateinit seriesAdapter.
        setupSeriesRecyclerView()
        setupCategoriasRecyclerView()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // A non-empty back stack means a screen was pushed from here, so it is popped.
                    // Otherwise this is the root screen and exiting needs confirmation. The
                    // callback is tied to viewLifecycleOwner, so it goes away with the view.
                    if (parentFragmentManager.backStackEntryCount > 0) {
                        parentFragmentManager.popBackStack()
                    } else {
                        showExitConfirmation()
                    }
                }
            }
        )
    }

    private fun showExitConfirmation() {
        AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ -> requireActivity().finishAffinity() }
            .setNegativeButton("Não") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    // ---------- Setup ----------
    private fun setupCategoriasRecyclerView() {
        val categoriasOriginais = CacheManager.loadSeriesCategories(requireContext()) ?: emptyList()
        Log.d("SeriesFragment", "Total de categorias de Séries carregadas do cache: ${categoriasOriginais.size}")

        // Adiciona "Favoritos" e "Recentes" no topo
        val categoriasComExtras = mutableListOf<SeriesCategory>().apply {
            // These ids are the literal strings matched in filterSeriesByCategory; placed first,
            // they always head the list.
            add(SeriesCategory("favorites", "Favoritos", -1))
            add(SeriesCategory("recent", "Recentes Lancados", -1))
            addAll(categoriasOriginais) // mantém IDs "oficiais" se existirem
        }

        val adapter = CategoriaAdapter(categoriasComExtras) { category ->
            selectedCategory = category
            filterSeriesByCategory(category)
        }

        rvCategorias.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvCategorias.adapter = adapter

        (rvCategorias.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvCategorias.itemAnimator?.changeDuration = 0L

        // boot default: primeira categoria do cache, sem as extras
        if (selectedCategory != null) {
            filterSeriesByCategory(selectedCategory!!)
        } else if (categoriasOriginais.isNotEmpty()) {
            filterSeriesByCategory(categoriasOriginais.first())
        }
    }

    private fun setupSeriesRecyclerView() {
        seriesAdapter = SeriesAdapter(emptyList()) { serie ->
            Log.d("SeriesFragment", "Clique na série: ${serie.name}")
            navigateToSeriesDetalhe(serie)
        }

        val spanCount = 4
        rvSeries.layoutManager = GridLayoutManager(requireContext(), spanCount)
        rvSeries.adapter = seriesAdapter

        (rvSeries.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvSeries.itemAnimator?.changeDuration = 0L
        rvSeries.setHasFixedSize(true)
    }

    // ---------- Filtro por categoria ----------
    private fun filterSeriesByCategory(category: Categorizable) {
        Log.d("SeriesFragment", "Categoria selecionada: '${category.categoryName}' ID: '${category.categoryId}'")

        // Favorites match when the seriesId, as a string, is in the stored id set.
        val filtradas: List<Series> = when (normalizeId(category.categoryId)) {
            "favorites" -> {
                val favoritos = FavoritesManager.getFavoriteSeriesIds(requireContext())
                allSeries.filter { favoritos.contains(it.seriesId.toString()) }
            }
            "recent" -> {
                // Janela de 30 dias, até 120 itens
                getRecentSeries(days = 30, limit = 120)
            }
            else -> {
                // 1) match por categoryId
                val byId = allSeries.filter { equalsId(it.categoryId, category.categoryId) }
                // If no series carries the category's id, the cleaned label is compared, ignoring
                // case, with each series' categoryName or id. Example: category "US | Comedy" with
                // id "12" and no series in 12 matches series named "Comedy". A label that cleans
                // to empty gives an empty list.
                if (byId.isNotEmpty()) byId
                else {
                    // 2) match por nome (tabela normalizada x item limpo)
                    val cleanName = cleanCategoryLabel(category.categoryName)
                    if (cleanName.isNotEmpty()) {
                        allSeries.filter {
                            it.categoryName?.trim()?.equals(cleanName, ignoreCase = true) == true ||
                                    equalsId(it.categoryId, cleanName)
                        }
                    } else emptyList()
                }
            }
        }

        rvSeries.visibility = View.VISIBLE
        rvSeries.bringToFront()
        seriesAdapter.updateData(filtradas)
        // Resets the grid to the top so a new filter does not open mid-scroll.
        rvSeries.scrollToPosition(0)
    }

    private fun navigateToSeriesDetalhe(serie: Series) {
        // The series goes under the key "serie" and must stay Serializable for putSerializable.
        val bundle = Bundle().apply { putSerializable("serie", serie) }
        val fragment = SeriesDetalheFragment().apply { arguments = bundle }

        // Replacing with addToBackStack lets back return here; this fragment's view is then
        // rebuilt through onCreateView.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Retorna séries "recentes". Se houver 'releaseDate', prioriza por data.
     * Itens sem data são mantidos e ficam depois dos datados, na ordem do cache.
     */
    private   fun getRecentSeries(days: Int = 30, limit: Int = 100): List<Series> {
        val now = System.currentTimeMillis()
        // The 24L forces Long arithmetic. With days = 30 the window is 2,592,000,000 ms before
        // now.
        val threshold = now - days * 24L * 60L * 60L * 1000L
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        return allSeries
            .map { s ->
                val t = try { if (s.releaseDate.isNullOrBlank()) 0L else fmt.parse(s.releaseDate!!)?.time ?: 0L } catch (_: Exception) { 0L }
                s to t
            }
            .filter { (_, t) -> t == 0L || t >= threshold } // mantém itens sem data (ou muito novos)
            .sortedByDescending { it.second }
            .take(limit)
            .map { it.first }
    }

    /**
     * Gives epoch milliseconds for a yyyy-MM-dd date at midnight in the default time zone, or 0
     * for null, blank or unparseable text. parse reads only a leading match, so trailing text
     * after the date is ignored.
     */
    private   fun parseReleaseDate(dateStr: String?): Long {
        if (dateStr.isNullOrBlank()) return 0L
        return try {
            // Exemplo: "2023-08-15"
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr)?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }
}
