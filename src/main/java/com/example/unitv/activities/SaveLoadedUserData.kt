/*
 * When invoked, it takes one complete set of account info and catalogue lists, writes each one
 * through CacheManager, and only then assigns the same set to the matching AppStorage fields.
 */
package com.example.unitv.activities

import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.example.unitv.utils.AppStorage
import com.example.unitv.utils.CacheManager
import kotlinx.coroutines.CoroutineScope

/** Persists the loaded user data to the cache and publishes it to [AppStorage]. */
internal class SaveLoadedUserData(
    private val activity: MainActivity,
    private val userInfo: UserInfo,
    private val liveCategories: List<LiveCategory>,
    private val liveStreams: List<LiveStream>,
    private val vodCategories: List<VodCategory>,
    private val vodStreams: List<VodStream>,
    private val seriesCategories: List<SeriesCategory>,
    private val series: List<Series>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // All cache writes run before any AppStorage assignment, so if one write throws,
        // AppStorage keeps its earlier values while some cache entries may already be replaced.
        CacheManager.saveUserInfo(activity, userInfo)
        CacheManager.saveCategories(activity, liveCategories)
        CacheManager.saveStreams(activity, liveStreams)
        CacheManager.saveVodCategories(activity, vodCategories)
        CacheManager.saveVodStreams(activity, vodStreams)
        CacheManager.saveSeriesCategories(activity, seriesCategories)
        CacheManager.saveSeries(activity, series)

        // Each AppStorage field gets the list cached above for the same kind; live categories and
        // live streams go to categorias and canais.
        AppStorage.userInfo = userInfo
        AppStorage.categorias = liveCategories
        AppStorage.canais = liveStreams
        AppStorage.vodCategories = vodCategories
        AppStorage.vodStreams = vodStreams
        AppStorage.seriesCategories = seriesCategories
        AppStorage.series = series
    }
}
