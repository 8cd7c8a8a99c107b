/*
 * Checks the error screen's retry flow, the choice DnsChecker makes between the saved base URL and
 * the DNS server's list, and how the panel's replies are parsed into the app's models. The retry
 * test runs once without a saved login and once after login with the channel cache emptied, to
 * prove that retry reloads the lists. The DNS test calls checkAndUpdateDns three times on the same
 * prefs and catches the URL it reports through the callback. The parsing test calls ApiService
 * directly through RetrofitClient against the stub panel.
 */
package com.example.unitv

import android.widget.Button
import android.widget.TextView
import com.example.unitv.activities.ErrorActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.DnsChecker
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

// Tela de erro e as respostas do painel em que o app se apoia
@RunWith(RobolectricTestRunner::class)
class ErroEPainelTest : BaseTest() {

    @Test
    fun telaDeErroTentaDeNovoEAbreAPrincipal() {
        // With no saved login, retry only shows a toast and stays on the error screen.
        val semLogin = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        semLogin.findViewById<Button>(R.id.btnRetry).performClick()
        assertEquals("Dados de login ausentes. Faça login novamente.", ShadowToast.getTextOfLatestToast())

        login()
        // The channel cache is emptied, so the count of 8 afterwards proves that retry fetched the
        // lists again.
        CacheManager.saveStreams(app, emptyList())
        val erro = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        assertEquals("Usuário: u", erro.findViewById<TextView>(R.id.txtUsuarioLogado).text.toString())
        erro.findViewById<Button>(R.id.btnRetry).performClick()
        assertEquals(MainActivity::class.java.name, esperarActivity(erro).component!!.className)
        assertEquals(8, CacheManager.loadStreams(app)!!.size)
    }

    @Test
    fun dnsCheckerMantemTrocaOuFicaComAUrlSalva() {
        val p = prefs()
        var final: String? = null
        // Saves a base URL and a DNS server, then runs the check and records the URL it reports.
        fun verificar(salva: String, servidorDns: String) {
            p.edit().putString("baseUrl", salva).putString("dns_server", servidorDns).commit()
            runBlocking { DnsChecker.checkAndUpdateDns(p) { final = it } }
        }
        // The saved URL is in the server's list, so it is kept.
        verificar(painel.url(), painel.url())
        assertEquals(painel.url(), final)
        // The saved URL is not listed, so the check switches to the listed panel and also writes
        // it to baseUrl.
        verificar("http://painel-antigo.invalid/", painel.url())
        assertEquals(painel.url(), final)
        assertEquals(painel.url(), p.getString("baseUrl", null))
        // Nothing listens on port 1, so the list cannot be fetched, and the saved URL is kept and
        // reported.
        verificar("http://painel-salvo.invalid/", "http://127.0.0.1:1/")
        assertEquals("http://painel-salvo.invalid/", final)
    }

    @Test
    fun numerosEmTextoDoPainelSaoLidos() = runBlocking {
        val api = RetrofitClient.getApiForUrl(painel.url())
        // getUserInfo returns a raw body; Gson reads exp_date into the Long field.
        val usuario = Gson().fromJson(api.getUserInfo("u", "p").body()!!.string(), UserApiResponse::class.java).userInfo!!
        assertEquals(4102444800L, usuario.exp_date)
        // With a wrong password, userInfo is still present but its status is null.
        val recusado = Gson().fromJson(api.getUserInfo("u", "x").body()!!.string(), UserApiResponse::class.java).userInfo!!
        assertNull(recusado.status)
        assertEquals(201, api.getVodStreams("u", "p").body()!!.first().streamId)
        assertEquals(0, api.getLiveCategories("u", "p").body()!!.first().parentId)
        assertEquals(1796882400L, api.getShortEpg("u", "p", 101).body()!!.epgListings!!.first().startTimestamp)
        assertEquals(2, api.getSeriesInfo("u", "p", 301).body()!!.episodes.size)
    }
}
