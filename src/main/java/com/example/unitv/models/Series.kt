/*
 * Holds one series entry read from JSON, with non-null fields for identity, artwork and category
 * and nullable ones for optional metadata. Each property lists alternate JSON keys so that feeds
 * naming the same value differently fill one field. Gson reads the alternates only when
 * deserializing and always writes the primary name.
 */
package com.example.unitv.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson serializes and deserializes this class through SeriesTypeAdapter instead of its default
 * reflective adapter, so the key mappings below apply only as far as that adapter relies on them.
 */
@JsonAdapter(SeriesTypeAdapter::class)
data class Series(
    @SerializedName(value = "num", alternate = ["index","position"]) val num: Int,
    @SerializedName(value = "name", alternate = ["title"]) val name: String,
    @SerializedName(value = "series_id", alternate = ["id","seriesId"]) val seriesId: Int,
    @SerializedName(
        value = "cover",
        alternate = ["cover_big", "poster", "image", "thumbnail", "stream_icon"]
    ) val cover: String,
    @SerializedName(value = "plot", alternate = ["overview", "description", "synopsis"]) val plot: String?,
    @SerializedName(value = "cast", alternate = ["actors","starring"]) val cast: String?,
    @SerializedName(value = "director",  alternate = ["directors", "creator"]) val director: String?,
    @SerializedName(value = "genre",  alternate = ["genres", "category", "categories"]) val genre: String?,
    @SerializedName(value = "releaseDate", alternate = ["release_date", "first_air_date", "air_date"]) val releaseDate: String?,
    @SerializedName(value = "last_modified", alternate = ["lastModified","updated_at","last_update"]) val lastModified: String?,
    @SerializedName(value = "rating", alternate = ["vote_average", "imdb_rating"]) val rating: String?,
    @SerializedName(value = "rating_5based", alternate = ["rating5Based","rating5","stars"]) val rating5Based: Double?,
    @SerializedName(value = "category_id", alternate = ["categoryId","category"]) val categoryId: String,
    @SerializedName(value = "category_name",alternate = ["categoryName","category_label"]) val categoryName: String,
) : Serializable
