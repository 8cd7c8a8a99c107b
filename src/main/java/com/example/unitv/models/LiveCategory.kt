/*
 * Gson model of a live category; implementing Categorizable lets it share CategoriaAdapter with
 * VOD categories, and KidsFragment tells the two apart by type.
 */
package com.example.unitv.models

import com.example.unitv.adapters.Categorizable
import com.google.gson.annotations.SerializedName

data class LiveCategory(
    @SerializedName("category_id") override val categoryId: String,
    @SerializedName("category_name") override val categoryName: String,
    @SerializedName("parent_id") val parentId: Int
) : Categorizable
