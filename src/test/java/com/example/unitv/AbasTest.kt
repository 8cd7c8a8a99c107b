/*
 * Drives the movies, kids, top 10 and games tabs of MainActivity against the stub panel on a
 * 960x540 dp landscape screen. Each test logs in first, opens a tab with abrirAba, and reads the
 * item texts of that tab's RecyclerView. It then clicks an item and inspects the Intent that
 * Robolectric recorded instead of starting it. tocar goes one step further: it builds the player
 * activity with that intent and waits until the stub has received the stream request, so the URL
 * is proven to be fetched and not only built.
 */
package com.example.unitv

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.utils.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Abas de filmes, kids, top 10 e jogos: o que cada regra seleciona e o que o clique abre
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AbasTest : BaseTest() {

    /**
     * Runs before every test, so the saved login and cached lists exist when abrirAba builds
     * MainActivity from them.
     */
    @Before
    fun entrar() { login() }

    // Abre o player com a intent do clique e espera o painel receber o pedido do stream
    private fun tocar(intent: Intent, caminho: String) {
        // Live channels open PlayerActivity and everything else opens VodPlayerActivity, so the
        // component name of the intent decides which screen to build.
        val tela = if (intent.component!!.className == PlayerActivity::class.java.name) PlayerActivity::class.java else VodPlayerActivity::class.java
        Robolectric.buildActivity(tela, intent).setup()
        esperar { pedidosCom(caminho).isNotEmpty() }
    }

    private fun rv(main: android.app.Activity, id: Int) = main.findViewById<RecyclerView>(id)

    @Test
    fun filmesRecentesCategoriaEPlayer() {
        // Dois lançamentos dos últimos dias
        val agora = System.currentTimeMillis() / 1000
        // The movie cache is rewritten before the tab is created, so the tab reads these dates;
        // the !! relies on login() having cached the movie list.
        CacheManager.saveVodStreams(app, CacheManager.loadVodStreams(app)!!.map {
            // added holds epoch seconds as text: 205 becomes one day old (86,400 s), 213 one hour
            // old, and every other movie gets the same fixed value.
            when (it.streamId) { 205 -> it.copy(added = "${agora - 86_400}"); 213 -> it.copy(added = "${agora - 3600}"); else -> it.copy(added = "1600000000") }
        })
        val main = abrirAba(R.id.btnFilmes)
        val filmes = rv(main, R.id.rvFilmes)
        assertEquals(listOf("Missão Final", "Fúria nas Ruas", "Resgate Impossível", "Corrida Mortal"), textos(filmes, R.id.txtVodStreamName))
        // The category click swaps the contents of the same rvFilmes list, so the filmes reference
        // stays valid.
        clicar(rv(main, R.id.rvCategorias), 1)
        assertEquals(listOf("Tio Trapalhão", "O Pequeno Dragão"), textos(filmes, R.id.txtVodStreamName))
        // Position 1 after the category click is "O Pequeno Dragão", which the extras show to be
        // movie 205 with an mkv container.
        clicar(filmes, 1)
        val intent = proximaActivity(main)!!
        assertEquals(VodPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(205, intent.getIntExtra(VodPlayerActivity.EXTRA_VOD_ID, 0))
        assertEquals("mkv", intent.getStringExtra(VodPlayerActivity.EXTRA_VOD_EXT))
    }

    @Test
    fun kidsMostraCategoriasInfantisDeCanaisEFilmes() {
        val main = abrirAba(R.id.btnKids)
        val categorias = rv(main, R.id.rvCategorias)
        // Kids mixes channel categories and movie categories in one list; the third one,
        // "Comédia", holds movies.
        assertEquals(listOf("Kids | Desenhos", "Infantil", "Comédia"), textos(categorias, R.id.txtCategoria))
        val kids = rv(main, R.id.rvKids)
        assertEquals(listOf("Cartoon Kids", "Desenhos Turma"), textos(kids, R.id.txtNomeCanalItem))
        // rvKids first shows channel rows, then after this click it shows movie rows, which is why
        // the text id changes to txtVodStreamName.
        clicar(categorias, 2)
        assertEquals(listOf("Peppa no Cinema"), textos(kids, R.id.txtVodStreamName))
        clicar(kids, 0)
        // The path shows "Peppa no Cinema" as movie 207 played with an mp4 extension.
        tocar(proximaActivity(main)!!, "/movie/u/p/207.mp4")
    }

    @Test
    fun top10PelaNotaDoPainel() {
        val main = abrirAba(R.id.btnTop10)
        val top = rv(main, R.id.rvTop10)
        // Exactly ten movies in the panel's rating order, highest first.
        assertEquals(
            listOf("Corrida Mortal", "Missão Final", "Aventura na Floresta", "Fúria nas Ruas", "Tio Trapalhão",
                "O Pequeno Dragão", "Casamento Atrapalhado", "Resgate Impossível", "Peppa no Cinema", "Amigos do Mar"),
            textos(top, R.id.txtVodStreamName)
        )
        clicar(top, 0)
        // The top-rated movie is 212 and plays as mkv.
        tocar(proximaActivity(main)!!, "/movie/u/p/212.mkv")
    }

    @Test
    fun jogosListaCanaisDeEsportesETocaEmTelaCheia() {
        val main = abrirAba(R.id.btnJogos)
        val jogos = rv(main, R.id.rvJogos)
        assertEquals(listOf("Esporte Total", "Futebol HD", "Premiere Jogos"), textos(jogos, R.id.txtNomeCanalItem))
        // Position 2, "Premiere Jogos", is live stream 107.
        clicar(jogos, 2)
        val intent = proximaActivity(main)!!
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // A live channel carries two URLs: the m3u8 as primary and the ts with the same id as
        // fallback.
        assertEquals("${painel.url()}live/u/p/107.m3u8", intent.getStringExtra(PlayerActivity.EXTRA_PRIMARY_URL))
        assertEquals("${painel.url()}live/u/p/107.ts", intent.getStringExtra(PlayerActivity.EXTRA_FALLBACK_URL))
        // The stub must see the m3u8 request, so the primary URL is tried first.
        tocar(intent, "/live/u/p/107.m3u8")
    }
}
