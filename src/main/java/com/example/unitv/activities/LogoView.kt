package com.example.unitv.activities

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.io.FileOutputStream

class LogoView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val imageUrl = "https://logo-server.example/img/logo.png"
    private val cachedFileName = "logo_cached.png"

    init {
        loadLogo()
    }

    private fun loadLogo() {
        // Primero, intenta cargar desde el caché
        val cachedFile = File(context.cacheDir, cachedFileName)
        
        // Si existe en caché, carga directamente
        if (cachedFile.exists()) {
            val bitmap = BitmapFactory.decodeFile(cachedFile.absolutePath)
            setImageBitmap(bitmap)
        }

        // Luego, actualiza desde el servidor en segundo plano
        Thread {
            try {
                val url = java.net.URL(imageUrl)
                val connection = url.openConnection() as java.net.HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.connect()

                // Si la conexión fue exitosa, guarda la imagen en caché
                if (connection.responseCode == java.net.HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    // The download goes to a separate file and is then renamed, so an interrupted
                    // transfer leaves the previous cached logo intact.
                    val temp = File(cachedFile.path + ".tmp") // baixa à parte: uma queda não estraga o arquivo em cache
                    FileOutputStream(temp).use { outputStream -> inputStream.use { it.copyTo(outputStream) } }
                    temp.renameTo(cachedFile)

                    // Actualiza la imagen desde el caché en el hilo principal
                    post {
                        Glide.with(context)
                            .load(cachedFile)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(this)
                    }
                }
            } catch (e: Exception) {
                // On a timeout or any I/O error, the cached image stays on screen.
                e.printStackTrace()
            }
        }.start()
    }
}
