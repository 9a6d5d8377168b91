package com.lorneto.question.db

import org.litepal.crud.LitePalSupport

/**
 * A registered account (LitePal model); time is when it was made, in milliseconds.
 */
class UserInfoDb(
    var time: Long = 0,
    var phone: String = "",
    var password: String = "",
    var nickname: String = ""
) : LitePalSupport()
