/*
 * Shows a fixed message saying no stored login data was found.
 */
package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class ShowMissingLoginError(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.showError("Dados de login não encontrados.")
    }
}
