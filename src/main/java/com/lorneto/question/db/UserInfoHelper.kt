package com.lorneto.question.db

import android.text.TextUtils
import org.litepal.LitePal

object UserInfoHelper {
    fun register(phone: String, password: String, nickname: String): Boolean {
        if (isExist(phone)) {
            return false
        }
        val userInfo = UserInfoDb(System.currentTimeMillis(), phone, password, nickname)
        return userInfo.save()
    }

    fun login(phone: String, password: String): UserInfoDb? {
        return LitePal.where("phone = ? and password = ?", phone, password).findFirst(UserInfoDb::class.java)
    }

    fun isExist(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) {
            return false
        }
        return LitePal.isExist(UserInfoDb::class.java, "phone = ?", phone)
    }
}
