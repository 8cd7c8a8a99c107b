/*
 * Shows a fixed connection-failure message in the activity when a coroutine invokes it.
 */
package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class ShowConnectionError(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.showError("Erro de conexão. Verifique sua internet.")
    }
}
