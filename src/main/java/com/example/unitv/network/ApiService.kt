/*
 * Declares the Retrofit calls to a panel and to the server that lists panel base URLs. Every panel
 * call is a suspend GET on player_api.php that sends username and password as query parameters,
 * and the fixed action already in the path picks which list comes back. Retrofit resolves these
 * relative paths against the base URL, so a panel URL keeps its path prefix only when it ends in
 * "/", as the tests' URLs do. Each call returns a Response, so callers must check success and a
 * possibly null body themselves.
 */
package com.example.unitv.network

import com.example.unitv.models.EpgResponse
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.SeriesInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

// API do painel (player_api.php): usuário e senha em toda chamada, "action" escolhe a lista
interface ApiService {
    /**
     * With no action the panel answers with the account data; the body stays raw, and callers
     * parse it themselves, as the tests do with Gson into UserApiResponse.
     */
    @GET("player_api.php")
    suspend fun getUserInfo(@Query("username") user: String, @Query("password") pass: String): Response<ResponseBody>

    @GET("player_api.php?action=get_live_categories")
    suspend fun getLiveCategories(@Query("username") user: String, @Query("password") pass: String): Response<List<LiveCategory>>

    @GET("player_api.php?action=get_live_streams")
    suspend fun getLiveStreams(@Query("username") user: String, @Query("password") pass: String): Response<List<LiveStream>>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun getVodCategories(@Query("username") user: String, @Query("password") pass: String): Response<List<VodCategory>>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun getVodStreams(@Query("username") user: String, @Query("password") pass: String): Response<List<VodStream>>

    @GET("player_api.php?action=get_series_categories")
    suspend fun getSeriesCategories(@Query("username") user: String, @Query("password") pass: String): Response<List<SeriesCategory>>

    @GET("player_api.php?action=get_series")
    suspend fun getSeries(@Query("username") user: String, @Query("password") pass: String): Response<List<Series>>

    /**
     * stream_id picks the live channel whose short EPG is returned; the tests read startTimestamp
     * as a Long from it.
     */
    @GET("player_api.php?action=get_short_epg")
    suspend fun getShortEpg(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("stream_id") streamId: Int
    ): Response<EpgResponse>

    /**
     * series_id picks one series; the episodes in the response feed the series detail screen.
     */
    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("series_id") seriesId: Int
    ): Response<SeriesInfo>
}

// Servidor com a lista de DNS (URLs base dos painéis)
interface DnsApiService {
    /**
     * The path is relative to the DNS server's base URL; against the stub the list holds just the
     * panel URL.
     */
    @GET("vods_cache")
    suspend fun getDnsList(): Response<List<String>>
}
