/*
 * Plays a live channel full screen with ExoPlayer and lets a remote-control user pick another
 * channel from a two-list overlay of categories and channels. The player is either borrowed from
 * PlayerHolder, which is then only attached to this view, or built here and loaded from the URLs
 * and start position in the intent extras. prepareAndPlay picks an HLS or progressive source, and
 * playerListener reacts to failures by switching once to fallbackUrl and then re-preparing up to
 * maxRetries times before closing. dispatchKeyEvent opens the overlay and moves focus between the
 * lists, and a chosen channel goes through an optional PIN check before new URLs are built. The
 * lifecycle methods use ownsPlayer to decide whether to release the player or only detach from it,
 * and finish reports the position back through EXTRA_RETURN_POSITION.
 */
package com.example.unitv.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.adapters.CanalAdapter
import com.example.unitv.adapters.CategoriaAdapter
import com.example.unitv.adapters.Categorizable
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.player.PlayerHolder
import com.example.unitv.utils.AppStorage
import com.example.unitv.utils.FavoritesManager
import com.example.unitv.utils.PinProtector

class PlayerActivity : AppCompatActivity() {

    // Player e Views
    private var player: ExoPlayer? = null
    /**
     * True only when this activity built the player; when false the player comes from PlayerHolder
     * and is never released here, only unhooked from playerListener.
     */
    private var ownsPlayer = false
    private lateinit var playerView: PlayerView
    private lateinit var progressBar: ProgressBar

    // Overlay de Navegação
    private lateinit var channelListOverlay: LinearLayout
    private lateinit var recyclerCategorias: RecyclerView
    private lateinit var recyclerCanais: RecyclerView

    // Adapters e Dados
    private lateinit var categoriaAdapter: CategoriaAdapter
    private lateinit var canalAdapter: CanalAdapter

    // Lógica de Estado e Resiliência
    private var primaryUrl: String? = null
    private var fallbackUrl: String? = null
    /**
     * Limits the switch to fallbackUrl to once per channel; it is cleared when an owned player is
     * built and when a new channel starts.
     */
    private var isFallbackAttempted = false
    /**
     * Holds the intent's start offset until prepareAndPlay consumes it, and later the position
     * saved by releasePlayer for a rebuilt player.
     */
    private var playbackPosition: Long = 0L
    private var playWhenReady = true
    /**
     * Reset on STATE_READY, so only failures since the last ready state count toward maxRetries.
     */
    private var retryCount = 0
    private val maxRetries = 5
    private var addedFullscreenListener = false

    // Constantes para favoritos
    private val FAVORITOS_ID = "-1"
    private val FAVORITOS_NOME = "Favoritos"
    /**
     * Tells the favorite-toggle callback whether the channel list currently shows favorites, so it
     * knows to refresh it.
     */
    private var mostrandoFavoritos = false

    companion object {
        const val EXTRA_PRIMARY_URL = "extra_primary_url"
        const val EXTRA_FALLBACK_URL = "extra_fallback_url"
        const val EXTRA_START_POSITION = "extra_start_position"
        const val EXTRA_RETURN_POSITION = "extra_return_position"
    }

