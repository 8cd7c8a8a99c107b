/*
 * String constants naming a preference file, separate from CacheManager's, and the keys used
 * inside it.
 */
package com.example.unitv.utils

object Constants {
    const val PREFS_NAME = "UnitVPrefs"
    const val KEY_BASE_URL_ID = "key_base_url_id"
    const val KEY_BASE_URL = "baseUrl"
    const val KEY_USERNAME = "username"
    const val KEY_PASSWORD = "password"
    const val KEY_IS_LOGGED_IN = "isLoggedIn"
    const val KEY_DNS_SERVER = "dns_server"
}
