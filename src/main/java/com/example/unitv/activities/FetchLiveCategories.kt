/*
 * Suspends while the API service fetches the live categories for these credentials, returning the
 * Retrofit response unexamined.
 */
package com.example.unitv.activities

import com.example.unitv.models.LiveCategory
import com.example.unitv.network.ApiService

import retrofit2.Response

private suspend fun fetchLiveCategories(tempApi: ApiService, user: String, pass: String): Response<List<LiveCategory>> {
    return tempApi.getLiveCategories(user, pass)
}
