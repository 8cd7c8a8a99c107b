package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class MainActivityLoadUserDataFromServerClosure1x1(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.showError("Dados de login não encontrados.")
    }
}
