/*
 * Covers the live tab of MainActivity and the full-screen PlayerActivity against the stub panel.
 * In the live tab, recycler_canais alternates between a CategoriaAdapter (the category list) and a
 * CanalAdapter (the channels of one category), and escolherCategoria walks that switch. A first
 * click on a channel starts the preview and loads its EPG, and a second click on the same channel
 * opens full screen. A long click toggles a favorite, and a locked category asks for a PIN. The
 * full-screen tests check the fallback order of URLs and the channel overlay opened with D-pad up,
 * including when the channel list is empty.
 */
package com.example.unitv

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.adapters.CanalAdapter
import com.example.unitv.adapters.CategoriaAdapter
import com.example.unitv.player.PlayerHolder
import com.example.unitv.utils.AppStorage
import com.example.unitv.utils.FavoritesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

// Canais ao vivo: categorias, preview com EPG, tela cheia, favoritos e PIN; e o player em tela cheia
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class CanaisTest : BaseTest() {

    @Before
    fun entrar() { login() }

    /**
     * Clicking the first top item turns the lower list into categories; picking pos then turns it
     * back into channels, and each wait covers the adapter swap.
     */
    private fun escolherCategoria(topo: RecyclerView, lista: RecyclerView, pos: Int) {
        clicar(topo, 0)
        esperar { lista.adapter is CategoriaAdapter }
        clicar(lista, pos)
        esperar { lista.adapter is CanalAdapter }
    }

    @Test
    fun previewComEpgTelaCheiaFavoritoEPin() {
        // The controller is kept so that the activity can be destroyed at the end of the test.
        val tela = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = tela.get()
        val topo = main.findViewById<RecyclerView>(R.id.recycler_categorias)
        val lista = main.findViewById<RecyclerView>(R.id.recycler_canais)
        // Before any choice, the list shows the channels of the first category.
        assertEquals(listOf("Jornal 24h", "Notícias Brasil"), textos(lista, R.id.txtNomeCanalItem))

        // Category 3 is sports.
        escolherCategoria(topo, lista, 3)
        assertEquals(listOf("Esporte Total", "Futebol HD"), textos(lista, R.id.txtNomeCanalItem))
        // A first click only starts the preview, fetching stream 105.
        clicar(lista, 0)
        esperar { pedidosCom("/live/u/p/105.m3u8").isNotEmpty() }
        // O endereço do stream leva usuário e senha: nada disso vai para o log
        esperar { ShadowLog.getLogsForTag("StreamCheck").isNotEmpty() }
        // The StreamCheck log may mention the stream but never the "/u/p/" credential segment.
        assertTrue(ShadowLog.getLogsForTag("StreamCheck").none { "/u/p/" in it.msg })
        val agora = main.findViewById<TextView>(R.id.txtEpgAgora)
        // The EPG arrives after the stream starts, so the test waits for the "Agora" prefix before
        // checking the title.
        esperar { agora.text.startsWith("Agora") }
        assertTrue(agora.text.endsWith("Resenha Esportiva"))
        assertTrue(main.findViewById<TextView>(R.id.txtEpgProximo).text.endsWith("Gols da Rodada"))

        // Segundo clique no mesmo canal: tela cheia com as mesmas URLs
        clicar(lista, 0)
        // The full-screen intent is only recorded, and its primary URL matches the one the preview
        // fetched.
        val telaCheia = proximaActivity(main)!!
        assertEquals("${painel.url()}live/u/p/105.m3u8", telaCheia.getStringExtra(PlayerActivity.EXTRA_PRIMARY_URL))

        // A long click on "Futebol HD" (id 106) marks it as a favorite without starting playback.
        lista.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        assertTrue(FavoritesManager.isFavoriteLive(app, "106"))
        // Category 0 is the favorites list, which now holds only that channel.
        escolherCategoria(topo, lista, 0)
        assertEquals(listOf("Futebol HD"), textos(lista, R.id.txtNomeCanalItem))

        // Category 5 is locked, so opening its first channel shows the PIN dialog instead of
        // playing.
        escolherCategoria(topo, lista, 5)
        clicar(lista, 0)
        val pin = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("PIN de Acesso", pin.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())

        // Ao fechar a aba ao vivo, o player do preview é liberado e sai do PlayerHolder
        tela.destroy()
        // Destroying the activity must release the shared preview player and null the holder, or a
        // later screen could pick up a released player.
        assertNull(PlayerHolder.player)
    }

    @Test
    fun telaCheiaTentaAAlternativaEListaFavoritosPrimeiro() {
        // Channel 102 is made a favorite before the player opens, so the overlay must list it.
        FavoritesManager.addFavoriteLive(app, 102)
        val base = "${painel.url()}live/u/p/101"
        val intent = Intent(app, PlayerActivity::class.java)
            .putExtra(PlayerActivity.EXTRA_PRIMARY_URL, "$base.m3u8")
            .putExtra(PlayerActivity.EXTRA_FALLBACK_URL, "$base.ts")
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        // The wait allows up to 30 s, because the ts request only comes after the player gives up
        // on the primary URL.
        esperar(30) { pedidosCom("/live/u/p/101.ts").isNotEmpty() }
        // The first m3u8 request comes before the first ts request, proving the order primary then
        // fallback.
        assertTrue(painel.pedidos().indexOfFirst { it.endsWith("101.m3u8") } < painel.pedidos().indexOfFirst { it.endsWith("101.ts") })

        // D-pad up opens the channel overlay over the player.
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.channel_list_overlay).visibility)
        val categorias = player.findViewById<RecyclerView>(R.id.recycler_categorias_player)
        // Favorites is listed first, and its channels are just 102, "Notícias Brasil".
        assertEquals("Favoritos", textos(categorias, R.id.txtCategoria).first())
        assertEquals(listOf("Notícias Brasil"), textos(player.findViewById(R.id.recycler_canais_player), R.id.txtNomeCanalItem))
    }

    @Test
    fun telaCheiaSemListasAbreOOverlaySemQuebrar() {
        // No channels and no URL extras: the overlay must still open on an empty list.
        AppStorage.canais = emptyList()
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.channel_list_overlay).visibility)
    }
}
