/*
 * Shows a QR image that is downloaded over HTTP and kept in the app cache directory. On
 * construction it shows any cached copy at once. A background thread then downloads into a
 * temporary file, renames it over the cached one and posts a Glide load to the UI thread. On a
 * non-200 reply or any exception, it re-posts the cached bitmap if one exists.
 */
package com.example.unitv.activities

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class QRCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val qrUrl = "https://server.example/api/qr/qr.png"
    private val cacheFileName = "qr_cached.png"

    /**
     * Loading starts during construction, from both the XML and code constructors, so no caller
     * has to trigger it.
     */
    init {
        loadQRCode()
    }

    private fun loadQRCode() {
        val file = File(context.cacheDir, cacheFileName)

        // Decoding the cached copy synchronously gives an image before any network reply; with no
        // file, the view stays empty until a download succeeds.
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            setImageBitmap(bitmap)
        }

        // Tenta baixar a imagem atualizada do servidor
        Thread {
            try {
                val connection = URL(qrUrl).openConnection() as HttpURLConnection
                // Five-second limits bound how long the thread can block; a timeout throws and
                // ends in the catch below.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.connect()

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    val temp = File(file.path + ".tmp") // baixa à parte: uma queda não estraga o arquivo em cache
                    FileOutputStream(temp).use { outputStream -> inputStream.use { it.copyTo(outputStream) } }
                    temp.renameTo(file)

                    // View calls must run on the UI thread, so the load is posted; skipping both
                    // Glide caches makes it read the file just rewritten under the same path.
                    post {
                        Glide.with(context)
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(this)
                    }
                } else {
                    // Resposta inesperada da API
                    if (file.exists()) {
                        post {
                            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                            setImageBitmap(bitmap)
                        }
                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
                // Falha na rede, imagem local ainda visível (se existir)
                if (file.exists()) {
                    post {
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                        setImageBitmap(bitmap)
                    }
                }
            }
        }.start()
    }
}
