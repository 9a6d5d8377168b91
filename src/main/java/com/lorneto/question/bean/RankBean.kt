/*
 * Holds a record that Gson fills from the JSON keys avatar, id, nickname and grade; every field is
 * a mutable String.
 */
package com.lorneto.question.bean

import com.google.gson.annotations.SerializedName

data class RankBean(
        @SerializedName("avatar")
        var avatar:String,
        @SerializedName("id")
        var id:String,
        @SerializedName("nickname")
        var nickname:String,
        @SerializedName("grade")
        var grade:String
)
