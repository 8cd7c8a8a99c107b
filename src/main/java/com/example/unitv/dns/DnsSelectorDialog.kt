/*
 * Shows a dialog of radio buttons, one per DNS option, with the button whose mapped value equals
 * the value stored in SharedPreferences under prefDnsKey already checked. On "Aplicar", the
 * checked button's id is used as an index into dnsOptions, and the label found there is looked up
 * in dnsMap to get the DNS value. Only when that value differs from the stored one does it call
 * onDnsSelected and then save the value, so the callback runs before the preference changes.
 * "Cancelar" saves nothing.
 */
package com.example.unitv.dns

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

class DnsSelectorDialog(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val prefDnsKey: String = "selected_dns",
    private val dnsNoneValue: String = "none",
    private val onDnsSelected: (String) -> Unit
) {
    private val TAG = "DnsSelectorDialog"

    /**
     * The order of this list fixes the button ids. Each label must also be a key in dnsMap, or
     * Aplicar falls back to dnsNoneValue.
     */
    private val dnsOptions = listOf(
        "Desativar VPN",
        "Google DNS (8.8.8.8)",
        "Cloudflare (1.1.1.1)",
        "OpenDNS (208.67.222.222)"
    )

    /**
     * "Desativar VPN" maps to dnsNoneValue, the same value used as the preference default, so an
     * empty preference and a deliberate disable look the same.
     */
    private val dnsMap = mapOf(
        "Desativar VPN" to dnsNoneValue,
        "Google DNS (8.8.8.8)" to "8.8.8.8",
        "Cloudflare (1.1.1.1)" to "1.1.1.1",
        "OpenDNS (208.67.222.222)" to "208.67.222.222"
    )

    fun show() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Escolha o DNS")

        val radioGroup = RadioGroup(context).apply {
            orientation = RadioGroup.VERTICAL
            setPadding(32, 32, 32, 32)
        }

        // With nothing stored yet, the default dnsNoneValue makes "Desativar VPN" the checked
        // option the first time the dialog opens.
        val selectedDns = prefs.getString(prefDnsKey, dnsNoneValue)
        Log.d(TAG, "DNS atual salvo: $selectedDns")

        dnsOptions.forEachIndexed { index, optionText ->
            val radioButton = RadioButton(context).apply {
                text = optionText
                // The index becomes the view id (0 to 3), which lets Aplicar read
                // dnsOptions[checkedId] with no extra lookup table.
                id = index
                textSize = 18f
                setPadding(16, 16, 16, 16)
                setTextColor(Color.BLACK)
                isFocusable = true
                isFocusableInTouchMode = true
                // The first matching state wins, so a checked button keeps its checked colour even
                // while focused. The empty state set matches everything else and leaves the button
                // transparent.
                background = object : StateListDrawable() {
                    init {
                        addState(
                            intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled),
                            ColorDrawable(Color.parseColor("#D0EBFF"))
                        )
                        addState(
                            intArrayOf(android.R.attr.state_focused, android.R.attr.state_enabled),
                            ColorDrawable(Color.parseColor("#B3D7FF"))
                        )
                        addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
                    }
                }
                // If the stored value matches no option, no button starts checked.
                isChecked = (dnsMap[optionText] == selectedDns)
            }
            radioGroup.addView(radioButton)
        }

        builder.setView(radioGroup)

        builder.setPositiveButton("Aplicar") { _, _ ->
            val checkedId = radioGroup.checkedRadioButtonId
            // NO_ID happens only when no button is checked, for example when the stored value
            // matched no option and the user picked none.
            if (checkedId != View.NO_ID) {
                val selectedOption = dnsOptions[checkedId]
                val dnsValue = dnsMap[selectedOption] ?: dnsNoneValue
                Log.d(TAG, "Opção clicada: $selectedOption")
                Log.d(TAG, "Valor DNS mapeado: $dnsValue")

                // The preference is read again at click time, not reused from selectedDns, so the
                // comparison uses whatever is stored when the button is pressed.
                val oldDns = prefs.getString(prefDnsKey, dnsNoneValue)
                if (dnsValue != oldDns) {
                    onDnsSelected(dnsValue)
                    prefs.edit().putString(prefDnsKey, dnsValue).apply()
                    Log.d(TAG, "DNS alterado de $oldDns para $dnsValue")
                } else {
                    Log.d(TAG, "DNS não mudou ($dnsValue), nenhuma ação necessária")
                }
            } else {
                Toast.makeText(context, "Nenhuma opção selecionada.", Toast.LENGTH_SHORT).show()
                Log.w(TAG, "Aplicar clicado sem selecionar DNS")
            }
        }

        builder.setNegativeButton("Cancelar", null)
        // Each call builds a new RadioGroup and a new set of buttons.
        builder.show()
    }
}
