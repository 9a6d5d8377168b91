/*
 * Runs the login screen. It checks the phone format and a non-empty password locally, then shows
 * loading for a fixed two seconds before checking the account through UserInfoHelper. On success
 * it stores a token through LoginHelper, opens MainActivity and finishes. On start it may show the
 * privacy dialog and seeds a built-in test account if absent. The agreement text gets two tappable
 * links to WebActivity, and the register button opens RegisterActivity.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorneto.question.R
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.config.ToolBarConfig
import com.lorneto.question.db.LoginHelper
import com.lorneto.question.db.UserInfoHelper
import com.lorneto.question.dialog.DialogPrivacyTips
import com.lorneto.question.extension.debounceClick
import com.lorneto.question.utils.RegexUtil
import com.lorneto.question.utils.ToastUtil
import com.lorneto.question.utils.TipsUtils

class LoginActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {}

    /**
     * A default ToolBarConfig is returned, so no custom toolbar settings are applied here.
     */
    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        return ToolBarConfig()
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        initPrivacyPolicy()
        // The phone format is checked first, then the password field; each failure shows a toast
        // and returns before loading starts.
        findViewById<TextView>(R.id.login_btn).debounceClick {
            if (!RegexUtil.checkPhone(findViewById<EditText>(R.id.login_et_phone).text.toString())) {
                ToastUtil.show("请输入正确的手机号");
                return@debounceClick
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.login_et_code).text.toString())) {
                ToastUtil.show("密码不能为空");
                return@debounceClick
            }
            showLoading()
            // The fields are read again when this delayed block runs after 2000 ms, so edits made
            // during the wait are what gets checked.
            findViewById<TextView>(R.id.login_btn).postDelayed({
                dismissLoading()
                // Existence is checked before login so that an unknown account and a wrong
                // password produce different toasts; login returning null counts as a failed
                // password.
                if (!UserInfoHelper.isExist(findViewById<EditText>(R.id.login_et_phone).text.toString())) {
                    ToastUtil.show("账户不存在")
                    return@postDelayed
                }
                if (UserInfoHelper.login(
                        findViewById<EditText>(R.id.login_et_phone).text.toString(),
                        findViewById<EditText>(R.id.login_et_code).text.toString()
                    ) == null
                ) {
                    ToastUtil.show("密码错误")
                    return@postDelayed
                }
                // The token is updated with the phone only after a successful login; this screen
                // is then closed through baseFinish once MainActivity has been started.
                LoginHelper.updateToken(findViewById<EditText>(R.id.login_et_phone).text.toString())
                MainActivity.start(context)
                baseFinish()
            }, 2000)
        }
        findViewById<TextView>(R.id.register_btn).debounceClick {
            RegisterActivity.start(context)
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // The privacy dialog appears only when TipsUtils.isPrivacyTips returns true.
        if (TipsUtils.isPrivacyTips()) DialogPrivacyTips.newInstance()
            .show(supportFragmentManager, DialogPrivacyTips.TAG)
        // The test account is registered only when it does not already exist, so repeated launches
        // do not register it again.
        if (!UserInfoHelper.isExist("18000000000")) UserInfoHelper.register(
            "18000000000",
            "a12345678%",
            "仁信题库测试账号"
        )
    }

    /**
     * LinkMovementMethod is what lets taps on a ClickableSpan reach onClick. Each span runs from
     * lastIndexOf of the title to that index plus its length. The text begins with 9 characters
     * before the first title, so the service agreement link covers indices 9 to 15, and the
     * privacy policy link covers 16 to 22.
     */
    private fun initPrivacyPolicy() {
        findViewById<TextView>(R.id.tv_privacyPolicy).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_privacyPolicy).text =
            SpannableString("点击登录即表示同意《服务协议》和《隐私政策》").apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebActivity.start(context, "服务协议")
                    }
                },
                    lastIndexOf("《服务协议》"),
                    lastIndexOf("《服务协议》") + "《服务协议》".length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebActivity.start(context, "隐私政策")
                    }
                },
                    lastIndexOf("《隐私政策》"),
                    lastIndexOf("《隐私政策》") + "《隐私政策》".length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
    }

    companion object {
        /**
         * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing LoginActivity in the
         * task; the transition animation runs only when the caller is a BaseActivity.
         */
        fun start(mContext: Context) {
            val intent = Intent(mContext, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            mContext.startActivity(intent)
            if (mContext is BaseActivity) mContext.openActivityAnim()
        }
    }
}
