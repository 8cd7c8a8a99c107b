/*
 * Shows a subscription expiry date in a TextView and opens a dialog when that date has passed or
 * is at most DIAS_AVISO days away. expDate is in Unix seconds, and a null or non-positive value
 * shows N/A with no dialog.
 */
package com.example.unitv.utils

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class VencimentoAlertHelper(private val context: Context) {

    companion object {
        // Avisa quando faltam até estes dias para o vencimento
        private const val DIAS_AVISO = 5
    }

    fun verificarEExibirAlerta(expDate: Long?, textView: TextView) {
        if (expDate == null || expDate <= 0) {
            textView.text = "Vencimento: N/A"
            return
        }
        // The value is in seconds, and Date needs milliseconds.
        val vencimento = Date(expDate * 1000)
        val dataFormatada = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(vencimento)
        textView.text = "Vencimento: $dataFormatada"

        val restanteMs = vencimento.time - System.currentTimeMillis()
        // With more than five days left, the else branch returns without showing a dialog.
        val mensagem = when {
            restanteMs <= 0 -> "Sua assinatura venceu em $dataFormatada. Renove para continuar assistindo."
            // Days round up: 36 hours left gives (36h + 24h − 1 ms) / 24h = 2 days, and exactly 48
            // hours also gives 2.
            restanteMs <= TimeUnit.DAYS.toMillis(DIAS_AVISO.toLong()) ->
                "Sua assinatura vence em ${(restanteMs + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)} dia(s), em $dataFormatada."
            else -> return
        }
        AlertDialog.Builder(context)
            .setTitle("Vencimento")
            .setMessage(mensagem)
            .setPositiveButton("OK", null)
            .show()
    }
}
