/*
 * Shows a live-TV browser: a one-item strip at the top, a main list that switches between channels
 * and a category picker, an embedded preview player and two lines of programme guide. Categories,
 * channel lists, loading state and errors arrive from MainViewModel LiveData and are pushed into
 * the adapters; choosing Favoritos filters channels locally by stored favourite ids instead of
 * asking the view model. A first selection builds stream URLs from saved preferences and plays
 * them in the preview through PlayerManager, and a second selection of the same channel hands the
 * shared ExoPlayer, through PlayerHolder, to PlayerActivity and takes it back on return. The
 * fields uiMode, canalAtualPreview and currentStreamUrls are shared by the key, Back, focus and
 * fullscreen logic, and the binding exists only between onCreateView and onDestroyView.
 */
package com.example.unitv.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.unitv.PlayerManager
import com.example.unitv.R
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.adapters.CanalAdapter
import com.example.unitv.adapters.CategoriaAdapter
import com.example.unitv.adapters.Categorizable
import com.example.unitv.databinding.FragmentCanaisBinding
import com.example.unitv.models.EpgListing
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.player.PlayerHolder
import com.example.unitv.utils.AppStorage
import com.example.unitv.utils.FavoritesManager
import com.example.unitv.utils.PinProtector
import com.example.unitv.viewmodel.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlin.text.Charsets

class CanaisFragment : Fragment() {

    private var _binding: FragmentCanaisBinding? = null
    /**
     * Throws if read while _binding is null, which is why callbacks that can run after the view is
     * gone check _binding or view first.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so this fragment shares the same MainViewModel instance and its
     * LiveData with that activity.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var playerManager: PlayerManager

    private lateinit var categoriaAdapter: CategoriaAdapter
    private lateinit var canalAdapter: CanalAdapter
    /**
     * Same adapter class as the top strip; while uiMode is CATEGORY_PICKER it replaces
     * canalAdapter inside recyclerCanais rather than living in a separate list.
     */
    private lateinit var categoriasNaListaAdapter: CategoriaAdapter

    /**
     * Decides which adapter recyclerCanais holds, what Back does, and whether the focus helpers
     * act at all.
     */
    private var uiMode: UiMode = UiMode.CHANNELS

    // Favoritos (categoria sentinela)
    internal val FAVORITOS_ID = "-1"
    /**
     * isFavoritosCategoria matches on this id or on this name ignoring case, so any category
     * called "favoritos" is handled as the local favourites list.
     */
    internal val FAVORITOS_NOME = "Favoritos"

    /**
     * Set when a category is picked and cleared by the filteredStreams observer once focus has
     * been moved onto the channel rows.
     */
    private var pendingFocusToChannels = false
    /**
     * Channel now in the preview; its streamId decides whether a click previews or goes
     * fullscreen, and onResume only resumes playback when it is non-null.
     */
    private var canalAtualPreview: LiveStream? = null
    private var categoriaSelecionada: Categorizable? = null
    private var canalSelecionadoNoTopo: LiveStream? = null

    // Guarda as URLs atuais para abrir fullscreen na mesma fonte
    private var currentStreamUrls: Pair<String, String>? = null

    // Para não pausar ao abrir fullscreen
    private var launchingFullscreen = false

    // Se estamos mostrando Favoritos
    private var mostrandoFavoritos = false