    // Listener para gerenciar o estado do player e erros
    private val playerListener = object : Player.Listener {
        // Drives the spinner: buffering shows it, ready hides it and clears the retry counter.
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> progressBar.visibility = View.VISIBLE
                Player.STATE_READY -> {
                    progressBar.visibility = View.GONE
                    retryCount = 0
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            progressBar.visibility = View.GONE
            // With no current item the nullable Uri is turned into the text "null", which never
            // matches primaryUrl, so such errors go straight to the retry path.
            val failedUrl = player?.currentMediaItem?.localConfiguration?.uri.toString()
            // Fallback is tried only when the failing item is the primary URL, it has not been
            // tried yet and a fallback exists; e.g. a failing ".m3u8" primary with a ".ts"
            // fallback switches once, and later failures of the ".ts" stream use retries.
            if (failedUrl == primaryUrl && !isFallbackAttempted && !fallbackUrl.isNullOrBlank()) {
                isFallbackAttempted = true
                retryCount = 0
                Toast.makeText(applicationContext, "Tentando stream alternativo...", Toast.LENGTH_SHORT).show()
                fallbackUrl?.let { prepareAndPlay(it) }
                return
            }
            if (retryCount < maxRetries) {
                retryCount++
                Toast.makeText(applicationContext, "Sinal instável. Reconectando ($retryCount/$maxRetries)...", Toast.LENGTH_SHORT).show()
                // Re-prepares the same media item after 2000 ms; the call is posted on playerView
                // so it runs on the main thread, and the null-safe calls skip it if the player was
                // released meanwhile.
                playerView.postDelayed({ player?.prepare(); player?.play() }, 2000)
            } else {
                Toast.makeText(applicationContext, "Falha ao reproduzir o canal após várias tentativas.", Toast.LENGTH_LONG).show()
                // After the fifth failed retry the activity closes, which also sets the result in
                // finish.
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // Keeps the screen on during playback; the flag is cleared in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Inicializa views
        playerView = findViewById(R.id.player_view)
        progressBar = findViewById(R.id.progress_bar)
        channelListOverlay = findViewById(R.id.channel_list_overlay)
        recyclerCategorias = findViewById(R.id.recycler_categorias_player)
        recyclerCanais = findViewById(R.id.recycler_canais_player)
        // Obtém dados iniciais
        primaryUrl = intent.getStringExtra(EXTRA_PRIMARY_URL)
        fallbackUrl = intent.getStringExtra(EXTRA_FALLBACK_URL)
        playbackPosition = intent.getLongExtra(EXTRA_START_POSITION, 0L)
        // Only the overlay is built here; the player is created later in onStart or onResume
        // depending on the API level.
        setupChannelListOverlay()
    }

    private fun initializePlayer() {
        // Repeated calls from onStart, onResume and prepareAndPlay must not build a second player.
        if (player != null) return
        val shared = PlayerHolder.player
        if (shared != null) {
            player = shared
            // Moves the shared player's video output onto this view; no media is loaded on this
            // path, so the shared player keeps whatever it was playing and primaryUrl is not used.
            PlayerView.switchTargetView(shared, null, playerView)
            player?.addListener(playerListener)
            addedFullscreenListener = true
            ownsPlayer = false
            return
        }
        ownsPlayer = true
        player = ExoPlayer.Builder(this).build().apply {
            addListener(playerListener)
            // Restores the play flag saved by releasePlayer, so an owned player that is rebuilt
            // resumes in the same state.
            playWhenReady = this@PlayerActivity.playWhenReady
            seekTo(playbackPosition)
        }
        playerView.player = player
        isFallbackAttempted = false
        retryCount = 0
        primaryUrl?.let {
            prepareAndPlay(it)
        }
    }

    private fun prepareAndPlay(urlToPlay: String) {
        // If no player exists, initializePlayer builds one and already loads primaryUrl; this call
        // then replaces that media with urlToPlay.
        if (player == null) {
            initializePlayer()
        }
        progressBar.visibility = View.VISIBLE
        // A new HTTP factory is made for each stream; cross-protocol redirects let an http URL
        // redirect to https and the reverse.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
        // A parse failure shows a message and leaves the player on its previous media.
        val mediaItem = try {
            MediaItem.fromUri(Uri.parse(urlToPlay))
        } catch (e: Exception) {
            Toast.makeText(this, "URL do stream é inválida.", Toast.LENGTH_LONG).show()
            progressBar.visibility = View.GONE
            return
        }
        // Choice is by suffix, ignoring case: "…/42.M3U8" uses HLS, while "…/42.ts", "…/42/ts" and
        // anything else use the progressive source.
        val mediaSource: BaseMediaSource = when {
            urlToPlay.lowercase().endsWith(".m3u8") -> {
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }
            urlToPlay.lowercase().endsWith(".ts") || urlToPlay.lowercase().endsWith("/ts") -> {
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }
            else -> {
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }
        }
        player?.setMediaSource(mediaSource)
        // setMediaSource replaces the media and resets the position, so the seek must follow it;
        // zeroing the field applies the offset once, so a fallback or channel switch starts from
        // the default position.
        if (playbackPosition > 0) {
            player?.seekTo(playbackPosition)
            playbackPosition = 0L
        }
        player?.prepare()
    }

    private fun setupChannelListOverlay() {
        // If either stored list is empty the adapters stay uninitialized; dispatchKeyEvent checks
        // canalAdapter before touching them.
        val allStreams: List<LiveStream> = AppStorage.canais
        val allLiveCategories: List<LiveCategory> = AppStorage.categorias
        if (allStreams.isEmpty() || allLiveCategories.isEmpty()) {
            return
        }
        // Favorites is inserted first, so focusing adapter position 0 when the overlay opens lands
        // on it.
        val todasCategorias: MutableList<Categorizable> = mutableListOf<Categorizable>().apply {
            // Categoria Favoritos
            add(object : Categorizable {
                override val categoryId: String get() = FAVORITOS_ID
                override val categoryName: String get() = FAVORITOS_NOME
            })
            allLiveCategories.forEach { liveCategory ->
                if (liveCategory is Categorizable) {
                    add(liveCategory)
                } else {
                    // Lê id e nome por reflexão quando a categoria não é Categorizable
                    try {
                        val fieldId = liveCategory.javaClass.getDeclaredField("categoryId")
                        fieldId.isAccessible = true
                        val fieldName = liveCategory.javaClass.getDeclaredField("categoryName")
                        fieldName.isAccessible = true
                        val id = fieldId.get(liveCategory)?.toString() ?: ""
                        val name = fieldName.get(liveCategory)?.toString() ?: ""
                        add(CategoriaGenerica(id, name))
                    } catch (_: Exception) {}
                }
            }
        }
        // A normal category shows only streams with the same categoryId; e.g. clicking category
        // "7" keeps the channels whose categoryId is "7".
        categoriaAdapter = CategoriaAdapter(todasCategorias) { categoria ->
            val isFavoritos = categoria.categoryId == FAVORITOS_ID
            if (isFavoritos) {
                mostrandoFavoritos = true
                aplicarFiltroFavoritos(allStreams)
            } else {
                mostrandoFavoritos = false
                val canaisDaCategoria: List<LiveStream> = allStreams.filter { it.categoryId == categoria.categoryId }
                canalAdapter.updateData(canaisDaCategoria)
            }
            // Posted so focus is requested after the list has laid out its new data; the holder at
            // position 0 may still be null, in which case focus is not moved.
            recyclerCanais.post {
                if (canalAdapter.itemCount > 0) {
                    val viewHolder = recyclerCanais.findViewHolderForAdapterPosition(0)
                    viewHolder?.itemView?.requestFocus()
                }
            }
        }
        recyclerCategorias.layoutManager = LinearLayoutManager(this)
        recyclerCategorias.adapter = categoriaAdapter
        canalAdapter = CanalAdapter(emptyList(), onCanalClick = { canal ->
            channelListOverlay.visibility = View.GONE
            playerView.requestFocus()
            reproduzirNovoCanal(canal)
        }, onFavoriteToggled = { _, _ ->
            if (mostrandoFavoritos) {
                aplicarFiltroFavoritos(allStreams)
            }
        })
        recyclerCanais.layoutManager = LinearLayoutManager(this)
        recyclerCanais.adapter = canalAdapter
    }

    private fun aplicarFiltroFavoritos(baseList: List<LiveStream>) {
        val favIds = FavoritesManager.getFavoriteLiveIds(this)
        // Favorites are matched by the stream id turned into text against the stored id set.
        val filtrados: List<LiveStream> = baseList.filter { it.streamId.toString() in favIds }
        canalAdapter.updateData(filtrados)
    }

    private fun reproduzirNovoCanal(canal: LiveStream) {
        // Stopping first keeps the old channel silent while the PIN dialog is open; stop keeps the
        // current item, so prepare after a wrong PIN resumes the previous channel.
        player?.stop()
        // Proteção de conteúdo adulto
        if (PinProtector.canalEhAdulto(canal.name)) {
            PinProtector.solicitarPin(this) { ok ->
                if (ok) {
                    iniciarReproducaoDoCanal(canal)
                } else {
                    Toast.makeText(this, "PIN incorreto. Acesso negado.", Toast.LENGTH_SHORT).show()
                    player?.prepare() // volta ao canal anterior, parado pelo stop()
                    player?.playWhenReady = true
                }
            }
        } else {
            iniciarReproducaoDoCanal(canal)
        }
    }

    private fun iniciarReproducaoDoCanal(canal: LiveStream) {
        val streamIdentifier = canal.streamId.toString()
        val isFullUrl = streamIdentifier.startsWith("http://") || streamIdentifier.startsWith("https://")
        if (isFullUrl) {
            primaryUrl = streamIdentifier
            fallbackUrl = when {
                streamIdentifier.endsWith(".ts", true) -> {
                    streamIdentifier.substringBeforeLast(".ts") + ".m3u8"
                }
                streamIdentifier.endsWith("/ts", true) -> {
                    streamIdentifier.substringBeforeLast("/ts") + ".m3u8"
                }
                streamIdentifier.endsWith(".m3u8", true) -> {
                    streamIdentifier.substringBeforeLast(".m3u8") + ".ts"
                }
                else -> ""
            }
        } else {
            // Valores podem ser null
            val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
            val username = prefs.getString("username", "")
            val password = prefs.getString("password", "")
            val baseUrl = prefs.getString("baseUrl", "")
            if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
                Toast.makeText(this, "Erro nos dados do usuário ou URL base.", Toast.LENGTH_LONG).show()
                return
            }
            val uri = Uri.parse(baseUrl)
            val scheme = uri.scheme ?: "http"
            val host = uri.authority ?: ""
            primaryUrl = "$scheme://$host/live/$username/$password/$streamIdentifier.m3u8"
            fallbackUrl = "$scheme://$host/live/$username/$password/$streamIdentifier.ts"
        }
        if (primaryUrl.isNullOrBlank()) {
            Toast.makeText(this, "Não foi possível determinar a URL do canal.", Toast.LENGTH_LONG).show()
            return
        }
        // Per-channel state is reset so the new channel gets its own fallback attempt and full
        // retry budget and starts without the old offset.
        isFallbackAttempted = false
        retryCount = 0
        playbackPosition = 0L
        primaryUrl?.let {
            prepareAndPlay(it)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val overlayVisible = channelListOverlay.visibility == View.VISIBLE
        // Only key-down events are handled while the overlay is open; key-up events fall through
        // to the player view at the end.
        if (overlayVisible && event.action == KeyEvent.ACTION_DOWN) {
            return when (event.keyCode) {
                // Back closes the overlay instead of leaving the activity.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    channelListOverlay.visibility = View.GONE
                    playerView.requestFocus()
                    true
                }
                // Left from the channel list returns to the categories; left anywhere else closes
                // the overlay.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (recyclerCanais.hasFocus()) {
                        recyclerCategorias.requestFocus()
                        true
                    } else {
                        channelListOverlay.visibility = View.GONE
                        playerView.requestFocus()
                        true
                    }
                }
                // Right moves from categories to channels, and right from channels closes the
                // overlay.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    when {
                        recyclerCategorias.hasFocus() -> {
                            recyclerCanais.requestFocus()
                            true
                        }
                        recyclerCanais.hasFocus() -> {
                            channelListOverlay.visibility = View.GONE
                            playerView.requestFocus()
                            true
                        }
                        else -> super.dispatchKeyEvent(event)
                    }
                }
                else -> super.dispatchKeyEvent(event)
            }
        }
        // With the overlay hidden, up or left opens it and consumes the key; an empty channel list
        // is filled by simulating a click on the first category, which is favorites.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT -> {
                    channelListOverlay.visibility = View.VISIBLE
                    recyclerCategorias.post {
                        val vh = recyclerCategorias.findViewHolderForAdapterPosition(0)
                        vh?.itemView?.requestFocus()
                    }
                    if (::canalAdapter.isInitialized && canalAdapter.itemCount == 0) {
                        val firstCat = categoriaAdapter.items.firstOrNull()
                        if (firstCat != null) {
                            categoriaAdapter.onCategoriaClick.invoke(firstCat)
                        }
                    }
                    return true
                }
            }
        }
        // Remaining keys go to the player view first and then to the default handling, which is
        // where Back ends the activity.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    private fun releasePlayer() {
        // A shared player is not released and the field is kept, so initializePlayer's early
        // return reuses it on the next start.
        if (!ownsPlayer) {
            player?.removeListener(playerListener)
            addedFullscreenListener = false
            return
        }
        player?.run {
            // Saves position and play flag so a rebuilt player can continue from here.
            playbackPosition = currentPosition
            this@PlayerActivity.playWhenReady = playWhenReady
            removeListener(playerListener)
            release()
        }
        // Clearing the field lets initializePlayer build a fresh player next time.
        player = null
    }

    private fun hideSystemUi() {
        // API 30 and above hide the bars through the insets controller; older levels use the
        // deprecated visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        }
    }

    override fun onStart() {
        super.onStart()
        // Above API 23 an owned player lives from onStart to onStop; at or below it, from onResume
        // to onPause. The checks in onResume, onPause and onStop follow the same split.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) || player == null) {
            initializePlayer()
        }
        // Playback is resumed on every resume, regardless of the flag saved by releasePlayer.
        player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
        // When finishing, an owned player is released here instead of waiting for onStop.
        if (isFinishing && ownsPlayer) {
            releasePlayer()
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && ownsPlayer) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && ownsPlayer) {
            releasePlayer()
        }
    }

    override fun finish() {
        setResult(RESULT_OK, Intent().apply {
            // Returns the live position, or the saved one if the player has already been released.
            putExtra(EXTRA_RETURN_POSITION, player?.currentPosition ?: playbackPosition)
        })
        if (!ownsPlayer) {
            player?.removeListener(playerListener)
            addedFullscreenListener = false
            // Detaches the shared player from this view so it keeps no link to a finished screen,
            // after unhooking this activity's listener.
            PlayerHolder.player?.let { holderPlayer ->
                PlayerView.switchTargetView(holderPlayer, playerView, null)
            }
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers destruction that did not pass through finish, so a shared player does not keep
        // calling into this activity.
        if (!ownsPlayer) player?.removeListener(playerListener)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
