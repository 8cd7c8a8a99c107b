/*
 * Sets the activity view model's loading flag to false when invoked.
 */
package com.example.unitv.activities

import kotlinx.coroutines.CoroutineScope

internal class StopLoading(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.setLoading(false)
    }
}
