/*
 * Gson models of one episode and its optional info block. The image is read from movie_image, or
 * from image when the reply uses that key instead.
 */
package com.example.unitv.models

import com.google.gson.annotations.SerializedName

data class Episode(
    @SerializedName("id") val id: String,
    @SerializedName("episode_num") val episodeNum: Int,
    @SerializedName("title") val title: String,
    @SerializedName("container_extension") val containerExtension: String,
    @SerializedName("info") val info: EpisodeInfo?
)

data class EpisodeInfo(
    @SerializedName("plot") val plot: String?,
    @SerializedName(value = "movie_image", alternate = ["image"]) val image: String?
)
