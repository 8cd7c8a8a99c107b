/*
 * A FrameLayout that shows a cached background image straight away when it is constructed, then
 * refreshes it from the network on a worker thread. The download is written to a temporary file,
 * which is renamed over the cache file and then applied. If the server does not answer HTTP 200,
 * or any exception is thrown, the existing cache file is applied again when present. Decoding
 * happens on whichever thread calls applyBackground, and only the view update is posted to the UI
 * thread.
 */
package com.example.unitv.activities

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class BackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val imageUrl = "https://media-server.example/img/bg.jpg"
    private val cacheFileName = "bg_cached.png"

    /**
     * Loading starts from the constructor, so every instance reads the cache and starts its own
     * download thread.
     */
    init {
        loadBackground()
    }

    private fun loadBackground() {
        val cacheFile = File(context.cacheDir, cacheFileName)

        // Exibe do cache se existir
        if (cacheFile.exists()) {
            applyBackground(cacheFile)
        }

        // Tenta baixar a imagem atualizada
        Thread {
            try {
                val url = URL(imageUrl)
                val connection = url.openConnection() as HttpURLConnection
                // Each timeout is 5000 ms, so an unreachable server fails into the catch block
                // instead of blocking indefinitely.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.connect()

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val input = connection.inputStream
                    val temp = File(cacheFile.path + ".tmp") // baixa à parte: uma queda não estraga o arquivo em cache
                    FileOutputStream(temp).use { output -> input.use { it.copyTo(output) } }
                    temp.renameTo(cacheFile)
                    applyBackground(cacheFile)
                } else {
                    if (cacheFile.exists()) applyBackground(cacheFile)
                }
            } catch (e: Exception) {
                Log.e("BackgroundView", "Erro ao carregar imagem de fundo", e)
                if (cacheFile.exists()) applyBackground(cacheFile)
            }
        }.start()
    }

    private fun applyBackground(file: File) {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        val drawable = BitmapDrawable(resources, bitmap)
        // Assigning the background is posted because view properties may only change on the UI
        // thread, and this method is also called from the worker thread.
        post {
            background = drawable
        }
    }
}
