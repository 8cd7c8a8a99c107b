/*
 * Most tests call login() and build MainActivity with Robolectric. They then read results from its
 * viewModel LiveData, from view texts, from the latest dialog or toast, and from the activities
 * and services that the shadows record as started. Asynchronous work is awaited with esperar or by
 * idling the main looper. One test points baseUrl at a throwaway local HttpServer so that the
 * panel's lists fail.
 */
package com.example.unitv

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.dns.LocalVpnService
import com.example.unitv.fragments.SearchActivity
import com.example.unitv.models.LiveCategory
import com.example.unitv.utils.CacheManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Tela principal: listas do painel, usuário e vencimento, busca, troca de servidor e DNS pela VPN local
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class TelaPrincipalTest : BaseTest() {

    private fun abrirPrincipal(): MainActivity {
        login()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Looked up anew on each call, so after one dialog leads to another it returns the newer one.
     */
    private fun dialogo() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun carregaListasDoPainelEMostraUsuario() {
        login()
        // With the cache cleared, the lists checked below must be fetched from the panel.
        CacheManager.clearCache(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        esperar { main.viewModel.categories.value != null }
        val categorias = main.viewModel.categories.value!!
        // All category kinds end up in one list of 5 + 4 + 2 = 11 items, with a LiveCategory
        // first.
        assertEquals(5 + 4 + 2, categorias.size)
        assertEquals(listOf(101, 102), main.viewModel.filteredStreams.value!!.map { it.streamId })
        assertTrue(categorias.first() is LiveCategory)
        assertEquals("Usuário: u", main.findViewById<TextView>(R.id.txtUsuarioLogado).text.toString())
        // The expected date is formatted with the same pattern and the default locale, so the
        // check does not depend on the machine's locale.
        val data = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(4102444800000))
        assertEquals("Vencimento: $data", main.findViewById<TextView>(R.id.txtVencimento).text.toString())
        assertTrue(CacheManager.loadSeries(app)!!.isNotEmpty())
    }

    @Test
    fun listaQueFalhaNoPainelMostraErroEEncerraOCarregamento() {
        login()
        CacheManager.clearCache(app)
        // Painel que aceita o usuário mas manda as listas com o JSON cortado
        val quebrado = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val corpo = (if ("action=" in ex.requestURI.query) "[{" else "{\"user_info\":{\"status\":\"Active\"}}").toByteArray()
                ex.sendResponseHeaders(200, corpo.size.toLong())
                ex.responseBody.use { it.write(corpo) }
            }
            start()
        }
        // commit() writes synchronously, so MainActivity reads this baseUrl when it is built.
        prefs().edit().putString("baseUrl", "http://127.0.0.1:${quebrado.address.port}/").commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A parse failure must still set isLoading back to false and show the generic connection
        // error as a toast.
        esperar { main.viewModel.isLoading.value == false }
        assertEquals("Erro de conexão. Verifique sua internet.", ShadowToast.getTextOfLatestToast())
        quebrado.stop(0)
    }

    @Test
    fun buscaETrocaDeServidor() {
        val main = abrirPrincipal()
        // The SEARCH key opens SearchActivity.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH))
        assertEquals(SearchActivity::class.java.name, proximaActivity(main)!!.component!!.className)

        main.findViewById<android.view.View>(R.id.imgSair).performClick()
        // Item 0 of the list dialog, then the positive button of the latest dialog; MainActivity
        // then finishes and starts LoginActivity.
        dialogo().listView.performItemClick(null, 0, 0)
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        esperar { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, proximaActivity(main)!!.component!!.className)
    }

    private fun escolherDns(main: MainActivity, opcao: String) {
        main.findViewById<android.view.View>(R.id.btnChangeDns).performClick()
        // The DNS options are RadioButtons in a RadioGroup inside the dialog's custom view; first
        // throws if no label equals opcao.
        val grupo = dialogo().findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as RadioGroup
        (0 until grupo.childCount).map { grupo.getChildAt(it) as RadioButton }.first { it.text == opcao }.isChecked = true
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dnsPelaVpnLocalLigaEDesliga() {
        val main = abrirPrincipal()
        escolherDns(main, "Cloudflare (1.1.1.1)")
        // Permissão de VPN concedida pelo usuário
        val pedido = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_OK, null)
        val servico = shadowOf(app).nextStartedService
        assertEquals(LocalVpnService::class.java.name, servico.component!!.className)
        assertEquals("1.1.1.1", servico.getStringExtra(LocalVpnService.EXTRA_DNS))
        assertEquals("1.1.1.1", prefs().getString("selected_dns", null))

        escolherDns(main, "Desativar VPN")
        // Disabling stops the service and stores "none".
        assertEquals(LocalVpnService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals("none", prefs().getString("selected_dns", null))
    }
}
