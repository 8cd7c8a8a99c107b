package com.example.unitv

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.LoginActivity
import com.example.unitv.stubs.PainelStub
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Base dos testes: o painel substituto (stubs/) em 127.0.0.1 e ajudas para rodar o app sob o Robolectric
abstract class BaseTest {
    companion object {
        lateinit var painel: PainelStub

        @BeforeClass @JvmStatic
        fun iniciarPainel() { painel = PainelStub.iniciar() }

        @AfterClass @JvmStatic
        fun pararPainel() { painel.close() }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    // O aparelho cria o provider do manifesto ao iniciar o app; o Robolectric só quando pedido
    @Before
    fun iniciarPicasso() { Robolectric.setupContentProvider(PicassoProvider::class.java) }

    fun prefs() = app.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)

    fun loginActivity(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).create().get()

    // Login pelo código do próprio app, atrás da verificação de integridade (que fecha a tela aqui)
    fun login(user: String = "u", pass: String = "p"): Boolean {
        // Logs in against the local stub panel as DNS, so the test never leaves 127.0.0.1.
        val ok = runBlocking { loginActivity().tryLoginWithDns(painel.url(), user, pass) }
        // commit, not apply: the preference must be written before the next activity reads it.
        prefs().edit().putString("dns_server", painel.url()).commit()
        return ok
    }

    // Roda o looper principal (e o relógio do Robolectric) até a condição valer
    fun esperar(segundos: Int = 15, cond: () -> Boolean) {
        // The deadline uses real time; the default is 15 s.
        val fim = System.currentTimeMillis() + segundos * 1000L
        while (!cond()) {
            check(System.currentTimeMillis() < fim) { "Tempo esgotado esperando a condição" }
            // Advances the main looper 100 ms per pass so posted and delayed work runs; the short
            // sleep lets background threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    fun proximaActivity(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun esperarActivity(activity: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is read once inside the loop
        // and kept.
        esperar { intent = proximaActivity(activity); intent != null }
        return intent!!
    }

    fun pedidosCom(trecho: String) = painel.pedidos().filter { it.contains(trecho) }

    // Clica no item da posição de uma lista já desenhada
    fun clicar(rv: RecyclerView, pos: Int) {
        // RecyclerView binds rows lazily, so the position must be laid out before it can be
        // clicked.
        esperar { rv.findViewHolderForAdapterPosition(pos) != null }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Texto da view [id] em cada item da lista
    fun textos(rv: RecyclerView, id: Int): List<String> {
        // Every position must be bound, so all items have to fit on the test screen.
        esperar { (0 until rv.adapter!!.itemCount).all { rv.findViewHolderForAdapterPosition(it) != null } }
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    // Tela principal com o login salvo, já na aba do botão [botao]
    fun abrirAba(botao: Int): MainActivity {
        // setup runs create through resume, so the screen loads with the saved login.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(botao).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    // Escreve um PNG da tela em target/screens
    fun salvarTela(activity: Activity, nome: String) {
        val v = activity.window.decorView
        // The bitmap size comes from the laid-out decor view; a width or height of 0 makes
        // createBitmap throw.
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        File("target/screens").apply { mkdirs() }.resolve("$nome.png").outputStream().use {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
