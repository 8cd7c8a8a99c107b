package com.example.unitv.utils

import android.content.SharedPreferences
import android.util.Log
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DnsChecker {
    // Servidor DNS remoto onde estão listadas as URLs válidas
    private const val DNS_SERVER = "https://dns-server.example/"

    /**
     * Verifica se a URL salva ainda é válida no servidor DNS.
     * Se a URL não existir no DNS, substitui pela primeira URL válida da lista.
     * Se nenhuma URL estiver salva, não faz verificação.
     *
     * @param sharedPreferences SharedPreferences para salvar/atualizar a URL persistente
     * @param onComplete Callback com a URL final a ser usada pelo Retrofit
     */
    suspend fun checkAndUpdateDns(
        sharedPreferences: SharedPreferences,
        onComplete: (String) -> Unit
    ) = withContext(Dispatchers.IO) {
        try {
            // 1. Recupera a URL salva
            val savedBaseUrl = sharedPreferences.getString(Constants.KEY_BASE_URL, null)

            // 2. Se não houver URL salva, não tente resolver DNS
            if (savedBaseUrl.isNullOrEmpty()) {
                Log.d("DnsChecker", "Nenhuma URL salva. Abortando verificação.")
                // With no saved URL, the callback gets the DNS server address itself and Retrofit
                // is not configured on this path.
                onComplete(DNS_SERVER) // fallback
                return@withContext
            }

            // 3. Consulta o servidor DNS com Retrofit
            val dnsServer = sharedPreferences.getString(Constants.KEY_DNS_SERVER, DNS_SERVER) ?: DNS_SERVER
            val dnsApi = RetrofitClient.getDnsApi(dnsServer)
            val dnsResponse = dnsApi.getDnsList()

            var finalBaseUrl: String = savedBaseUrl

            // The non-empty check also guarantees that first() below cannot throw.
            if (dnsResponse.isSuccessful && !dnsResponse.body().isNullOrEmpty()) {
                val dnsList = dnsResponse.body()!!

                // 4. Verifica se a URL salva ainda existe no DNS
                val isValid = dnsList.any { it == savedBaseUrl }

                if (!isValid) {
                    // 5. Se não encontrar → substitui pela primeira válida
                    finalBaseUrl = dnsList.first()
                    // apply() writes to disk asynchronously; this run uses finalBaseUrl directly.
                    sharedPreferences.edit().putString(Constants.KEY_BASE_URL, finalBaseUrl).apply()
                    Log.d("DnsChecker", "DNS mudou. Atualizando cache para: $finalBaseUrl")
                } else {
                    Log.d("DnsChecker", "DNS não mudou. Mantendo cache da URL: $savedBaseUrl")
                }
            } else {
                Log.d("DnsChecker", "Falha ao buscar DNS. Mantendo URL salva: $savedBaseUrl")
            }

            // 6. Configura o Retrofit com a URL final
            RetrofitClient.configureRetrofit(finalBaseUrl)
            // This runs on the IO dispatcher, so the callback is not on the main thread.
            onComplete(finalBaseUrl)

        } catch (e: Exception) {
            // 7. Em caso de erro (sem internet, timeout, etc.) → usa a URL salva mesmo
            Log.e("DnsChecker", "Erro ao verificar DNS: ${e.message}")
            // Reads the URL again, so a replacement already saved in step 5 is returned. Retrofit
            // is not reconfigured on this path.
            val fallback = sharedPreferences.getString(Constants.KEY_BASE_URL, DNS_SERVER) ?: DNS_SERVER
            onComplete(fallback)
        }
    }
}
