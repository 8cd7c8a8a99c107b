/*
 * A search screen that filters movies and series, loaded once from the local cache, by a
 * case-insensitive substring of their names and shows the matches in a four-column grid under
 * section headers. Typing schedules a search after a 300 ms pause through a Timer whose task
 * returns to the UI thread, while the keyboard's Search or Enter key searches at once. Both paths
 * end in updateSearchResults, which builds a mixed list of headers and items for SearchAdapter.
 * Clicking a movie may first ask for a PIN and then starts the player activity, and clicking a
 * series swaps in the detail fragment on the back stack.
 */
package com.example.unitv.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R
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

class SearchFragment : Fragment() {

    private lateinit var inputSearch : EditText
    private lateinit var rvSearchResult : RecyclerView
    private lateinit var tvEmpty : TextView
    private lateinit var searchAdapter : SearchAdapter

    /**
     * Filled once in onCreateView, so every search filters these in-memory lists and nothing is
     * reloaded while typing.
     */
    private var allFilmes : List<VodStream> = emptyList()
    private var allSeries : List<Series> = emptyList()

    /**
     * Replaced on every text change so that only the latest keystroke's task can fire, and
     * cancelled when the view is destroyed.
     */
    private var debounceTimer : Timer? = null
    private val debounceMs   = 300L

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?
    ) : View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)

        inputSearch = view.findViewById(R.id.inputSearch)
        rvSearchResult = view.findViewById(R.id.rvSearchResult)
        tvEmpty = view.findViewById(R.id.tvEmpty)

        setupRecyclerView()
        // Must come after setupRecyclerView, because loading ends in updateSearchResults, which
        // reads the lateinit searchAdapter and rvSearchResult and would throw if they were not yet
        // set.
        loadAllContentFromCache()
        setupSearchListeners()

        // Foco automático no campo de busca
        inputSearch.requestFocus()

        return view
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fullscreen
        activity?.window?.decorView?.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )

        // Esconde ActionBar
        (activity as? AppCompatActivity)?.supportActionBar?.hide()

        // Botão voltar
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Entries exist once a series detail has been opened from here, so back
                    // returns to the search; with an empty stack it asks before leaving the app
                    // instead.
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
        // A positive answer calls finishAffinity, which closes this activity and the ones below it
        // in the same task.
        AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ -> requireActivity().finishAffinity() }
            .setNegativeButton("Não") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun setupRecyclerView() {
        searchAdapter = SearchAdapter(
            items = emptyList(),
            onFilmeClick = { filme ->
                Log.d("SearchFragment", "Clique no filme: ${filme.name}")
                if (PinProtector.canalEhAdulto(filme.name)) {
                    // Adult content is decided by the movie's name alone; the player opens only
                    // when the callback reports approval, and a denial does nothing.
                    PinProtector.solicitarPin(requireContext()) { aprovado ->
                        if (aprovado) openVodPlayer(filme)
                    }
                } else {
                    openVodPlayer(filme)
                }
            },
            onSerieClick = { serie ->
                Log.d("SearchFragment", "Clique na série: ${serie.name}")
                navigateToSeriesDetalhe(serie)
            }
        )

        val spanCount = 4
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Headers fill the whole row of 4 cells and items take 1, so a header followed by
                // 5 movies gives a header row, a row of 4 and a row of 1.
                return if (searchAdapter.getItemViewType(position) == SearchAdapter.TYPE_HEADER) spanCount else 1
            }
        }

        rvSearchResult.apply {
            layoutManager = gridLayoutManager
            adapter = searchAdapter
        }
    }

    /**
     * Carrega filmes e séries a partir do cache local.
     */
    private fun loadAllContentFromCache() {
        allFilmes = CacheManager.loadVodStreams(requireContext()) ?: emptyList()
        allSeries = CacheManager.loadSeries(requireContext()) ?: emptyList()

        Log.d("SearchFragment", "Cache carregado: filmes=${allFilmes.size}, séries=${allSeries.size}")

        // An empty query yields no items, so the grid and the empty message are both hidden and
        // the screen starts blank until something is typed.
        updateSearchResults("")
    }

    /**
     * Configura a busca pelo botão Search/Enter do teclado e pela digitação,
     * esta com debounce de 300ms.
     */
    private fun setupSearchListeners() {
        // Botão Search / Enter do teclado
        inputSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                // Runs immediately without the debounce, though a timer scheduled by the last
                // keystroke may still run afterwards with the same text.
                updateSearchResults(inputSearch.text?.toString() ?: "")
                hideKeyboard()
                true
            } else {
                false
            }
        }

        // Digitação com debounce de 300ms
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {}
            override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {}
            override fun afterTextChanged(s : Editable?) {
                // Cancelling the pending timer means a burst of keystrokes less than 300 ms apart
                // triggers a single search for the final text.
                debounceTimer?.cancel()
                debounceTimer = Timer()
                debounceTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the Timer's own thread, so the view update is posted
                        // to the UI thread, and it is skipped when the fragment is no longer
                        // attached to an activity.
                        activity?.runOnUiThread {
                            updateSearchResults(s?.toString() ?: "")
                        }
                    }
                }, debounceMs)
            }
        })
    }

    private fun updateSearchResults(query : String) {
        // For example, "  Matrix " becomes "matrix", and filterItems lowercases the names the same
        // way before matching.
        val q = query.trim().lowercase(Locale.getDefault())

        val filmesFiltrados = filterItems(allFilmes, q) { it.name }
        val seriesFiltradas = filterItems(allSeries, q) { it.name }

        val combinedList = mutableListOf<Any>()

        // A section header is added only when that section has matches, so an empty section leaves
        // no stray header.
        if (filmesFiltrados.isNotEmpty()) {
            combinedList.add(HeaderItem("Filmes"))
            combinedList.addAll(filmesFiltrados)
        }

        if (seriesFiltradas.isNotEmpty()) {
            combinedList.add(HeaderItem("Séries"))
            combinedList.addAll(seriesFiltradas)
        }

        searchAdapter.updateData(combinedList)

        val temResultados = filmesFiltrados.isNotEmpty() || seriesFiltradas.isNotEmpty()
        rvSearchResult.visibility = if (temResultados) View.VISIBLE else View.GONE
        // The empty message shows only for a non-blank query with no matches; for example, "zzz"
        // with no hits shows it, while "" shows nothing at all.
        tvEmpty.visibility = if (temResultados || q.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun <T> filterItems(
        list : List<T>,
        query : String,
        nameSelector : (T) -> String?
    ) : List<T> {
        // A blank query returns nothing rather than the whole catalogue.
        if (query.isEmpty()) return emptyList()
        return list.filter {
            // Items whose name is null never match, because the comparison with true fails on a
            // null result.
            nameSelector(it)?.lowercase(Locale.getDefault())?.contains(query) == true
        }
    }

    private fun openVodPlayer(vod : VodStream) {
        val intent = Intent(requireContext(), VodPlayerActivity::class.java)
        // The player receives the movie's name, stream id and container extension as extras under
        // these three keys.
        intent.putExtra("extra_vod_name", vod.name)
        // Passa streamId + containerExtension para o player
        intent.putExtra("extra_vod_id", vod.streamId)
        intent.putExtra("extra_vod_ext", vod.containerExtension)
        startActivity(intent)
    }

    private fun navigateToSeriesDetalhe(serie : Series) {
        val bundle = Bundle()
        // Passed through putSerializable, so Series has to be Serializable for this call to
        // compile.
        bundle.putSerializable("serie", serie)

        val frag = SeriesDetalheFragment()
        frag.arguments = bundle

        // Added to the back stack so that pressing back pops the detail fragment through this
        // screen's callback and brings the search back.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, frag)
            .addToBackStack(null)
            .commit()
    }

    private fun hideKeyboard() {
        // Any failure here, such as requireContext throwing once the fragment is detached, is
        // swallowed, and the keyboard simply stays open.
        try {
            val imm = requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                as android.view.inputmethod.InputMethodManager
            imm.hideSoftInputFromWindow(inputSearch.windowToken, 0)
        } catch (_ : Exception) {}
    }

    override fun onDestroyView() {
        // Cancelling here keeps a pending task from updating views that no longer exist after the
        // view is torn down.
        debounceTimer?.cancel()
        debounceTimer = null
        super.onDestroyView()
    }
}
