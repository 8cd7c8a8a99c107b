/*
 * A VpnService that, on each start command, builds a tunnel interface set up with only a local
 * address and the DNS server from EXTRA_DNS. The open descriptor is kept in vpnInterface, closed
 * and replaced on every new start, and closed in onDestroy.
 */
package com.example.unitv.dns

import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log

import java.io.IOException

class LocalVpnService : VpnService() {

    private var vpnInterface: ParcelFileDescriptor? = null
    private val TAG = "LocalVpnService"

    companion object {
        const val EXTRA_DNS = "DNS"
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, which is what a START_STICKY restart delivers, or a missing extra falls
        // back to 8.8.8.8.
        val dns = intent?.getStringExtra(EXTRA_DNS) ?: "8.8.8.8"
        Log.d(TAG, "onStartCommand chamado - DNS selecionado: $dns")

        // The previous descriptor is closed before a new one is established. The reference is
        // cleared even if the close throws.
        if (vpnInterface != null) {
            try {
                Log.d(TAG, "VPN já estava ativa, fechando antes de reiniciar")
                vpnInterface?.close()
            } catch (e: IOException) {
                Log.e(TAG, "Erro ao fechar VPN antiga", e)
            }
            vpnInterface = null
        }

        val builder = Builder()
            .setSession("DNS VPN")
            .addAddress("10.0.0.2", 24)      // IP da VPN local
            .addDnsServer(dns)               // DNS real escolhido
            // Sem rota padrão: nada lê o túnel, então o tráfego segue pela rede de baixo

        vpnInterface = builder.establish()

        // establish returns null when the app has not been prepared for VPN use. vpnInterface then
        // stays null, so the next start skips the close.
        if (vpnInterface != null) {
            Log.d(TAG, "VPN estabelecida com sucesso")
        } else {
            Log.e(TAG, "Falha ao estabelecer VPN")
        }

        return Service.START_STICKY
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy chamado - fechando VPN")
        try {
            vpnInterface?.close()
            Log.d(TAG, "VPN fechada com sucesso")
        } catch (e: IOException) {
            Log.e(TAG, "Erro ao fechar VPN", e)
        }
        super.onDestroy()
    }
}
