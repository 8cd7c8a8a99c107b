package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class MainActivityLoadUserDataFromServerClosure1x4(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.showError("Falha ao carregar listas de conteúdo.")
    }
}
