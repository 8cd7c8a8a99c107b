/*
 * Gson model wrapping a response's optional user_info object.
 */
package com.example.unitv.models

import com.google.gson.annotations.SerializedName

data class UserApiResponse(
    @SerializedName("user_info")
    val userInfo: UserInfo?
)
