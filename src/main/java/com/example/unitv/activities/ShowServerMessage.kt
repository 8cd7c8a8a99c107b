package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class ShowServerMessage(
    private val responseString: String,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    /**
     * Quotes go only when both ends have one: "Erro" becomes Erro, a lone leading quote stays.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The server may return the message as a quoted JSON string
        val errorMessage = responseString.trim().removeSurrounding("\"")
        activity.showError(errorMessage)
    }
}
