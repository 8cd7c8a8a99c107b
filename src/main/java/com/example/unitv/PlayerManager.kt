/*
 * Plays live HLS streams in a Media3 ExoPlayer shown in a PlayerView, with one automatic retry on
 * a fallback URL. playChannel builds a primary and a fallback URL from server credentials, while
 * playUrls takes them directly; both reset the retry flag and hand off to reproduzirStream, which
 * stores the fallback in the media item's metadata extras. On a player error, the listener reads
 * that extra back and replays once, or else reports the failure through onPlaybackError. Each
 * attempted URL is also fetched separately on an IO coroutine that logs the first response bytes.
 */
package com.example.unitv

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.example.unitv.models.LiveStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PlayerManager(private val context: Context, private var playerView: PlayerView) {

    private var player: ExoPlayer? = null
    /**
     * SupervisorJob keeps one failed logging coroutine from cancelling the others, and
     * logUrlContent also catches its own exceptions.
     */
    private val loggingScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    var onPlaybackReady: (() -> Unit)? = null
    var onPlaybackError: ((String) -> Unit)? = null

    /**
     * Set once a fallback has been tried for the current stream, so a failing fallback ends in
     * onPlaybackError instead of retrying again; playChannel and playUrls clear it.
     */
    private var isFallbackAttempted = false

    init {
        val exoPlayer = ExoPlayer.Builder(context).build()
        playerView.player = exoPlayer
        exoPlayer.playWhenReady = true
        player = exoPlayer
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                onPlaybackReady?.invoke()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // When the fallback itself is playing, its stored extra is the empty string, so the
            // retry condition fails and the error is reported.
            val failedUrl = player?.currentMediaItem?.localConfiguration?.uri.toString()
            val fallbackUrl = player?.currentMediaItem?.mediaMetadata?.extras?.getString("fallback_url") ?: ""

            if (!isFallbackAttempted && fallbackUrl.isNotBlank() && failedUrl != fallbackUrl) {
                isFallbackAttempted = true
                Log.d("StreamCheck", "Falha na URL primária. Tentando fallback.")
                // Log da URL de Fallback
                loggingScope.launch { logUrlContent(fallbackUrl, "Fallback") }
                // Passing an empty fallback leaves no further retry stored on the new item.
                reproduzirStream(fallbackUrl, "")
            } else {
                onPlaybackError?.invoke("Falha ao reproduzir o canal.")
            }
        }
    }

    fun playChannel(canal: LiveStream, user: String, pass: String, baseUrl: String) {
        // Stopping first and clearing the flag gives each new channel its own single fallback
        // attempt.
        player?.stop()
        isFallbackAttempted = false
        val parsedUrl = Uri.parse(baseUrl)
        val baseScheme = parsedUrl.scheme ?: "http"
        val baseAuthority = parsedUrl.authority ?: ""
        val mainUrl = "$baseScheme://$baseAuthority/live/$user/$pass/${canal.streamId}.m3u8"
        val fallbackUrl = "${if (baseScheme == "http") "https" else "http"}://$baseAuthority/live/$user/$pass/${canal.streamId}.m3u8"
        reproduzirStream(mainUrl, fallbackUrl)
    }

    fun playUrls(mainUrl: String, fallbackUrl: String) {
        player?.stop()
        isFallbackAttempted = false
        reproduzirStream(mainUrl, fallbackUrl)
    }

    private fun reproduzirStream(url: String, fallbackUrl: String) {
        // LOG DA URL PRIMÁRIA É FEITO AQUI, ANTES DE TENTAR REPRODUZIR
        loggingScope.launch { logUrlContent(url, "Primária") }

        val userAgent = Util.getUserAgent(context, "VLC/3.0.0 LibVLC/3.0.0")
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)
            .setAllowCrossProtocolRedirects(true)
        val mediaItem = MediaItem.Builder()
            .setUri(url)
            .setMediaMetadata(MediaMetadata.Builder().setExtras(Bundle().apply { putString("fallback_url", fallbackUrl) }).build())
            .build()
        val mediaSource = DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem)
        player?.apply {
            clearMediaItems()
            // Removing before re-adding at the end keeps the listener registered only once,
            // however many times a stream is started.
            removeListener(playerListener)
            setMediaSource(mediaSource)
            prepare()
            playWhenReady = true
        }
        playerView.player = player
        player?.addListener(playerListener)
    }

    private fun logUrlContent(urlString: String, urlType: String) {
        // Blank URLs, such as the empty fallback given to a retry, are skipped before any
        // connection.
        if (urlString.isBlank()) return
        try {
            Log.d("StreamCheck", "[$urlType] Verificando URL") // a URL leva usuário e senha: fica fora do log
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection

            val userAgent = Util.getUserAgent(context, "VLC/3.0.0 LibVLC/3.0.0")
            connection.setRequestProperty("User-Agent", userAgent)

            connection.requestMethod = "GET"
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()

            val responseCode = connection.responseCode
            val inputStream = if (responseCode in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream // Mostra a resposta de erro do servidor
            }

            val buffer = ByteArray(512)
            // A single read returns at most 512 bytes and possibly fewer; a null error stream
            // yields -1 and the no-content branch.
            val bytesRead = inputStream?.use { it.read(buffer) } ?: -1
            connection.disconnect()

            if (bytesRead > 0) {
                val responseContent = String(buffer, 0, bytesRead)
                Log.d("StreamCheck", "[$urlType] Resposta (código $responseCode):\n--- INÍCIO ---\n$responseContent\n--- FIM ---")
            } else {
                Log.d("StreamCheck", "[$urlType] Servidor não retornou conteúdo (código $responseCode).")
            }
        } catch (e: Exception) {
            Log.e("StreamCheck", "[$urlType] Erro ao verificar URL", e)
        }
    }

    /**
     * Points the new view at the same player and keeps it playing when ready.
     */
    fun attachToView(newPlayerView: PlayerView) { playerView = newPlayerView; playerView.player = player; player?.playWhenReady = true }
    fun pause() { player?.pause() }
    fun play() { player?.play() }
    /**
     * After release the player is null, so pause, play and later stream calls do nothing to
     * playback, and the cancelled scope starts no more logging.
     */
    fun release() { loggingScope.cancel(); player?.release(); player = null }
}
