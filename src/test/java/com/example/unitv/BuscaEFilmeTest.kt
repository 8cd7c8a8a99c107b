/*
 * Tests the search screen and the movie player against the stub panel. The search test types into
 * the input, waits until the results adapter settles, and reads each row from whichever layout it
 * uses: a header, a movie row or a series row. Clicks on results are checked through the Intent
 * that Robolectric records. The player test seeds a resume position and drives VodPlayerActivity
 * directly with extras, checking the URL built from the saved login, the seek, the favorite
 * toggle, and that the screen closes without a movie id.
 */
package com.example.unitv

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.SeriesDetalheActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.fragments.SearchActivity
import com.example.unitv.utils.FavoritesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Busca de filmes e séries, e o player de filmes
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class BuscaEFilmeTest : BaseTest() {

    @Before
    fun entrar() { login() }

    @Test
    fun buscaMostraFilmesESeriesSobCabecalhos() {
        // setup() runs create, start and resume, so the text listener is in place before any
        // typing.
        val busca = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val resultado = busca.findViewById<RecyclerView>(R.id.rvSearchResult)
        val vazio = busca.findViewById<View>(R.id.tvEmpty)
        // The upper-case query still finds titles with "Mar", so matching ignores case.
        busca.findViewById<EditText>(R.id.inputSearch).setText("MAR")
        // Four rows means the "Filmes" header, one movie, the "Séries" header and one series.
        esperar { resultado.adapter!!.itemCount == 4 }
        assertEquals(listOf("Filmes", "Amigos do Mar", "Séries", "Caminhos do Mar"), (0 until 4).map { pos ->
            esperar { resultado.findViewHolderForAdapterPosition(pos) != null }
            // The row layouts differ by type, and the elvis chain picks the one TextView that
            // exists in this row.
            val item = resultado.findViewHolderForAdapterPosition(pos)!!.itemView
            (item.findViewById<TextView>(R.id.tvHeader) ?: item.findViewById<TextView>(R.id.txtVodStreamName)
                ?: item.findViewById<TextView>(R.id.tvTitle)).text.toString()
        })
        // Row 1 is the movie "Amigos do Mar", id 206; headers take positions 0 and 2.
        clicar(resultado, 1)
        assertEquals(206, proximaActivity(busca)!!.getIntExtra(VodPlayerActivity.EXTRA_VOD_ID, 0))
        clicar(resultado, 3)
        // A series result opens the detail screen instead of a player.
        assertEquals(SeriesDetalheActivity::class.java.name, proximaActivity(busca)!!.component!!.className)

        // With no match, the adapter empties and tvEmpty becomes visible.
        busca.findViewById<EditText>(R.id.inputSearch).setText("zzz")
        esperar { vazio.visibility == View.VISIBLE }
        assertEquals(0, resultado.adapter!!.itemCount)
    }

    @Test
    fun playerDeFilmeUsaLoginSalvoRetomadaEFavorito() {
        // The player reads resume positions from the "vod_resume" prefs under "vod_" plus the id,
        // in milliseconds.
        app.getSharedPreferences("vod_resume", 0).edit().putLong("vod_212", 7000L).commit()
        val intent = Intent(app, VodPlayerActivity::class.java)
            .putExtra(VodPlayerActivity.EXTRA_VOD_ID, 212)
            .putExtra(VodPlayerActivity.EXTRA_VOD_EXT, "mkv")
        val activity = Robolectric.buildActivity(VodPlayerActivity::class.java, intent).setup().get()
        val player = activity.findViewById<PlayerView>(R.id.playerView).player!!
        // The URL is base URL + movie/<user>/<pass>/<id>.<ext>, with credentials taken from the
        // saved login, since the intent carries only id and extension.
        assertEquals("${painel.url()}movie/u/p/212.mkv", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The position is restored before playback starts, so the saved 7000 ms shows up
        // immediately.
        assertEquals(7000L, player.currentPosition)
        esperar { pedidosCom("/movie/u/p/212.mkv").isNotEmpty() }

        val favorito = activity.findViewById<ImageButton>(R.id.btnFavVod)
        // Each click toggles the favorite, so two clicks return to the starting state.
        favorito.performClick()
        assertTrue(FavoritesManager.isFavoriteMovie(app, 212))
        favorito.performClick()
        assertFalse(FavoritesManager.isFavoriteMovie(app, 212))

        // Sem id de filme a tela fecha
        assertTrue(Robolectric.buildActivity(VodPlayerActivity::class.java).setup().get().isFinishing)
    }
}
