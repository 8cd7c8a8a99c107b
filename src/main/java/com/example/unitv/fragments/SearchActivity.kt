/*
 * Runs a search screen over movies and series read once from CacheManager when the activity is
 * created, showing matches in a four-column grid grouped under section headers. Typing is
 * debounced through a Timer whose task hops back to the UI thread, while the keyboard search
 * action filters at once; both paths go through updateSearchResults, which rebuilds the adapter's
 * mixed list of HeaderItem, VodStream and Series. Tapping a movie may first require a PIN before
 * the player opens, and tapping a series opens its detail screen. Back presses pop the fragment
 * back stack before finishing, and an empty back stack brings the search views back into view.
 */
package com.example.unitv.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R
import com.example.unitv.activities.SeriesDetalheActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.adapters.HeaderItem
import com.example.unitv.adapters.SearchAdapter
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.PinProtector

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class SearchActivity : AppCompatActivity() {

    private lateinit var inputSearch: EditText
    private lateinit var rvSearchResult: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var searchAdapter: SearchAdapter

    /**
     * Snapshots filled once in onCreate; every query filters these lists in memory, so content
     * cached later is not seen until the activity is recreated.
     */
    private var allFilmes: List<VodStream> = emptyList()
    private var allSeries: List<Series>    = emptyList()

    /**
     * Holds at most one pending debounce task, because each text change cancels the previous Timer
     * before creating a new one.
     */
    private var debounceTimer: Timer? = null
    private val debounceMs = 300L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        inputSearch    = findViewById(R.id.inputSearch)
        rvSearchResult = findViewById(R.id.rvSearchResult)
        tvEmpty        = findViewById(R.id.tvEmpty)

        setupRecyclerView()
        loadAllContentFromCache()
        setupSearchListeners()

        // Runs after the listeners are attached, so the field is ready for typing as soon as the
        // screen opens.
        inputSearch.requestFocus()

        // Quando o fragment der back, mostra a tela
        supportFragmentManager.addOnBackStackChangedListener {
            // Runs only when the last entry is popped, restoring the search views and showing the
            // empty message only if the adapter holds no rows.
            if (supportFragmentManager.backStackEntryCount == 0) {
                findViewById<View>(R.id.fragment_container)?.visibility = View.GONE
                rvSearchResult.visibility = View.VISIBLE
                tvEmpty.visibility = if (searchAdapter.itemCount == 0) View.VISIBLE else View.GONE
                inputSearch.visibility = View.VISIBLE
            }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Pops fragments one at a time and closes the activity only when none remain.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
            }
        })
    }

    private fun showExitConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ -> finishAffinity() }
            .setNegativeButton("Não") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun setupRecyclerView() {
        searchAdapter = SearchAdapter(
            emptyList(),
            onFilmeClick = { filme ->
                Log.d("SearchActivity", "Clique no filme: ${filme.name}")
                if (PinProtector.canalEhAdulto(filme.name)) {
                    PinProtector.solicitarPin(this) { ok ->
                        if (ok) openVodPlayer(filme)
                    }
                } else {
                    openVodPlayer(filme)
                }
            },
            onSerieClick = { serie ->
                Log.d("SearchActivity", "Clique na série: ${serie.name}")
                navigateToSeriesDetalhe(serie)
            }
        )

        val numberOfColumns = 4
        val layoutManager = GridLayoutManager(this, numberOfColumns)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Headers take all four columns so each section starts on its own row; every
                // result takes one cell.
                return if (searchAdapter.getItemViewType(position) == SearchAdapter.TYPE_HEADER) numberOfColumns else 1
            }
        }
        rvSearchResult.layoutManager = layoutManager
        rvSearchResult.adapter = searchAdapter
    }

    private fun loadAllContentFromCache() {
        allFilmes = CacheManager.loadVodStreams(this) ?: emptyList()
        allSeries = CacheManager.loadSeries(this) ?: emptyList()

        Log.d("SearchActivity", "Cache carregado: filmes=${allFilmes.size}, séries=${allSeries.size}")
        // With an empty query, filterItems returns nothing, so the screen starts with both the
        // grid and the empty message hidden.
        updateSearchResults("")
    }

    private fun setupSearchListeners() {
        inputSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                val query = inputSearch.text?.toString() ?: ""
                // Bypasses the debounce so that an explicit search applies immediately.
                updateSearchResults(query)
                hideKeyboard()
                true
            } else false
        }

        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                debounceTimer?.cancel()
                debounceTimer = Timer()
                // The TimerTask runs on the Timer's background thread, so the update is posted
                // back with runOnUiThread because it touches views. Only the last change within
                // 300 ms survives.
                debounceTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            updateSearchResults(s?.toString() ?: "")
                        }
                    }
                }, debounceMs)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /** Atualiza resultados da busca (cabeçalhos + itens) */
    fun updateSearchResults(query: String) {
        // Trimming and lowercasing once here lets filterItems compare against lowercased names
        // with a plain substring check. For example, "  Matrix " becomes "matrix".
        val q = query.trim().lowercase(Locale.getDefault())

        val filmesRes = filterItems(allFilmes, q) { it.name }
        val seriesRes = filterItems(allSeries, q) { it.name }

        // Adds a section only when it has matches. For example, 2 movie hits and 0 series hits
        // give [HeaderItem("Filmes"), movie1, movie2], so the list has 3 rows.
        val combinedList = mutableListOf<Any>()
        if (filmesRes.isNotEmpty()) {
            combinedList.add(HeaderItem("Filmes"))
            combinedList.addAll(filmesRes)
        }
        if (seriesRes.isNotEmpty()) {
            combinedList.add(HeaderItem("Séries"))
            combinedList.addAll(seriesRes)
        }

        searchAdapter.updateData(combinedList)

        val hasResults = filmesRes.isNotEmpty() || seriesRes.isNotEmpty()
        rvSearchResult.visibility = if (hasResults) View.VISIBLE else View.GONE
        // The "no results" text appears only for a non-empty query that matched nothing; a blank
        // query hides both views.
        tvEmpty.visibility = if (hasResults || q.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Filtro genérico */
    private fun <T : Any> filterItems(
        list: List<T>,
        query: String,
        nameSelector: (T) -> String?
    ): List<T> {
        // Returns no results for a blank query, which is why an empty field shows nothing instead
        // of the whole catalogue.
        if (query.isEmpty()) return emptyList()
        // Items whose selector returns null never match, because the comparison requires exactly
        // true.
        return list.filter { nameSelector(it)?.lowercase(Locale.getDefault())?.contains(query) == true }
    }

    /** Abre o player de VOD */
    private fun openVodPlayer(vod: VodStream) {
        val intent = Intent(this, VodPlayerActivity::class.java).apply {
            // The receiving player must read these same extra keys to get the name, id and
            // container extension.
            putExtra("extra_vod_name", vod.name)
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)
        }
        startActivity(intent)
    }

    /** Navega para a tela de detalhes da série */
    private fun navigateToSeriesDetalhe(serie: Series) {
        val intent = Intent(this, SeriesDetalheActivity::class.java).apply {
            putExtra("serie", serie)
        }
        startActivity(intent)
    }

    /** Cria fragment_container se não existir */
    private fun ensureFragmentContainer() {
        val existing = findViewById<View?>(R.id.fragment_container)
        if (existing != null) return

        val root = findViewById<ViewGroup>(android.R.id.content)
        val container = FrameLayout(this).apply {
            id = R.id.fragment_container
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.VISIBLE
        }
        root.addView(container)
        Log.d("SearchActivity", "fragment_container criado dinamicamente")
    }

    /** Esconde teclado */
    private fun hideKeyboard() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the field's window token, which hides the keyboard opened for this input.
            imm.hideSoftInputFromWindow(inputSearch.windowToken, 0)
        } catch (e: Exception) {}
    }

    override fun onDestroy() {
        // Cancels any pending debounce task so no update is posted after the activity is
        // destroyed.
        debounceTimer?.cancel()
        debounceTimer = null
        super.onDestroy()
    }
}
