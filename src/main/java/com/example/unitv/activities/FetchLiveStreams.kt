/*
 * Suspends while the API service fetches the live streams for these credentials, returning the
 * Retrofit response unexamined.
 */
package com.example.unitv.activities

import com.example.unitv.models.LiveStream
import com.example.unitv.network.ApiService

import retrofit2.Response

private suspend fun fetchLiveStreams(tempApi: ApiService, user: String, pass: String): Response<List<LiveStream>> {
    return tempApi.getLiveStreams(user, pass)
}
