/*
 * Fetches one channel's short program guide and reports it to the fragment; being a suspending
 * function of a scope, an instance can serve directly as a coroutine body.
 */
package com.example.unitv.fragments

import com.example.unitv.models.LiveStream
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope

internal class BuscarEpgDoCanal(
    private val user: String,
    private val pass: String,
    private val canal: LiveStream,
    private val fragment: CanaisFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.api.getShortEpg(user, pass, streamId = canal.streamId)
            if (response.isSuccessful) {
                // A null body or missing listings reach the fragment as null.
                val epgData = response.body()?.epgListings
                fragment.atualizarUiComEpg(epgData)
            } else {
                // A non-2xx status clears the guide without reading the body.
                fragment.limparEpgInfo("Falha ao buscar programação")
            }
        } catch (e: Exception) {
            fragment.limparEpgInfo("Erro de conexão com EPG")
        }
    }
}
