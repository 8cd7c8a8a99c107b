package com.example.unitv.activities

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Lança uma tentativa de login para cada DNS; a primeira que tiver sucesso abre a tela principal.
internal suspend fun CoroutineScope.launchDnsLogins(
    dnsList: List<String>,
    loginSuccessful: AtomicBoolean,
    activity: LoginActivity, // Passa a instância da Activity
    user: String,
    pass: String
) {
    for (dnsUrl in dnsList) {
        if (loginSuccessful.get()) continue
        launch {
            val ok = activity.tryLoginWithDns(dnsUrl, user, pass) // Chama a função da Activity
            if (ok && loginSuccessful.compareAndSet(false, true)) {
                withContext(Dispatchers.Main) {
                    // Chama a função auxiliar, passando a instância da Activity e o CoroutineScope correto
                    openMainAfterLogin(activity, this@launchDnsLogins)
                }
            }
        }
    }
}

// Primeiro login bem-sucedido: avisa, abre a tela principal e encerra as outras tentativas
internal fun openMainAfterLogin(activity: LoginActivity, scope: CoroutineScope) {
    activity.updateStatus("Login realizado com sucesso!")
    activity.navigateToMain()
    scope.cancel()
}
