/*
 * Registers and checks users stored through LitePal, keyed by phone number. Passwords are kept as
 * "salt:hash", where the hash is PBKDF2 over the password with the salt text. Login splits the
 * stored value to recover the salt and recomputes the hash for comparison.
 */
package com.lorneto.question.db

import android.text.TextUtils
import android.util.Base64
import org.litepal.LitePal
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object UserInfoHelper {
    fun register(phone: String, password: String, nickname: String): Boolean {
        // A duplicate phone number is refused before anything is saved.
        if (isExist(phone)) {
            return false
        }
        // Only a salted PBKDF2 hash of the password is stored, as "salt:hash".
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val userInfo = UserInfoDb(System.currentTimeMillis(), phone, hash(password, Base64.encodeToString(salt, Base64.NO_WRAP)), nickname)
        return userInfo.save()
    }

    fun login(phone: String, password: String): UserInfoDb? {
        val userInfo = LitePal.where("phone = ?", phone).findFirst(UserInfoDb::class.java) ?: return null
        // Base64 output never contains ':', so the text before the first ':' is the whole salt,
        // and an equal recomputed string means the password matches.
        return if (userInfo.password == hash(password, userInfo.password.substringBefore(':'))) userInfo else null
    }

    private fun hash(password: String, salt: String): String {
        // The Base64 salt string's bytes, not the raw random bytes, feed PBKDF2, with 10000
        // iterations and a 256-bit key.
        val spec = PBEKeySpec(password.toCharArray(), salt.toByteArray(), 10000, 256)
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return salt + ":" + Base64.encodeToString(key, Base64.NO_WRAP)
    }

    fun isExist(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) {
            return false
        }
        return LitePal.isExist(UserInfoDb::class.java, "phone = ?", phone)
    }
}
