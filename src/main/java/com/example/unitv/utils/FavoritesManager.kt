/*
 * Keeps three separate sets of favorite IDs, for series, movies and live channels, in one private
 * SharedPreferences file. Gson stores each set as a JSON array string under its own key. Every
 * change reads the whole stored set, edits a mutable copy and writes the entire set back. Nothing
 * is cached in the object, so each query re-reads preferences. The Int overloads pass the ID on as
 * its decimal string, so 42 and "42" are the same entry.
 */
package com.example.unitv.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object FavoritesManager {
    /**
     * One preferences file holds all three categories, and only these keys keep their sets apart,
     * so each category's getter and saver must use the same key.
     */
    private const val PREFS_NAME = "AppFavorites"
    private const val KEY_FAVORITE_SERIES = "favoriteSeries" // Chave para Séries
    private const val KEY_FAVORITE_MOVIES = "favoriteMovies" // Chave para Filmes
    private const val KEY_FAVORITE_LIVE = "favoriteLive"     // Chave para Canais ao Vivo

    private val gson = Gson()

    // --- Funções para SÉRIES ---
    fun addFavoriteSeries(context: Context, seriesId: String) {
        // The set is copied because the getter returns a read-only Set. Adding an ID that is
        // already present leaves the set unchanged, but it is still written back.
        val favoriteIds = getFavoriteSeriesIds(context).toMutableSet()
        favoriteIds.add(seriesId)
        saveFavoriteSeriesIds(context, favoriteIds)
    }
    /**
     * The ID is stored as its decimal string, for example 7 becomes "7", which matches entries
     * added through the String overload.
     */
    fun addFavoriteSeries(context: Context, seriesId: Int) {
        addFavoriteSeries(context, seriesId.toString())
    }
    fun removeFavoriteSeries(context: Context, seriesId: String) {
        val favoriteIds = getFavoriteSeriesIds(context).toMutableSet()
        // Removing an ID that is not stored changes nothing in the set, but the unchanged set is
        // still saved.
        favoriteIds.remove(seriesId)
        saveFavoriteSeriesIds(context, favoriteIds)
    }
    fun removeFavoriteSeries(context: Context, seriesId: Int) {
        removeFavoriteSeries(context, seriesId.toString())
    }
    fun isFavoriteSeries(context: Context, seriesId: String): Boolean {
        return getFavoriteSeriesIds(context).contains(seriesId)
    }
    fun isFavoriteSeries(context: Context, seriesId: Int): Boolean {
        return isFavoriteSeries(context, seriesId.toString())
    }
    fun getFavoriteSeriesIds(context: Context): Set<String> {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val favoritesJson = sharedPreferences.getString(KEY_FAVORITE_SERIES, null) // USA KEY_FAVORITE_SERIES
        // A missing key means no series set was ever saved, so callers get an empty set and never
        // null.
        return if (favoritesJson != null) {
            val type = object : TypeToken<Set<String>>() {}.type
            // fromJson can return null, for example for empty stored text, so the Elvis operator
            // falls back to an empty set.
            gson.fromJson(favoritesJson, type) ?: emptySet()
        } else {
            emptySet()
        }
    }
    private fun saveFavoriteSeriesIds(context: Context, favoriteIds: Set<String>) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The whole set is serialized, so a set holding "3" and "10" becomes ["3","10"] and
        // replaces the previous value.
        val json = gson.toJson(favoriteIds)
        // apply() updates the in-memory preferences at once, so a later get in the same process
        // already sees the new set.
        editor.putString(KEY_FAVORITE_SERIES, json).apply() // USA KEY_FAVORITE_SERIES
    }

    // --- Funções para FILMES (VOD) ---
    fun addFavoriteMovie(context: Context, movieId: String) {
        // This is the same read-copy-write cycle as for series but under the movie key, so a movie
        // and a series with the same number never collide.
        val favoriteIds = getFavoriteMovieIds(context).toMutableSet()
        favoriteIds.add(movieId)
        saveFavoriteMovieIds(context, favoriteIds)
    }
    fun addFavoriteMovie(context: Context, movieId: Int) {
        addFavoriteMovie(context, movieId.toString())
    }
    fun removeFavoriteMovie(context: Context, movieId: String) {
        val favoriteIds = getFavoriteMovieIds(context).toMutableSet()
        favoriteIds.remove(movieId)
        saveFavoriteMovieIds(context, favoriteIds)
    }
    fun removeFavoriteMovie(context: Context, movieId: Int) {
        removeFavoriteMovie(context, movieId.toString())
    }
    fun isFavoriteMovie(context: Context, movieId: String): Boolean {
        return getFavoriteMovieIds(context).contains(movieId)
    }
    fun isFavoriteMovie(context: Context, movieId: Int): Boolean {
        return isFavoriteMovie(context, movieId.toString())
    }
    fun getFavoriteMovieIds(context: Context): Set<String> {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val favoritesJson = sharedPreferences.getString(KEY_FAVORITE_MOVIES, null) // USA KEY_FAVORITE_MOVIES
        return if (favoritesJson != null) {
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson(favoritesJson, type) ?: emptySet()
        } else {
            emptySet()
        }
    }
    private fun saveFavoriteMovieIds(context: Context, favoriteIds: Set<String>) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val json = gson.toJson(favoriteIds)
        editor.putString(KEY_FAVORITE_MOVIES, json).apply() // USA KEY_FAVORITE_MOVIES
    }

    // --- Funções para CANAIS AO VIVO ---
    fun addFavoriteLive(context: Context, liveId: String) {
        val favoriteIds = getFavoriteLiveIds(context).toMutableSet()
        favoriteIds.add(liveId)
        saveFavoriteLiveIds(context, favoriteIds)
    }
    fun addFavoriteLive(context: Context, liveId: Int) {
        addFavoriteLive(context, liveId.toString())
    }
    fun removeFavoriteLive(context: Context, liveId: String) {
        val favoriteIds = getFavoriteLiveIds(context).toMutableSet()
        favoriteIds.remove(liveId)
        saveFavoriteLiveIds(context, favoriteIds)
    }
    fun removeFavoriteLive(context: Context, liveId: Int) {
        removeFavoriteLive(context, liveId.toString())
    }
    fun isFavoriteLive(context: Context, liveId: String): Boolean {
        return getFavoriteLiveIds(context).contains(liveId)
    }
    fun isFavoriteLive(context: Context, liveId: Int): Boolean {
        return isFavoriteLive(context, liveId.toString())
    }
    fun getFavoriteLiveIds(context: Context): Set<String> {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val favoritesJson = sharedPreferences.getString(KEY_FAVORITE_LIVE, null) // USA KEY_FAVORITE_LIVE
        return if (favoritesJson != null) {
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson(favoritesJson, type) ?: emptySet()
        } else {
            emptySet()
        }
    }
    private fun saveFavoriteLiveIds(context: Context, favoriteIds: Set<String>) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val json = gson.toJson(favoriteIds)
        // Only the live-channel key is overwritten; the series and movie entries in the same file
        // are kept.
        editor.putString(KEY_FAVORITE_LIVE, json).apply() // USA KEY_FAVORITE_LIVE
    }
}
