/*
 * Gson model of the account status and expiry; both may be null.
 */
package com.example.unitv.models

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("status") val status: String?,
    @SerializedName("exp_date") val exp_date: Long?
)
