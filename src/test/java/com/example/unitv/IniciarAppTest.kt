/*
 * Runs the app from its launcher, SplashActivity, against the stub panel and follows where it
 * sends the user. It covers a first start with no saved login, a return with a valid saved login,
 * and three accounts the panel refuses. Native graphics mode makes Robolectric draw real pixels,
 * so salvarTela writes usable screenshots. Each case reads the next activity from the splash
 * screen's recorded Intent instead of letting it start.
 */
package com.example.unitv

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.SplashActivity
import com.example.unitv.utils.AppStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Início do app (o launcher, SplashActivity), com o painel substituto; grava cada tela em target/screens
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class IniciarAppTest : BaseTest() {

    @Test
    fun primeiroInicioVaiParaOLogin() {
        // No login is saved here, so the splash screen must send the user to the login screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        salvarTela(splash, "1-splash")
        assertEquals(LoginActivity::class.java.name, esperarActivity(splash).component!!.className)
        // A verificação de integridade fecha a tela de login aqui
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(login.isFinishing)
    }

    @Test
    fun retornoComLoginSalvoChegaNaTelaPrincipal() {
        // The saved login makes the splash screen check the panel instead of going to the login
        // screen.
        assertTrue(login())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = esperarActivity(splash)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The splash screen queried the DNS list ("vods_cache") before moving on.
        assertTrue(pedidosCom("vods_cache").isNotEmpty())

        // The main screen is built from a copy of the intent the splash screen recorded.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(intent)).setup().get()
        val canais = main.findViewById<RecyclerView>(R.id.recycler_canais)
        esperar { canais.adapter!!.itemCount > 0 }
        val primeiraCategoria = AppStorage.categorias.first().categoryId
        // The main list holds exactly the channels of the first category.
        assertEquals(AppStorage.canais.count { it.categoryId == primeiraCategoria }, canais.adapter!!.itemCount)
        salvarTela(main, "2-principal")
    }

    @Test
    fun contaDesativadaVencidaOuSenhaErradaVoltamAoLogin() {
        assertTrue(login())
        // A disabled account, an expired account and a wrong password, each saved as if logged in.
        for ((user, pass) in listOf("desativado" to "p", "expirado" to "p", "u" to "errada")) {
            prefs().edit().putBoolean("isLoggedIn", true).putString("username", user).putString("password", pass)
                .putString("baseUrl", painel.url()).putString("dns_server", painel.url()).commit()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertEquals(user, LoginActivity::class.java.name, esperarActivity(splash).component!!.className)
            // The splash screen clears isLoggedIn when the panel refuses the saved account.
            assertFalse(prefs().getBoolean("isLoggedIn", false))
        }
    }
}
