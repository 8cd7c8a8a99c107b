/*
 * Stores the app's catalogue lists and the account record as Gson JSON strings in one private
 * SharedPreferences file, with one key for each kind of data. Each save/load pair stands alone.
 * Save serializes the whole value and overwrites its key, and load reads the key back or returns
 * null when nothing is stored. hasValidUserCache builds on loadUserInfo to judge the stored
 * account, and clearCache wipes the whole file at once.
 */
package com.example.unitv.utils

import android.content.Context
import android.content.SharedPreferences
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

object CacheManager {

    /**
     * This differs from Constants.PREFS_NAME, so clearCache leaves the preference file named there
     * untouched.
     */
    private const val PREFS_NAME = "AppCache"

    // Chaves do cache
    private const val KEY_CATEGORIES = "categories"
    private const val KEY_STREAMS = "streams"
    private const val KEY_VOD_CATEGORIES = "vod_categories"          // Categorias de filmes
    private const val KEY_VOD_STREAMS = "vod_streams"                // Filmes
    private const val KEY_SERIES = "series"
    private const val KEY_SERIES_CATEGORIES = "series_categories"
    private const val KEY_USER_INFO = "user_info"

    /**
     * Every save and load shares this one instance, since Gson keeps no per-call state.
     */
    private val gson = Gson()

    // ---------------------------
    // CATEGORIAS (Live)
    // ---------------------------

    fun saveCategories(context: Context, categories: List<LiveCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(categories)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after this sees the new list. A later save replaces the stored JSON whole.
        prefs.edit().putString(KEY_CATEGORIES, json).apply()
    }

    fun loadCategories(context: Context): List<LiveCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key gives null rather than an empty list, so callers can tell "never cached"
        // from "cached empty". An empty list saves as "[]" and loads back as an empty list.
        val json = prefs.getString(KEY_CATEGORIES, null) ?: return null
        // The anonymous TypeToken subclass keeps the List element type at runtime. Without it,
        // Gson would build the elements as generic maps instead of LiveCategory objects.
        val type = object : TypeToken<List<LiveCategory>>() {}.type
        return gson.fromJson(json, type)
    }

    // ---------------------------
    // STREAMS (Live / Canais)
    // ---------------------------

    fun saveStreams(context: Context, streams: List<LiveStream>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(streams)
        prefs.edit().putString(KEY_STREAMS, json).apply()
    }

    fun loadStreams(context: Context): List<LiveStream>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_STREAMS, null) ?: return null
        val type = object : TypeToken<List<LiveStream>>() {}.type
        return gson.fromJson(json, type)
    }

    // ---------------------------
    // VOD CATEGORIES (Filmes)
    // ---------------------------

    fun saveVodCategories(context: Context, categories: List<VodCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(categories)
        prefs.edit().putString(KEY_VOD_CATEGORIES, json).apply()
    }

    fun loadVodCategories(context: Context): List<VodCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_VOD_CATEGORIES, null) ?: return null
        val type = object : TypeToken<List<VodCategory>>() {}.type
        return gson.fromJson(json, type)
    }

    // ---------------------------
    // VOD STREAMS (Filmes)
    // ---------------------------

    fun saveVodStreams(context: Context, streams: List<VodStream>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(streams)
        prefs.edit().putString(KEY_VOD_STREAMS, json).apply()
    }

    fun loadVodStreams(context: Context): List<VodStream>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_VOD_STREAMS, null) ?: return null
        val type = object : TypeToken<List<VodStream>>() {}.type
        return gson.fromJson(json, type)
    }

    // ---------------------------
    // SERIES
    // ---------------------------

    fun saveSeries(context: Context, series: List<Series>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(series)
        prefs.edit().putString(KEY_SERIES, json).apply()
    }

    fun loadSeries(context: Context): List<Series>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_SERIES, null) ?: return null
        val type = object : TypeToken<List<Series>>() {}.type
        return gson.fromJson(json, type)
    }

    // ---------------------------
    // SERIES CATEGORIES
    // ---------------------------

    fun saveSeriesCategories(context: Context, categories: List<SeriesCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(categories)
        prefs.edit().putString(KEY_SERIES_CATEGORIES, json).apply()
    }

    fun loadSeriesCategories(context: Context): List<SeriesCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_SERIES_CATEGORIES, null) ?: return null
        val type = object : TypeToken<List<SeriesCategory>>() {}.type
        return gson.fromJson(json, type)
    }

    // ---------------------------
    // USER INFO
    // ---------------------------

    fun saveUserInfo(context: Context, userInfo: UserInfo?) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A null userInfo is written as the JSON text "null", so the key exists but loadUserInfo
        // still returns null for it.
        val json = gson.toJson(userInfo)
        prefs.edit().putString(KEY_USER_INFO, json).apply()
    }

    fun loadUserInfo(context: Context): UserInfo? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_USER_INFO, null) ?: return null
        // This is a single object, not a list, so the plain class is enough and no TypeToken is
        // needed.
        return gson.fromJson(json, UserInfo::class.java)
    }

    // ---------------------------
    // LIMPEZA
    // ---------------------------

    fun clearCache(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Removes every key in this file, all seven kinds of cached data, in one edit.
        prefs.edit().clear().apply()
    }

    // ---------------------------
    // VALIDAÇÕES DE CACHE
    // ---------------------------

    fun hasValidUserCache(context: Context): Boolean {
        val userInfo = loadUserInfo(context) ?: return false

        val expDateTimestamp = userInfo.exp_date
        if (expDateTimestamp != null) {
            // exp_date is read as seconds since the epoch and scaled to milliseconds for Date. For
            // example, 3600 becomes 3,600,000 ms, an hour after the epoch, which is already past,
            // so the check fails.
            val expirationDate = Date(expDateTimestamp * 1000L)
            val now = Date()
            // Both conditions must hold. The expiry must be strictly later than now, so an expiry
            // equal to now fails. The status must match "Active" in any case, so "ACTIVE" passes
            // and "Expired" does not.
            if (expirationDate.after(now) && "Active".equals(userInfo.status, ignoreCase = true)) {
                return true
            }
        }

        // A missing exp_date counts as invalid, even when the status is Active.
        return false
    }
}
