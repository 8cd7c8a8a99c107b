/*
 * Checks that LogoView, QRCodeView and BackgroundView show an image already cached under the app's
 * cache dir when they are created. Each cache file gets a distinct bitmap width, so the width of
 * the drawable each view ends up with shows which file it loaded. Unlike the other tests, this
 * class does not use BaseTest, so no stub panel runs. The background is applied with post(), so
 * that view is attached to an activity and the main looper is drained before the checks.
 */
package com.example.unitv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import android.view.ViewGroup
import com.example.unitv.activities.BackgroundView
import com.example.unitv.activities.ErrorActivity
import com.example.unitv.activities.LogoView
import com.example.unitv.activities.QRCodeView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Imagens em cache: a view mostra o arquivo salvo antes de tentar atualizar
@RunWith(RobolectricTestRunner::class)
class ImagensCacheTest {

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /**
     * Writes a PNG that is largura wide and 10 high; the width alone identifies the file later.
     */
    private fun salvarCache(nome: String, largura: Int) {
        File(ctx.cacheDir, nome).outputStream().use {
            Bitmap.createBitmap(largura, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun viewsMostramOArquivoDoCache() {
        salvarCache("logo_cached.png", 31)
        salvarCache("qr_cached.png", 32)
        salvarCache("bg_cached.png", 33)
        // The logo and QR views read their cache as they are built, so no looper run is needed for
        // them.
        val logo = LogoView(ctx)
        val qr = QRCodeView(ctx)
        val fundo = BackgroundView(ctx)
        // O fundo é aplicado com post(): a view precisa estar numa tela
        Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
            .addContentView(fundo, ViewGroup.LayoutParams(100, 100))
        // Runs the posted background update.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(31, (logo.drawable as BitmapDrawable).bitmap.width)
        assertEquals(32, (qr.drawable as BitmapDrawable).bitmap.width)
        assertEquals(33, (fundo.background as BitmapDrawable).bitmap.width)
    }
}
