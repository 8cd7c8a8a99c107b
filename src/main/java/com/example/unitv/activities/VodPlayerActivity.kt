/*
 * Plays a single video-on-demand title full screen in landscape with a Media3 ExoPlayer, lets the
 * user toggle it as a favourite, and stores how far it was watched. onCreate reads the title, id
 * and extension from the intent. It closes at once if the id is not positive. onStart builds the
 * stream URL from stored server credentials, loads it and seeks to the saved position. onStop and
 * onDestroy write the position back under a key built from the media id, so the next onStart
 * resumes from there.
 */
package com.example.unitv.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.example.unitv.R
import com.example.unitv.utils.FavoritesManager

class VodPlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null
    private lateinit var playerView: PlayerView
    /**
     * -1 is the default when the intent has no id; onCreate finishes the activity for any id that
     * is zero or below.
     */
    private var currentVodId = -1
    private var currentVodName = "Filme"
    private var currentVodExt = "mp4"
    private lateinit var btnFavVod: ImageButton
    /**
     * Holds the favourite state in memory; the click handler flips this flag instead of asking
     * FavoritesManager again.
     */
    private var isFavoriteMovie = false

    companion object {
        const val EXTRA_VOD_NAME = "extra_vod_name"
        const val EXTRA_VOD_ID = "extra_vod_id"
        const val EXTRA_VOD_EXT = "extra_vod_ext"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configuração de fullscreen/landscape
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
        supportActionBar?.hide()
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        setContentView(R.layout.activity_vod_player)
        playerView = findViewById(R.id.playerView)
        playerView.keepScreenOn = true

        btnFavVod = findViewById(R.id.btnFavVod)

        currentVodName = intent.getStringExtra(EXTRA_VOD_NAME) ?: "Filme"
        currentVodId = intent.getIntExtra(EXTRA_VOD_ID, -1)
        // A leading dot is dropped so the URL gets a single dot: ".mkv" becomes "mkv".
        currentVodExt = (intent.getStringExtra(EXTRA_VOD_EXT) ?: "mp4").removePrefix(".")

        // The return stops the favourite setup from running for an id that cannot be played.
        if (currentVodId <= 0) {
            finish()
            return
        }

        // Inicializa estado de favorito
        isFavoriteMovie = FavoritesManager.isFavoriteMovie(this, currentVodId)
        updateFavIcon(isFavoriteMovie)

        // Toggle de favoritos
        btnFavVod.setOnClickListener {
            // Storage and the in-memory flag are updated together so the icon stays in step with
            // FavoritesManager.
            if (isFavoriteMovie) {
                FavoritesManager.removeFavoriteMovie(this, currentVodId)
                Toast.makeText(this, "Removido dos Favoritos", Toast.LENGTH_SHORT).show()
                isFavoriteMovie = false
            } else {
                FavoritesManager.addFavoriteMovie(this, currentVodId)
                Toast.makeText(this, "Adicionado aos Favoritos", Toast.LENGTH_SHORT).show()
                isFavoriteMovie = true
            }
            updateFavIcon(isFavoriteMovie)
        }
    }

    private fun updateFavIcon(fav: Boolean) {
        btnFavVod.setImageResource(
            if (fav) android.R.drawable.btn_star_big_on
            else android.R.drawable.btn_star_big_off
        )
        btnFavVod.contentDescription =
            if (fav) "Remover dos Favoritos" else "Adicionar aos Favoritos"
    }

    override fun onStart() {
        super.onStart()

        // The player is built only once and kept across onStop/onStart; it is released only in
        // onDestroy.
        if (player == null) {
            // User-Agent no estilo VLC
            val ua = Util.getUserAgent(this, "VLC/3.0.0 LibVLC/3.0.0")

            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent(ua)
                .setAllowCrossProtocolRedirects(true)
            val mediaSourceFactory = DefaultMediaSourceFactory(this)
                .setDataSourceFactory(httpDataSourceFactory)

            player = ExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
        }

        playerView.player = player

        // Monta URL VOD XC
        val prefs = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val base = (prefs.getString("baseUrl", "") ?: "").trimEnd('/') + "/"
        val username = prefs.getString("username", "") ?: ""
        val password = prefs.getString("password", "") ?: ""
        val playUrl = base + "movie/" + username + "/" + password + "/" + currentVodId + "." + currentVodExt

        val mediaItem = MediaItem.Builder()
            .setUri(Uri.parse(playUrl))
            .setMediaId(currentVodId.toString())
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(currentVodName)
                    .build()
            )
            .build()

        player?.apply {
            // The item is set again on every onStart, so playback restarts from the position
            // onStop saved rather than from where the player was paused.
            setMediaItem(mediaItem)
            prepare()

            // Retoma de onde parou (resume por VOD id)
            val resumeMs = loadResumePosition(currentVodId)
            // A stored value of 0, or no stored value, means play from the beginning.
            if (resumeMs > 0) seekTo(resumeMs)

            playWhenReady = true
        }

        playerView.keepScreenOn = true
    }

    override fun onResume() {
        super.onResume()
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
    }

    override fun onStop() {
        super.onStop()
        // Salva posição atual antes de pausar
        saveCurrentPosition()
        // Pausing instead of releasing keeps the built player for the next onStart.
        player?.pause()
        playerView.keepScreenOn = false
    }

    override fun onDestroy() {
        // Salva posição uma última vez e libera player
        saveCurrentPosition()
        playerView.player = null
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun saveCurrentPosition() {
        val p = player ?: return
        val item = p.currentMediaItem ?: return
        // Without a numeric media id there is no key, so nothing is written.
        val vodId = item.mediaId?.toIntOrNull() ?: return
        val pos = p.currentPosition
        val duration = p.duration
        // For a duration of 100000 ms and a position of 96000 ms, 96000 is above 95000, so 0 is
        // stored and the title starts over next time. When the duration is unknown it is not
        // positive, so the raw position is kept.
        val safePos = if (duration > 0 && pos > duration * 0.95) 0L else pos // zera se quase no fim
        getSharedPreferences("vod_resume", Context.MODE_PRIVATE)
            .edit()
            .putLong("vod_$vodId", safePos)
            .apply()
    }

    private fun loadResumePosition(vodId: Int): Long {
        val prefs = getSharedPreferences("vod_resume", Context.MODE_PRIVATE)
        // Returns 0 when this title has never been saved.
        return prefs.getLong("vod_$vodId", 0L)
    }
}