    // Lançador do Player Activity (fullscreen)
    private val playerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (_binding == null) return@registerForActivityResult
            // Retorno do fullscreen: volta o player para o preview, retoma a posição e foca o canal
            launchingFullscreen = false
            // Passing null as the old view just attaches the shared player to the preview view,
            // undoing the detach done before launching fullscreen.
            PlayerHolder.player?.let { shared ->
                PlayerView.switchTargetView(shared, null, binding.exoPlayerView)
            }
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra yields -1, which falls through to playerManager.play(); for
                // example a returned 125000 seeks the preview to 2:05 and keeps playing.
                val pos = result.data?.getLongExtra("extra_return_position", -1L) ?: -1L
                if (pos >= 0L) {
                    binding.exoPlayerView.player?.seekTo(pos)
                    binding.exoPlayerView.player?.play()
                } else {
                    playerManager.play()
                }
            } else {
                playerManager.play()
            }
            // Puts D-pad focus back on the preview channel's row after the activity returns.
            focarCanalSelecionado()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentCanaisBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loader is an animated GIF loaded with Glide; elsewhere it is shown and hidden only
        // by changing visibility.
        Glide.with(this).asGif().load(R.drawable.loader).into(binding.progressBar)

        // Order matters: adapters must exist before observeViewModel, because LiveData that
        // already holds values delivers them as soon as it is observed.
        setupPlayerManager()
        setupRecyclerViews()
        observeViewModel()

        // Back: observa tanto o seletor quanto a lista
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Back first pops this fragment manager's back stack, then closes the picker, and
                // only in channel mode asks to exit; the callback is tied to viewLifecycleOwner so
                // it goes away with the view.
                override fun handleOnBackPressed() {
                    if (parentFragmentManager.backStackEntryCount > 0) {
                        parentFragmentManager.popBackStack()
                    } else {
                        when (uiMode) {
                            UiMode.CATEGORY_PICKER -> sairDoSeletorCategorias()
                            UiMode.CHANNELS -> {
                                // Confirming calls finishAffinity, which finishes this activity
                                // together with the activities below it in the task.
                                AlertDialog.Builder(requireContext())
                                    .setTitle("Sair")
                                    .setMessage("Tem certeza que deseja sair do aplicativo?")
                                    .setPositiveButton("Sim") { _, _ -> requireActivity().finishAffinity() }
                                    .setNegativeButton("Não") { d, _ -> d.dismiss() }
                                    .show()
                            }
                        }
                    }
                }
            }
        )
    }

    private fun setupPlayerManager() {
        playerManager = PlayerManager(requireContext(), binding.exoPlayerView)

        // Preview embedado preenche toda a área
        binding.exoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL

        // Esconde os controles do PlayerView no preview
        binding.exoPlayerView.useController = false

        // Publishes the view's ExoPlayer into PlayerHolder once playback is ready, so fullscreen
        // and onResume can move that same instance between views.
        playerManager.onPlaybackReady = {
            binding.progressBar.visibility = View.GONE
            (binding.exoPlayerView.player as? ExoPlayer)?.let { player ->
                PlayerHolder.player = player
            }
        }
        playerManager.onPlaybackError = { msg ->
            binding.progressBar.visibility = View.GONE
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupRecyclerViews() {
        // Top: categoria atual / canal atual (preview)
        categoriaAdapter = CategoriaAdapter(emptyList()) { _ ->
            entrarNoSeletorCategorias()
        }
        binding.recyclerCategorias.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerCategorias.adapter = categoriaAdapter
        // Posted so the scroll happens after the first layout pass.
        binding.recyclerCategorias.post { binding.recyclerCategorias.scrollToPosition(0) }

        // Lista de categorias (Favoritos primeiro)
        categoriasNaListaAdapter = CategoriaAdapter(emptyList()) { categoria ->
            if (isFavoritosCategoria(categoria)) {
                // The favourites path never calls selectCategory, so filteredStreams keeps the
                // previous category; mostrandoFavoritos makes later emissions get re-filtered
                // instead of shown directly.
                mostrandoFavoritos = true
                // AppStorage.canais wins when non-empty; otherwise favourites are searched only
                // inside the current filtered list, e.g. only among the 50 channels of the
                // previously chosen category.
                val base = AppStorage.canais.takeIf { it.isNotEmpty() } ?: (viewModel.filteredStreams.value ?: emptyList())
                aplicarFiltroFavoritos(base)
                categoriaSelecionada = categoria
            } else {
                mostrandoFavoritos = false
                viewModel.selectCategory(categoria)
                categoriaSelecionada = categoria
            }
            pendingFocusToChannels = true
            sairDoSeletorCategorias()
        }

        // Lista de canais
        canalAdapter = CanalAdapter(
            emptyList(),
            { canal ->
                val atual = canalAtualPreview
                // Matching is by streamId: the first press on a channel only previews it, and a
                // second press on the same channel opens fullscreen.
                val jaSelecionado = (atual != null && canal.streamId == atual.streamId)
                if (jaSelecionado) {
                    // ENTER no canal já selecionado: abre o fullscreen
                    currentStreamUrls?.let { urls ->
                        focarCanalSelecionado()

                        // Desanexa a PlayerView do preview antes de abrir o fullscreen
                        launchingFullscreen = true
                        // Detaches the shared player from the preview view, with null as the new
                        // target, before the fullscreen activity attaches its own view.
                        PlayerHolder.player?.let { exo ->
                            PlayerView.switchTargetView(exo, binding.exoPlayerView, null)
                        }

                        val i = Intent(activity, PlayerActivity::class.java).apply {
                            putExtra("extra_primary_url", urls.first)
                            putExtra("extra_fallback_url", urls.second)
                            // Starts fullscreen where the preview is: the shared player's
                            // position, else the view's player, else 0.
                            putExtra(
                                "extra_start_position",
                                (PlayerHolder.player ?: binding.exoPlayerView.player)?.currentPosition ?: 0L
                            )
                        }
                        playerLauncher.launch(i)
                    }
                } else {
                    // 1º ENTER/clique: apenas carrega o preview (sem abrir fullscreen)
                    if (PinProtector.canalEhAdulto(canal.name)) {
                        PinProtector.solicitarPin(requireActivity()) { acessoPermitido ->
                            if (acessoPermitido) {
                                reproduzirCanal(canal)
                                canalAtualPreview = canal
                                atualizarTopoComCategoriaSelecionada()
                                focarCanalSelecionado()
                            } else {
                                Toast.makeText(context, "PIN incorreto. Acesso negado.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        reproduzirCanal(canal)
                        canalAtualPreview = canal
                        atualizarTopoComCategoriaSelecionada()
                        focarCanalSelecionado()
                    }
                }
            },
            { _, _ ->
                if (mostrandoFavoritos) {
                    val base = AppStorage.canais.takeIf { it.isNotEmpty() } ?: (viewModel.filteredStreams.value ?: emptyList())
                    aplicarFiltroFavoritos(base)
                }
            }
        )

        binding.recyclerCanais.layoutManager = LinearLayoutManager(context)
        binding.recyclerCanais.adapter = canalAdapter

        // Handles only ACTION_DOWN; the listener stays on recyclerCanais in both modes because the
        // picker reuses this RecyclerView.
        binding.recyclerCanais.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false

            // Subir no topo da lista => foca a categoria superior
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                val lm = binding.recyclerCanais.layoutManager as LinearLayoutManager
                val firstVisible = lm.findFirstCompletelyVisibleItemPosition()
                // Also true for NO_POSITION (-1), e.g. an empty list or no fully visible row, so
                // UP still leaves the list.
                if (firstVisible <= 0) {
                    // Focuses the first top-strip item, or the strip itself if it has no children;
                    // returning true consumes the key.
                    if (binding.recyclerCategorias.childCount > 0)
                        binding.recyclerCategorias.getChildAt(0)?.requestFocus()
                    else
                        binding.recyclerCategorias.requestFocus()
                    return@setOnKeyListener true
                }
            }
            // Every other key, and UP below the top row, goes to the default focus handling.
            false
        }

        // Clique na categoria atual abre o seletor
        binding.recyclerCategorias.setOnClickListener { entrarNoSeletorCategorias() }
    }

    private fun observeViewModel() {
        // Keeps only LiveCategory items and always puts the favourites sentinel first.
        viewModel.categories.observe(viewLifecycleOwner) { categorias: List<Categorizable> ->
            // construir SEMPRE com "Favoritos" na 1ª posição
            val somenteLive = categorias.filterIsInstance<LiveCategory>()
            val lista: List<Categorizable> = buildList {
                add(CategoriaFavoritos(this@CanaisFragment))
                addAll(somenteLive)
            }

            // Atualiza a lista do seletor (Favoritos no topo)
            categoriasNaListaAdapter.updateData(lista)

            // Define categoria inicial sem cair em "Favoritos":
            if (categoriaSelecionada == null && lista.isNotEmpty()) {
                // Index 1 is the first real category, e.g. [Favoritos, Sports, News] gives Sports;
                // with no live categories it falls back to Favoritos. This only sets the top label
                // and does not call selectCategory.
                categoriaSelecionada = lista.getOrNull(1) ?: lista.first()
            }

            atualizarTopoComCategoriaSelecionada()
        }

        // Posted so adapter updates and focus happen after pending layout; in both branches the
        // pending focus is consumed only in channel mode.
        viewModel.filteredStreams.observe(viewLifecycleOwner) { canais: List<LiveStream> ->
            binding.recyclerCanais.post {
                if (mostrandoFavoritos) {
                    // AppStorage.canais takes precedence over the emitted list when it has
                    // entries.
                    val base = AppStorage.canais.takeIf { it.isNotEmpty() } ?: canais
                    aplicarFiltroFavoritos(base)
                    if (pendingFocusToChannels && uiMode == UiMode.CHANNELS) {
                        binding.recyclerCanais.post {
                            focarCanalSelecionado()
                            pendingFocusToChannels = false
                        }
                    }
                } else {
                    canalAdapter.updateData(canais)
                    if (pendingFocusToChannels && uiMode == UiMode.CHANNELS) {
                        binding.recyclerCanais.post {
                            focarCanalSelecionado()
                            pendingFocusToChannels = false
                        }
                    }
                }
            }
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading: Boolean ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        viewModel.error.observe(viewLifecycleOwner) { error: String? ->
            Toast.makeText(context, error, Toast.LENGTH_LONG).show()
        }
    }

    // ==== helpers UI ====
    private fun entrarNoSeletorCategorias() {
        // Entering the picker swaps the adapter inside the same list instead of showing a new
        // view.
        if (_binding == null) return
        uiMode = UiMode.CATEGORY_PICKER
        binding.recyclerCanais.adapter = categoriasNaListaAdapter
        atualizarTopoComCategoriaSelecionada()
    }

    private fun sairDoSeletorCategorias() {
        if (_binding == null) return
        uiMode = UiMode.CHANNELS
        binding.recyclerCanais.adapter = canalAdapter
        atualizarTopoComCategoriaSelecionada()
        // Only moves focus when a category was just chosen; leaving with Back alone keeps focus
        // where the system puts it.
        if (pendingFocusToChannels) {
            binding.recyclerCanais.post { binding.recyclerCanais.requestFocus() }
        }
    }

    private fun atualizarTopoComCategoriaSelecionada() {
        // Does nothing until a category is known; the top strip always holds exactly one item
        // wrapping that category.
        val item = categoriaSelecionada ?: return
        categoriaAdapter.updateData(listOf(CategoriaNoTopo(item)))
    }

    private fun atualizarTopoComCanal(canal: LiveStream) {
        canalSelecionadoNoTopo = canal
        categoriaAdapter.updateData(listOf(CanalNoTopo(canal)))
    }

    // Favoritos: filtra a lista base (ou a lista atual do ViewModel) pelos IDs favoritos
    private fun aplicarFiltroFavoritos(base: List<LiveStream>? = null) {
        // The base list comes from the argument, else the view model's current list, else empty;
        // ids are compared as strings, so streamId 1234 matches the stored "1234".
        val ctx = requireContext()
        val baseList = base ?: (viewModel.filteredStreams.value ?: emptyList())
        val favIds = FavoritesManager.getFavoriteLiveIds(ctx)
        val filtrados = baseList.filter { favIds.contains(it.streamId.toString()) }
        canalAdapter.updateData(filtrados)
    }

    private fun isFavoritosCategoria(cat: Categorizable): Boolean {
        // Name match ignores case, so "FAVORITOS" also qualifies.
        return cat.categoryId == FAVORITOS_ID || cat.categoryName.equals(FAVORITOS_NOME, true)
    }

    // ===== Player/HLS =====
    private fun reproduzirCanal(canal: LiveStream) {
        binding.progressBar.visibility = View.VISIBLE
        binding.txtNomeCanal.text = canal.name

        // Clears the old channel's guide first so stale lines are not shown while the new fetch
        // runs.
        limparEpgInfo()
        buscarEpgParaCanal(canal)

        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val user = prefs.getString("username", "")
        val pass = prefs.getString("password", "")
        val base = prefs.getString("baseUrl", "")

        var primary = ""
        var fallback = ""

        val raw = canal.streamId.toString()
        // A streamId that is already an http(s) URL is played as is, and the fallback swaps the
        // container: "chan.ts" becomes "chan.m3u8", a trailing "/ts" becomes ".m3u8", "chan.m3u8"
        // becomes "chan.ts"; any other ending leaves the fallback empty.
        if (raw.startsWith("http://") || raw.startsWith("https://")) {
            primary = raw
            if (raw.endsWith(".ts", true))
                fallback = raw.substringBeforeLast(".ts", "") + ".m3u8"
            else if (raw.endsWith("/ts", true))
                fallback = raw.substringBeforeLast("/ts", "") + ".m3u8"
            else if (raw.endsWith(".m3u8", true))
                fallback = raw.substringBeforeLast(".m3u8", "") + ".ts"
        } else {
            // Credentials are needed only for id-based streams; if any is missing it returns
            // before touching currentStreamUrls or the player, so the previous stream keeps
            // playing.
            if (user.isNullOrEmpty() || pass.isNullOrEmpty() || base.isNullOrEmpty()) {
                Toast.makeText(context, "Dados de usuário ou URL base incompletos.", Toast.LENGTH_LONG).show()
                binding.progressBar.visibility = View.GONE
                return
            }
            val uri = Uri.parse(base)
            val scheme = uri.scheme ?: "http"
            val authority = uri.authority ?: ""
            primary = "$scheme://$authority/live/$user/$pass/$raw.m3u8"
            fallback = "$scheme://$authority/live/$user/$pass/$raw.ts"
        }

        // Remembered so the fullscreen activity can open the same source.
        currentStreamUrls = primary to fallback

        // Preview embedado
        playerManager.playUrls(primary, fallback)
        (binding.exoPlayerView.player as? ExoPlayer)?.let { PlayerHolder.player = it }

        // Mantém o foco no item clicado sem “pular”
        focarCanalSelecionado()
    }

    private fun focarCanalSelecionado() {
        // No-op in picker mode, where recyclerCanais holds the category adapter.
        if (_binding == null || uiMode != UiMode.CHANNELS) return
        binding.recyclerCanais.post {
            // With no selected row it focuses the first channel; otherwise it scrolls, then waits
            // 50 ms so the row can be laid out before focusing it. If the holder is still not
            // bound, focus stays where it was.
            val pos = canalAdapter.getSelectedPosition()
            if (pos != RecyclerView.NO_POSITION) {
                val lm = binding.recyclerCanais.layoutManager as? LinearLayoutManager
                lm?.scrollToPosition(pos)

                // Aguarda o scroll assentar antes de focar o item
                binding.recyclerCanais.postDelayed({
                    binding.recyclerCanais.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
                }, 50L)
            } else {
                focarPrimeiroCanal()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted so the list is laid out first; playback resumes only when a preview channel
        // exists.
        binding.recyclerCanais.post {
            // 1) retoma preview se havia algo tocando
            if (canalAtualPreview != null) {
                playerManager.play()
            }
            // 2) anexa player compartilhado (se houver) na view de preview
            PlayerHolder.player?.let { exo ->
                PlayerView.switchTargetView(exo, null, binding.exoPlayerView)
            }
            // 3) garante foco no item selecionado
            focarCanalSelecionado()
        }
    }

    override fun onPause() {
        super.onPause()
        // Skipped while fullscreen is launching so playback continues across the switch of
        // activities.
        if (!launchingFullscreen) {
            playerManager.pause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player and clears PlayerHolder so onResume or the launcher cannot reattach
        // a released instance; _binding is cleared last.
        playerManager.release()
        PlayerHolder.player = null
        _binding = null
    }

    // Foco fixo em "Canais"
    fun requestInitialFocus() { binding.recyclerCanais.requestFocus() }

    // ===== EPG / helpers =====
    private fun buscarEpgParaCanal(canal: LiveStream) {
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val user = prefs.getString("username", "") ?: ""
        val pass = prefs.getString("password", "") ?: ""
        // Runs in the view model's scope, so the fetch can outlive this view; the internal EPG
        // methods below return early once view is null. Missing credentials become empty strings.
        viewModel.viewModelScope.launch(block = BuscarEpgDoCanal(user, pass, canal, this))
    }

    internal fun atualizarUiComEpg(epgList: List<EpgListing>?) {
        if (view == null) return
        // A null or empty guide shows a fixed message in the "now" line and hides "next".
        if (epgList.isNullOrEmpty()) {
            limparEpgInfo("Programação não disponível")
            return
        }
        // The first listing is shown as current and the second as next; startTimestamp is in
        // seconds, so it is multiplied by 1000 before formatting as local HH:mm.
        val programaAtual = epgList[0]
        val horaAtualInicio = SimpleDateFormat("HH:mm", Locale.getDefault())
            .format(Date(programaAtual.startTimestamp * 1000L))
        val nomeProgramaAtual = decodeEpgText(programaAtual.title)
        binding.txtEpgAgora.text = "Agora ($horaAtualInicio): $nomeProgramaAtual"
        binding.txtEpgAgora.visibility = View.VISIBLE

        if (epgList.size > 1) {
            val programaSeguinte = epgList[1]
            val horaSeguinteInicio = SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(Date(programaSeguinte.startTimestamp * 1000L))
            val nomeProgramaSeguinte = decodeEpgText(programaSeguinte.title)
            binding.txtEpgProximo.text = "A seguir ($horaSeguinteInicio): $nomeProgramaSeguinte"
            binding.txtEpgProximo.visibility = View.VISIBLE
        } else {
            binding.txtEpgProximo.visibility = View.GONE
        }
    }

    internal fun limparEpgInfo(mensagem: String = "") {
        if (view == null) return
        binding.txtEpgAgora.text = mensagem
        // An empty message hides the line, which is the default used before a new fetch.
        binding.txtEpgAgora.visibility = if (mensagem.isNotEmpty()) View.VISIBLE else View.GONE
        binding.txtEpgProximo.visibility = View.GONE
    }

    private fun decodeEpgText(text: String?): String {
        if (text.isNullOrBlank()) return ""
        val trimmed = text.trim()
        // Treats the text as Base64 when its length is a multiple of 4 and it uses only the Base64
        // alphabet, padding and line breaks.
        val looksLikeB64 =
            trimmed.length % 4 == 0 &&
                    trimmed.matches(Regex("^[A-Za-z0-9+/=\\r\\n]+$"))
        if (looksLikeB64) {
            try {
                // Decoded bytes are read as UTF-8 and stripped of HTML; the result falls back to
                // the raw decoded text, then to the trimmed input, if cleaning leaves nothing. Any
                // decoding error falls through to cleaning the original text.
                val decoded = Base64.decode(trimmed, Base64.DEFAULT).toString(Charsets.UTF_8).trim()
                val clean = htmlClean(decoded)
                return clean.ifBlank { decoded.ifBlank { trimmed } }
            } catch (_: IllegalArgumentException) {
            } catch (_: Exception) { }
        }
        return htmlClean(trimmed)
    }

    private fun htmlClean(s: String): String {
        return try {
            // API 24 and later pass FROM_HTML_MODE_LEGACY, older versions use the one-argument
            // form; both strip tags and decode entities, and any exception returns the input
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString().trim()
            else
                @Suppress("DEPRECATION")
                Html.fromHtml(s).toString().trim()
        } catch (_: Exception) { s }
    }

    private fun focarPrimeiroCanal() {
        if (_binding == null) return
        if (uiMode != UiMode.CHANNELS) return

        binding.recyclerCanais.post {
            val lm = binding.recyclerCanais.layoutManager as? LinearLayoutManager
            // Scrolls the list to its top before focusing the first row.
            lm?.scrollToPositionWithOffset(0, 0)

            fun tentarFocar(): Boolean {
                val vh = binding.recyclerCanais.findViewHolderForAdapterPosition(0)
                val target = vh?.itemView ?: binding.recyclerCanais
                return target.requestFocus()
            }

            // tenta agora se o primeiro item já existe
            val holderAgora = binding.recyclerCanais.findViewHolderForAdapterPosition(0)
            // If row 0 is already bound it is focused at once; otherwise the list itself takes
            // focus and one more attempt runs on the next frame, falling back to the list if the
            // row still is not there.
            if (holderAgora?.itemView != null) {
                holderAgora.itemView.requestFocus()
            } else {
                // fallback: foca o RV e tenta mais uma vez no próximo frame
                binding.recyclerCanais.requestFocus()
                binding.recyclerCanais.post { tentarFocar() }
            }
        }
    }

    private fun manterFocoNaListaCanais() {
        if (_binding == null) return
        binding.recyclerCanais.post {
            binding.recyclerCanais.requestFocus()
        }
    }

    private enum class UiMode {
        CHANNELS,
        CATEGORY_PICKER
    }
}
