/*
 * Gson models for an EPG reply: a nullable list of listings, each with an optional title and a
 * start time.
 */
package com.example.unitv.models

import com.google.gson.annotations.SerializedName

data class EpgListing(
    @SerializedName("title") val title: String?,
    @SerializedName("start_timestamp") val startTimestamp: Long
)

data class EpgResponse(
    @SerializedName("epg_listings") val epgListings: List<EpgListing>?
)
