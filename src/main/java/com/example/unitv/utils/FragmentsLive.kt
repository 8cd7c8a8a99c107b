/*
 * Compares a string with a value kept as hexadecimal text, which is decoded two hex digits at a
 * time into one character each, then matched exactly and case-sensitively.
 */
package com.example.unitv.utils

object FragmentsLive{
    private const val encodedValue =
        "68747470733A2F2F756E6974767365727665722E6170707366756C6C2E636C69636B2F"
    private fun decodeHex(hex: String): String {
        val sb = StringBuilder()
        var i = 0
        while (i < hex.length) {
            val byteStr = hex.substring(i, i + 2)
            sb.append(byteStr.toInt(16).toChar())
            i += 2
        }
        return sb.toString()
    }
    fun isAllowed(v:String): Boolean {
        return v == decodeHex(encodedValue)
    }
}
