/*
 * Gson model of one movie entry; streamId and containerExtension form the playback path
 * (movie/u/p/212.mkv in the tests), while added and rating may be absent.
 */
package com.example.unitv.models

import com.google.gson.annotations.SerializedName

data class VodStream(
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("stream_icon") val streamIcon: String,
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("container_extension") val containerExtension: String,
    @SerializedName("added") val added: String?,
    @SerializedName("rating") val rating: String?
)
