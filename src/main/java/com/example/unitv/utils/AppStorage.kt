/*
 * Holds process-wide, in-memory copies of the signed-in user, the live, movie and series catalogs,
 * and three sets of favorite IDs. refreshFavorites fills the favorite sets from FavoritesManager,
 * the isFavorite checks read them, and the cache add and remove methods change one ID at a time.
 * Int overloads use the decimal string, so 42 matches "42".
 */
package com.example.unitv.utils

import android.content.Context
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream

object AppStorage {

    // Informações do usuário autenticado
    var userInfo: UserInfo? = null

    // Categorias e canais ao vivo
    var categorias: List<LiveCategory> = emptyList()
    /**
     * Catalog lists start empty, are replaced whole, and have no locking.
     */
    var canais: List<LiveStream> = emptyList()

    // VOD (Filmes)
    var vodCategories: List<VodCategory> = emptyList()
    var vodStreams: List<VodStream> = emptyList()

    var series: List<Series> = emptyList()
    var seriesCategories: List<SeriesCategory> = emptyList()
    
    // -------------------------
    // FAVORITOS EM MEMÓRIA (cache local)
    // -------------------------
    
    @Volatile
    var favoriteLiveIds: Set<String> = emptySet()
        /**
         * Only this object can reassign the set, so refreshFavorites and the cache methods are the
         * only writers.
         */
        private set

    @Volatile
    var favoriteMovieIds: Set<String> = emptySet()
        private set

    @Volatile
    var favoriteSeriesIds: Set<String> = emptySet()
        private set

    /**
     * Atualiza caches "leves" chamando o FavoritesManager na Thread atual.
     */
    fun refreshFavorites(context: Context) {
        // The three sets are assigned one after another on the calling thread, so a reader can
        // briefly see a new live set alongside an old movie set.
        favoriteLiveIds = FavoritesManager.getFavoriteLiveIds(context)
        favoriteMovieIds = FavoritesManager.getFavoriteMovieIds(context)
        favoriteSeriesIds = FavoritesManager.getFavoriteSeriesIds(context)
    }

    fun isFavoriteLive(id: String): Boolean = favoriteLiveIds.contains(id)
    fun isFavoriteLive(id: Int): Boolean = isFavoriteLive(id.toString())

    fun isFavoriteMovie(id: String): Boolean = favoriteMovieIds.contains(id)
    fun isFavoriteMovie(id: Int): Boolean = isFavoriteMovie(id.toString())

    fun isFavoriteSeries(id: String): Boolean = favoriteSeriesIds.contains(id)
    fun isFavoriteSeries(id: Int): Boolean = isFavoriteSeries(id.toString())

    // cache incremental: substitui o conjunto por uma cópia alterada
    @Synchronized
    fun cacheAddFavoriteLive(id: String) {
        // Building a copy and then assigning it means a reader holding the old set never sees it
        // change, and the object lock keeps two concurrent adds from losing one. Adding an ID that
        // is already present yields an equal set.
        favoriteLiveIds = favoriteLiveIds.toMutableSet().apply { add(id) }
    }

    @Synchronized
    fun cacheRemoveFavoriteLive(id: String) {
        // Removing an ID that is absent just reassigns an unchanged copy.
        favoriteLiveIds = favoriteLiveIds.toMutableSet().apply { remove(id) }
    }

    @Synchronized
    fun cacheAddFavoriteMovie(id: String) {
        favoriteMovieIds = favoriteMovieIds.toMutableSet().apply { add(id) }
    }

    @Synchronized
    fun cacheRemoveFavoriteMovie(id: String) {
        favoriteMovieIds = favoriteMovieIds.toMutableSet().apply { remove(id) }
    }

    @Synchronized
    fun cacheAddFavoriteSeries(id: String) {
        favoriteSeriesIds = favoriteSeriesIds.toMutableSet().apply { add(id) }
    }

    @Synchronized
    fun cacheRemoveFavoriteSeries(id: String) {
        favoriteSeriesIds = favoriteSeriesIds.toMutableSet().apply { remove(id) }
    }
}
