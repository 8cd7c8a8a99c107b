/*
 * Gson model holding one series' details plus its episode lists keyed by string.
 */
package com.example.unitv.models

import com.google.gson.annotations.SerializedName

data class SeriesInfo(
    @SerializedName("info") val info: Series,
    @SerializedName("episodes") val episodes: Map<String, List<Episode>>
)
