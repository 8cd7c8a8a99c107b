/*
 * Records a finished login in three places. The user info and each fetched list go both to
 * CacheManager and to the in-memory AppStorage fields. The server URL, username, password and
 * logged-in flag go to the private UnitVPrefs preferences. RetrofitClient.configureRetrofit then
 * receives the same URL. Nothing here fetches or validates the data, so callers must pass every
 * list already loaded.
 */
package com.example.unitv.activities

import android.content.Context

import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.AppStorage
import com.example.unitv.utils.CacheManager

internal fun saveLoginState(
    activity: LoginActivity,
    userInfo: UserInfo,
    liveCategories: List<LiveCategory>,
    liveStreams: List<LiveStream>,
    vodCategories: List<VodCategory>,
    vodStreams: List<VodStream>,
    series: List<Series>,
    seriesCategories: List<SeriesCategory>,
    dnsUrl: String,
    user: String,
    pass: String
) {
    CacheManager.saveUserInfo(activity, userInfo)
    CacheManager.saveCategories(activity, liveCategories)
    CacheManager.saveStreams(activity, liveStreams)
    CacheManager.saveVodCategories(activity, vodCategories)
    CacheManager.saveVodStreams(activity, vodStreams)
    CacheManager.saveSeries(activity, series)
    CacheManager.saveSeriesCategories(activity, seriesCategories)

    AppStorage.userInfo = userInfo
    AppStorage.categorias = liveCategories
    AppStorage.canais = liveStreams
    AppStorage.vodCategories = vodCategories
    AppStorage.vodStreams = vodStreams
    AppStorage.series = series
    AppStorage.seriesCategories = seriesCategories

    // The keys written here are the ones a later start would have to read back to restore this
    // session.
    val editor = activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit()
    editor.putString("baseUrl", dnsUrl)
    editor.putString("username", user)
    editor.putString("password", pass)
    editor.putBoolean("isLoggedIn", true)
    // apply writes the preferences asynchronously, so the disk write may finish after this
    // function returns.
    editor.apply()

    RetrofitClient.configureRetrofit(dnsUrl)
}
