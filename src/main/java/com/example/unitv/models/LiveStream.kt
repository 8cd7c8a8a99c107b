/*
 * Gson model of a live channel; categoryId is a string compared by plain equality with the
 * category ids.
 */
package com.example.unitv.models

import com.google.gson.annotations.SerializedName

data class LiveStream(
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("stream_icon") val streamIcon: String?,
    @SerializedName("category_id") val categoryId: String
)
