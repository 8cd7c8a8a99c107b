/*
 * Checks the rules behind PIN protection, the kids filter, the expiry notice and the user cache by
 * calling the utility objects directly under Robolectric. The PIN and expiry cases use an
 * ErrorActivity only as a window to show dialogs in, then fetch the newest dialog through
 * ShadowDialog and press its buttons or read its views. PIN and cache state are written through
 * the application context, so each assert sees what earlier calls in the same test stored.
 */
package com.example.unitv

import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.example.unitv.activities.ErrorActivity
import com.example.unitv.fragments.JogosFragment
import com.example.unitv.models.UserInfo
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.KidsFilter
import com.example.unitv.utils.PinProtector
import com.example.unitv.utils.VencimentoAlertHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Regras em que os trabalhos se apoiam: PIN, filtro infantil, vencimento, cache
@RunWith(RobolectricTestRunner::class)
class RegrasTest {

    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * Current Unix time in seconds, read fresh on each use; the cases offset it by whole days
     * (86_400 s) or hours (3600 s).
     */
    private val agora get() = System.currentTimeMillis() / 1000

    @Test
    fun pinReconheceAdultoSoComoPalavraInteira() {
        // Per the test name only whole words count: ordinary titles such as "Pornografia na
        // história" or "Hotel Transilvânia" must give false, and so must an empty name.
        assertTrue(PinProtector.canalEhAdulto("Canal XXX"))
        assertTrue(PinProtector.canalEhAdulto("Filme Erótico HD"))
        assertTrue(PinProtector.canalEhAdulto("+18 Adultos"))
        assertFalse(PinProtector.canalEhAdulto("Pornografia na história"))
        assertFalse(PinProtector.canalEhAdulto("Hotel Transilvânia"))
        assertFalse(PinProtector.canalEhAdulto(""))
    }

    @Test
    fun pinPadraoErrosBloqueiamESetPinAceitaSoQuatroDigitos() {
        val activity = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        var resultado: Boolean? = null
        PinProtector.solicitarPin(activity) { resultado = it }
        // Runs the work posted to the main looper so the dialog exists before getLatestDialog
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        val campo = campoDo(dialogo)
        // Five tries with "1234" on the same dialog and field; the default PIN is "9999", as
        // getPin shows below, so every try is wrong and the fifth leaves false in the callback.
        repeat(5) {
            campo.setText("1234")
            dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        assertEquals(false, resultado)
        // Bloqueado: nem o PIN certo abre
        resultado = null
        PinProtector.solicitarPin(activity) { resultado = it }
        // While locked, solicitarPin answers false at once: neither a looper idle nor a click
        // happens before this assert.
        assertEquals(false, resultado)

        // A value with a non-digit or with only three digits is refused and leaves "9999" stored;
        // "4321" is accepted.
        assertFalse(PinProtector.setPin(ctx, "12a4"))
        assertFalse(PinProtector.setPin(ctx, "123"))
        assertEquals("9999", PinProtector.getPin(ctx))
        assertTrue(PinProtector.setPin(ctx, "4321"))
        assertEquals("4321", PinProtector.getPin(ctx))

        // setPin zera o bloqueio; o PIN novo abre
        PinProtector.solicitarPin(activity) { resultado = it }
        shadowOf(Looper.getMainLooper()).idle()
        val novo = ShadowDialog.getLatestDialog() as AlertDialog
        campoDo(novo).setText("4321")
        novo.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(true, resultado)
    }

    // O campo do PIN fica dentro do FrameLayout que o diálogo recebe como view
    private fun campoDo(d: AlertDialog): EditText =
        (d.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as ViewGroup).getChildAt(0) as EditText

    @Test
    fun filtroInfantilIgnoraAcentoECaixaEOlhaOGenero() {
        assertTrue(KidsFilter.isKidsCategoryName("KIDS | Desenhos"))
        assertTrue(KidsFilter.isKidsCategoryName("Animação"))
        assertTrue(KidsFilter.isKidsCategoryName("ANIMACAO"))
        assertFalse(KidsFilter.isKidsCategoryName("Notícias"))
        assertFalse(KidsFilter.isKidsCategoryName(null))
        // isKidsVod accepts the genre "Infantil" even with a null category, while genre "Ação" in
        // category "Filmes" does not count.
        assertTrue(KidsFilter.isKidsVod("O Resgate", "Infantil", null))
        assertFalse(KidsFilter.isKidsVod("O Resgate", "Ação", "Filmes"))
        // Games categories have their own rule in JogosFragment; upper-case "ESPORTES" counts.
        assertTrue(JogosFragment.isCategoriaDeJogos("ESPORTES"))
        assertFalse(JogosFragment.isCategoriaDeJogos("Notícias"))
    }

    @Test
    fun vencimentoMostraDataEAvisaSoQuandoVencidoOuPerto() {
        val activity = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        val texto = TextView(activity)
        // Resetting ShadowDialog first makes getLatestDialog null unless this call showed an
        // alert; the same TextView is reused, so it holds the text of the last case.
        fun caso(exp: Long?): Boolean {
            ShadowDialog.reset()
            VencimentoAlertHelper(activity).verificarEExibirAlerta(exp, texto)
            return ShadowDialog.getLatestDialog() != null
        }
        assertTrue(caso(agora - 86_400))
        assertTrue(texto.text.startsWith("Vencimento: ") && texto.text.contains("/"))
        // Two days ahead alerts with the day count, sixty days ahead does not, and a null expiry
        // shows nothing and writes "Vencimento: N/A".
        assertTrue(caso(agora + 2 * 86_400))
        val aviso = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertTrue(aviso.text.contains("vence em 2 dia(s)"))
        assertFalse(caso(agora + 60 * 86_400))
        assertFalse(caso(null))
        assertEquals("Vencimento: N/A", texto.text.toString())
    }

    @Test
    fun cacheDoUsuarioValeSoAtivoENaoVencido() {
        assertFalse(CacheManager.hasValidUserCache(ctx))
        CacheManager.saveUserInfo(ctx, UserInfo("Active", agora + 3600))
        assertEquals(UserInfo("Active", agora + 3600), CacheManager.loadUserInfo(ctx))
        assertTrue(CacheManager.hasValidUserCache(ctx))
        // Each save replaces the stored user: an expiry one hour past, or status "Disabled", makes
        // the cache invalid.
        CacheManager.saveUserInfo(ctx, UserInfo("Active", agora - 3600))
        assertFalse(CacheManager.hasValidUserCache(ctx))
        CacheManager.saveUserInfo(ctx, UserInfo("Disabled", agora + 3600))
        assertFalse(CacheManager.hasValidUserCache(ctx))
        CacheManager.clearCache(ctx)
        assertNull(CacheManager.loadUserInfo(ctx))
    }
}
