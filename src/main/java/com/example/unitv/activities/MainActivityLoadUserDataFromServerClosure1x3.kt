package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class MainActivityLoadUserDataFromServerClosure1x3(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.loadDataFromStorage()
        activity.displayUserInfo()
    }
}
