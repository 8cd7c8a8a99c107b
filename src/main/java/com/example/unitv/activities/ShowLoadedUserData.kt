/*
 * Reloads the activity's view model from storage, then asks the activity to display user info.
 */
package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class ShowLoadedUserData(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.loadDataFromStorage()
        activity.displayUserInfo()
    }
}
