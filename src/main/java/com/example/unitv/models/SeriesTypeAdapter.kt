/*
 * Converts Series to and from JSON for Gson, accepting several alternative key names per field on
 * input. deserialize reads each field through jStr, jInt or jDouble, which take the first key, in
 * the order listed, that is present and not JSON null. Required fields fall back to 0 or an empty
 * string, and optional ones fall back to null. serialize writes one fixed key per field, and
 * deserialize also accepts each of those keys. The adapter keeps no state between calls.
 */
package com.example.unitv.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SeriesTypeAdapter : JsonDeserializer<Series>, JsonSerializer<Series> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Series {
        // Input that is not a JSON object, such as an array or primitive, makes asJsonObject
        // throw.
        val o = json.asJsonObject

        // The key lists overlap: an object whose only category key is "category" fills both genre
        // and categoryId from that value.
        return Series(
            // REQUIRED (non-null)
            num = jInt(o, arrayOf("num", "index", "position"), 0), // Int
            name = jStr(o, arrayOf("name", "title"), "") ?: "", // String
            seriesId = jInt(o, arrayOf("series_id", "id", "seriesId"), 0), // Int
            cover = jStr(o, arrayOf("cover", "cover_big", "poster", "image", "thumbnail", "stream_icon"), "") ?: "", // String

            // OPTIONALS
            plot = jStr(o, arrayOf("plot", "overview", "description", "synopsis")),  // String?
            cast = jStr(o, arrayOf("cast", "actors", "starring")), // String?
            director = jStr(o, arrayOf("director", "directors", "creator")), // String?
            genre = jStr(o, arrayOf("genre", "genres", "category", "categories")), // String?
            releaseDate = jStr(o, arrayOf("releaseDate", "release_date", "first_air_date", "air_date")), // String?
            lastModified = jStr(o, arrayOf("last_modified", "lastModified", "updated_at", "last_update")), // String?
            rating = jStr(o, arrayOf("rating", "vote_average", "imdb_rating")), // String?
            rating5Based = jDouble(o, arrayOf("rating_5based", "rating5Based", "rating5", "stars")), // Double?

            // Category fields
            categoryId = jStr(o, arrayOf("category_id", "categoryId", "category"), "") ?: "", // String
            categoryName = jStr(o, arrayOf("category_name", "categoryName", "category_label"), "") ?: "" // String
        )
    }

    override fun serialize(
        src: Series,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val o = JsonObject()
        o.addProperty("num", src.num)
        o.addProperty("name", src.name)
        o.addProperty("series_id", src.seriesId)
        o.addProperty("cover", src.cover)
        o.addProperty("plot", src.plot)
        o.addProperty("cast", src.cast)
        o.addProperty("director", src.director)
        o.addProperty("genre", src.genre)
        o.addProperty("releaseDate", src.releaseDate)
        o.addProperty("last_modified", src.lastModified)
        o.addProperty("rating", src.rating)
        // rating_5based is left out entirely when null, while null strings passed to addProperty
        // are stored as JsonNull, which deserialize then skips.
        src.rating5Based?.let { o.addProperty ("rating_5based", it) }
        o.addProperty ("category_id", src.categoryId)
        o.addProperty ("category_name", src.categoryName)
        return o
    }

    // Returns the first non-null value among the keys as a String, or default ---
    private fun jStr(o: JsonObject, keys: Array<String>, default: String? = null): String? {
        for (k in keys) {
            // Absent keys and explicit nulls are both skipped, so a null "name" falls through to
            // "title".
            if (o.has(k) && !o.get(k).isJsonNull) {
                // Strings come back unquoted and numbers as their text, so 7.5 becomes "7.5";
                // booleans, arrays and objects fall through to toString and come back as JSON text
                // such as "true" or "[1,2]".
                return o.get(k).let { el ->
                    if (el.isJsonPrimitive && el.asJsonPrimitive.isString) el.asString
                    else if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) el.asNumber.toString()
                    else el.toString()
                }
            }
        }
        return default
    }

    // Returns the first value among the keys parsed as Int, or default ---
    private fun jInt(o: JsonObject, keys: Array<String>, default: Int = 0): Int {
        // Only the first present value is parsed, so "num":"3.0" or "num":"x" yields the default 0
        // even when "index" holds 2.
        return jStr(o, keys)?.toIntOrNull() ?: default
    }
    // Returns the first value among the keys parsed as Double, or default ---
    private fun jDouble(o: JsonObject, keys: Array<String>, default: Double? = null): Double? {
        // The string "4.5" and the number 4.5 both give 4.5; unparseable text gives the default,
        // which is null unless a caller passes one.
        return jStr(o, keys)?.toDoubleOrNull() ?: default
    }
}
