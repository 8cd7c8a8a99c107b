package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class MainActivityLoadUserDataFromServerClosure1x5(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.showError("Dados de usuário inválidos na resposta.")
    }
}
