/*
 * Drives the series screens in a landscape 960x540 dp configuration, with login() run before each
 * test. Lists are checked through the visible names in RecyclerView rows, and the detail screen is
 * opened straight from a cached series passed as the "serie" extra. Episode playback is followed
 * until the request reaches the panel stub.
 */
package com.example.unitv

import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.activities.SeriesDetalheActivity
import com.example.unitv.fragments.SeriesDetalheFragment
import com.example.unitv.models.SeriesCategory
import com.example.unitv.utils.CacheManager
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

// Séries: lista por categoria, detalhe com temporadas e episódios do painel, favorito
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class SeriesTest : BaseTest() {

    @Before
    fun entrar() { login() }

    /**
     * Takes the series with that id from the cache; first and !! throw if the cache is missing or
     * lacks that id.
     */
    private fun detalhe(id: Int): SeriesDetalheActivity {
        val serie = CacheManager.loadSeries(app)!!.first { it.seriesId == id }
        val intent = Intent(app, SeriesDetalheActivity::class.java).putExtra("serie", serie)
        return Robolectric.buildActivity(SeriesDetalheActivity::class.java, intent).setup().get()
    }

    @Test
    fun listaPorCategoriaEAbreODetalhe() {
        val main = abrirAba(R.id.btnSeries)
        val series = main.findViewById<RecyclerView>(R.id.rvSeries)
        assertEquals(listOf("Caminhos do Mar", "Segredos da Vila"), textos(series, R.id.txtSerieName))
        // Choosing category row 3 narrows the two series to one.
        clicar(main.findViewById(R.id.rvCategorias), 3)
        assertEquals(listOf("Vida de Escritório"), textos(series, R.id.txtSerieName))
        // Tapping a series puts a SeriesDetalheFragment into the fragment_container of
        // MainActivity.
        clicar(series, 0)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is SeriesDetalheFragment)
    }

    @Test
    fun categoriaSemIdConhecidoCasaPeloNomeLimpo() {
        // Id "99" matches no series, so seeing "Vida de Escritório" means the category was matched
        // by its name with the "BR | " part dropped.
        CacheManager.saveSeriesCategories(app, listOf(SeriesCategory("99", "BR | Comédia", 0)))
        val main = abrirAba(R.id.btnSeries)
        assertEquals(listOf("Vida de Escritório"), textos(main.findViewById(R.id.rvSeries), R.id.txtSerieName))
    }

    @Test
    fun detalheTemporadasEpisodiosETocaEpisodio() {
        val activity = detalhe(301)
        val temporadas = activity.findViewById<RecyclerView>(R.id.rvTemporadas)
        val episodios = activity.findViewById<RecyclerView>(R.id.rvEpisodios)
        // Seasons arrive asynchronously; before any click, the first season's two episodes are
        // listed.
        esperar { temporadas.adapter?.itemCount == 2 }
        assertEquals(listOf("Temp. 1", "Temp. 2"), textos(temporadas, R.id.txtTemporada))
        assertEquals(2, textos(episodios, R.id.txtEpisodioTitle).size)
        clicar(temporadas, 1)
        val titulos = textos(episodios, R.id.txtEpisodioTitle)
        assertEquals(1, titulos.size)
        assertTrue(titulos[0].startsWith("E1: "))
        clicar(episodios, 0)
        // Media URLs follow series/<user>/<password>/<id>.mkv, here with user u, password p and
        // episode 403.
        val intent = proximaActivity(activity)!!
        val url = "${painel.url()}series/u/p/403.mkv"
        assertEquals(url, intent.getStringExtra(PlayerActivity.EXTRA_PRIMARY_URL))
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        // The stub records the path before answering with an error status, so this shows that
        // PlayerActivity asked for the episode.
        esperar { pedidosCom("/series/u/p/403.mkv").isNotEmpty() }
    }

    @Test
    fun favoritoDaSerieFicaSalvoEApareceEmFavoritos() {
        val botao = detalhe(302).findViewById<Button>(R.id.btnFavorite)
        assertEquals("Adicionar aos Favoritos", botao.text.toString())
        botao.performClick()
        assertEquals("Remover dos Favoritos", botao.text.toString())
        // Outros favoritos também ficam nas preferências
        FavoritesManager.addFavoriteLive(app, 101)
        FavoritesManager.addFavoriteMovie(app, "212")
        assertEquals(setOf("302"), FavoritesManager.getFavoriteSeriesIds(app))
        assertEquals(setOf("101"), FavoritesManager.getFavoriteLiveIds(app))
        assertTrue(FavoritesManager.isFavoriteMovie(app, 212))

        val main = abrirAba(R.id.btnSeries)
        // Row 0 is expected to list only favourited series, hence just "Vida de Escritório".
        clicar(main.findViewById(R.id.rvCategorias), 0)
        assertEquals(listOf("Vida de Escritório"), textos(main.findViewById(R.id.rvSeries), R.id.txtSerieName))

        // A second click on the same button removes the favourite.
        botao.performClick()
        assertFalse(FavoritesManager.isFavoriteSeries(app, 302))
    }
}
