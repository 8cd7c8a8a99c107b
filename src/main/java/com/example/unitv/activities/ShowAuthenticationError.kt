/*
 * Shows why authentication failed, using the response's own error text when there is one.
 */
package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import retrofit2.Response

internal class ShowAuthenticationError(
    private val userInfoResponse: Response<ResponseBody>,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The error body can be read only once, so this call consumes it.
        val errorMsg = userInfoResponse.errorBody()?.string() ?: "Falha na autenticação."
        activity.showError(errorMsg)
    }
}
