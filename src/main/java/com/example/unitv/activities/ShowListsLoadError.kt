/*
 * Shows a fixed message saying the content lists could not be loaded.
 */
package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class ShowListsLoadError(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.showError("Falha ao carregar listas de conteúdo.")
    }
}
