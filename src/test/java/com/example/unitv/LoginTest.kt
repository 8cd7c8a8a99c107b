/*
 * Tests login against the stub panel without the login screen's UI, since the integrity check
 * closes that screen under Robolectric. tryLoginWithDns is called directly, and its result plus
 * the saved prefs and caches show what a login stores. launchDnsLogins races one dead DNS against
 * two copies of the panel, sharing an AtomicBoolean, and the test checks that the main screen
 * starts only once. Further cases check that a later winner does not overwrite the first login and
 * that refused accounts leave nothing saved.
 */
package com.example.unitv

import android.content.Context
import android.view.View
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.launchDnsLogins
import com.example.unitv.databinding.ActivityLoginBinding
import com.example.unitv.network.RetrofitClient
import com.example.unitv.stubs.PainelStub
import com.example.unitv.utils.AppStorage
import com.example.unitv.utils.CacheManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

// Login: começa atrás da verificação de integridade, que continua fechando a tela aqui
@RunWith(RobolectricTestRunner::class)
class LoginTest : BaseTest() {

    @Test
    fun loginCertoSalvaLoginEListas() {
        // The stub's DNS list holds only its own panel URL.
        val dns = runBlocking { RetrofitClient.getDnsApi(painel.url()).getDnsList().body()!! }
        assertEquals(listOf(painel.url()), dns)
        assertTrue(runBlocking { loginActivity().tryLoginWithDns(dns.first(), "u", "p") })

        val p = prefs()
        assertEquals(painel.url(), p.getString("baseUrl", null))
        assertEquals("u", p.getString("username", null))
        assertEquals("p", p.getString("password", null))
        assertTrue(p.getBoolean("isLoggedIn", false))
        // A good login fills the channel cache (8 entries) and the in-memory lists, and keeps the
        // account data.
        assertEquals(8, CacheManager.loadStreams(app)!!.size)
        assertEquals(CacheManager.loadVodStreams(app), AppStorage.vodStreams)
        assertEquals(3, AppStorage.series.size)
        assertEquals("Active", AppStorage.userInfo!!.status)
    }

    @Test
    fun variosDnsAbremATelaPrincipalUmaVez() {
        val activity = loginActivity()
        // A tela fechou na verificação de integridade: o teste põe a view que o onCreate poria
        ReflectionHelpers.setField(activity, "binding", ActivityLoginBinding.inflate(activity.layoutInflater))
        val job = CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // One dead address and the same panel twice; the shared flag starts false, and only
            // the first success may claim it.
            launchDnsLogins(listOf("http://127.0.0.1:1/", painel.url(), painel.url()), AtomicBoolean(false), activity, "u", "p")
        }
        esperar { job.isCompleted }
        assertEquals(MainActivity::class.java.name, proximaActivity(activity)!!.component!!.className)
        // A second recorded start would appear here, so null proves that the main screen opened
        // once.
        assertNull(proximaActivity(activity))
        val status = ReflectionHelpers.getField<ActivityLoginBinding>(activity, "binding").statusMessage
        assertEquals("Login realizado com sucesso!", status.text.toString())
    }

    @Test
    fun dnsQueTerminaDepoisNaoSobrescreveOLoginSalvo() {
        // A second stub panel that accepts the same account.
        val outra = PainelStub.iniciar()
        val activity = loginActivity()
        assertTrue(runBlocking { activity.tryLoginWithDns(painel.url(), "u", "p") })
        // Outra DNS que também autentica, mas termina depois da vencedora
        assertFalse(runBlocking { activity.tryLoginWithDns(outra.url(), "u", "p") })
        assertEquals(painel.url(), prefs().getString("baseUrl", null))
        outra.close()
    }

    @Test
    fun loginRecusadoNaoSalvaNada() {
        // Wrong password, disabled, expired and "vazio" must all be refused.
        for ((user, pass) in listOf("u" to "errada", "desativado" to "p", "expirado" to "p", "vazio" to "p")) {
            assertFalse(user, runBlocking { loginActivity().tryLoginWithDns(painel.url(), user, pass) })
        }
        assertFalse(prefs().getBoolean("isLoggedIn", false))
        // No refused login writes the login flag or the channel cache.
        assertNull(CacheManager.loadStreams(app))
    }
}
