/*
 * Guards adult content behind a four-digit PIN. canalEhAdulto flags a channel name when an
 * accent-free, lowercased keyword appears in it as a separate token. solicitarPin shows a dialog
 * and reports the outcome only through its callback. The PIN, a failure counter and a lock
 * deadline live in one private preferences file, so a lockout outlasts the dialog. Until a PIN is
 * stored, the default PIN is accepted.
 */
package com.example.unitv.utils

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.text.Normalizer
import java.util.Locale

object PinProtector {

    private const val PREFS = "parental_pin_prefs"
    private const val KEY_PIN = "parental_pin_value"
    private const val KEY_ATTEMPTS = "parental_pin_attempts"
    private const val KEY_LOCK_UNTIL = "parental_pin_lock_until"

    private const val DEFAULT_PIN = "9999"
    private const val MAX_ATTEMPTS = 5
    private const val LOCK_MILLIS = 2 * 60 * 1000L // 2 minutos

    // --- Lista de termos que indicam conteúdo adulto ---
    private val palavrasAdulto: List<String> = listOf(
        "18+", "18 anos", "adult", "XXX OnlyFans", "OF", "adulto", "adultos", "amador",
        "anal", "babes", "bdsm", "boquete", "bunda", "bunduda", "cam boy", "camgirl",
        "dominatrix", "erotic", "erotico", "erótico", "fetish", "gay", "girls",
        "gostosa", "gostoso", "hardcore", "hentai", "hot", "lésbica", "lésbico",
        "masturba", "masturbando", "masturbação", "mature", "milf", "nua", "nu",
        "nude", "nud", "onlyfans", "oral", "orgasmo", "peit", "peitos", "pelada",
        "pelado", "penis", "playboy", "porn", "porno", "pornô", "putaria", "pênis",
        "rabo", "safada", "safado", "sex", "sexo", "sexo ao vivo", "strip", "striptease",
        "swing", "teen", "transa", "trio", "vagina", "webcam", "xxx", "sextreme"
    )

    // Pré-normaliza (minúsculo + sem acentos) para comparações
    private val palavrasAdultoNorm: List<String> by lazy {
        // This runs on first use, so keywords get the same normalize as channel names; for example
        // "erótico" becomes "erotico".
        palavrasAdulto.map { normalize(it) }
    }

    // Normaliza: minúsculo + remove acentos
    private fun normalize(s: String): String {
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // drops the marks, so "Lésbica" becomes "lesbica" after lowercasing.
        val n = Normalizer.normalize(s, Normalizer.Form.NFD)
            .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        return n.lowercase(Locale.getDefault())
    }

    /**
     * Detecção:
     * - verifica se o texto normalizado contém algum termo-chave como “bloco”
     *   (bordas não-alfanuméricas ou início/fim do texto)
     */
    fun canalEhAdulto(nome: String): Boolean {
        if (nome.isBlank()) return false
        val txt = normalize(nome)

        // Contém termo como “bloco” (evita falsos positivos dentro de outras palavras)
         return palavrasAdultoNorm.any { key -> containsAsWordish(txt, key) }
    }

    /**
     * Abre o prompt pedindo PIN. Se acertar, chama callback(true).
     * Aplica bloqueio após 5 tentativas erradas por 2 min.
     */
    fun solicitarPin(context: Context, callback: (Boolean) -> Unit) {
        if (isLocked(context)) {
            // Shows whole seconds left, at least 1: with 400 ms remaining the division gives 0,
            // which is shown as 1s.
            val remaining = (lockRemaining(context) / 1000).coerceAtLeast(1)
            Toast.makeText(context, "Tente novamente em ${remaining}s.", Toast.LENGTH_SHORT).show()
            callback(false)
            return
        }

        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf(InputFilter.LengthFilter(4))
            imeOptions = EditorInfo.IME_ACTION_DONE
            isSingleLine = true
            hint = "PIN (4 dígitos)"
        }

        val container = FrameLayout(context).apply {
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, 0)
            addView(input, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        val dialog = AlertDialog.Builder(context)
            .setTitle("PIN de Acesso")
            .setMessage("Digite o PIN para acessar conteúdo adulto:")
            .setView(container)
            .setCancelable(false)
            .setPositiveButton("OK", null)
            .setNegativeButton("Cancelar") { d, _ -> d.dismiss(); callback(false) }
            .create()

        dialog.setOnShowListener {
            input.requestFocus()
            // getButton only returns the button once the dialog is shown, so the handler is
            // installed here.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val pinDigitado = input.text?.toString()?.trim().orEmpty()
                if (checkPin(context, pinDigitado)) {
                    resetAttempts(context)
                    dialog.dismiss()
                    callback(true)
                } else {
                    registerFailedAttempt(context)
                    input.text?.clear()
                    Toast.makeText(context, "PIN incorreto.", Toast.LENGTH_SHORT).show()
                    // The failure that reached the limit has just written the deadline, so the
                    // dialog closes and reports false; earlier failures leave it open for another
                    // try.
                    if (isLocked(context)) {
                        dialog.dismiss()
                        Toast.makeText(context, "Bloqueado por muitas tentativas.", Toast.LENGTH_SHORT).show()
                        callback(false)
                    }
                }
            }
        }

        dialog.show()
    }

    /** Define/atualiza PIN de 4 dígitos. */
    fun setPin(context: Context, newPin: String): Boolean {
        // Accepts exactly four digit characters; "12a4" or "123" is rejected and nothing is
        // stored.
        if (newPin.length != 4 || !newPin.all { it.isDigit() }) return false
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PIN, newPin)
            .apply()
        resetAttempts(context)
        return true
    }

    /** Recupera o PIN atual. */
    fun getPin(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PIN, DEFAULT_PIN) ?: DEFAULT_PIN

    // ========= internos =========

    // Evita casar "porn" dentro de "pornografia"
    private fun containsAsWordish(text: String, key: String): Boolean {
        // (^|[^a-z0-9]) key ([^a-z0-9]|$)
        val pattern = Regex("(^|[^a-z0-9])${Regex.escape(key)}([^a-z0-9]|$)", RegexOption.IGNORE_CASE)
        // The key must start the text or follow a non-alphanumeric character, and must end the
        // text or precede one. So "porn" matches in "canal porn hd" but not in "pornografia", and
        // Regex.escape keeps the "+" of "18+" literal.
        return pattern.containsMatchIn(text)
    }

    private fun checkPin(context: Context, typed: String): Boolean = typed == getPin(context)

    private fun registerFailedAttempt(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The count starts at 0 when none is stored, so the fifth failure in a row gives 5 and
        // sets the lock.
        val attempts = prefs.getInt(KEY_ATTEMPTS, 0) + 1
        val ed = prefs.edit().putInt(KEY_ATTEMPTS, attempts)
        if (attempts >= MAX_ATTEMPTS) {
            ed.putLong(KEY_LOCK_UNTIL, System.currentTimeMillis() + LOCK_MILLIS)
            // The counter restarts, so after the lock ends, five more failures are needed before
            // the next lock.
            ed.putInt(KEY_ATTEMPTS, 0)
        }
        ed.apply()
    }

    private fun resetAttempts(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt(KEY_ATTEMPTS, 0)
            .putLong(KEY_LOCK_UNTIL, 0L)
            .apply()
    }

    private fun isLocked(context: Context): Boolean = lockRemaining(context) > 0

    private fun lockRemaining(context: Context): Long {
        val until = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong(KEY_LOCK_UNTIL, 0L)
        // The result is zero or negative once the deadline has passed or when none is set (0), and
        // isLocked treats only positive values as locked.
        return until - System.currentTimeMillis()
    }
}
