/*
 * Handles sign-up: a debounced button validates nickname, phone and a six-character minimum, then
 * after a simulated two-second wait refuses a phone already known to UserInfoHelper or registers
 * it and closes the screen. initPrivacyPolicy turns two bracketed terms in a notice into links
 * that open WebActivity with the matching title.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.lorneto.question.R
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.config.ToolBarConfig
import com.lorneto.question.db.UserInfoHelper
import com.lorneto.question.extension.debounceClick
import com.lorneto.question.utils.RegexUtil
import com.lorneto.question.utils.ToastUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {
    companion object {
        fun start(mContext: Context) {
            val intent = Intent(mContext, RegisterActivity::class.java)
            // With CLEAR_TOP, an instance already in the task is brought forward and the
            // activities above it are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The opening animation runs only when the caller is a BaseActivity; other contexts
            // start the screen without it.
            mContext.startActivity(intent)
            (mContext as? BaseActivity)?.openActivityAnim()
        }
    }

    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        return ToolBarConfig()
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_register
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        initPrivacyPolicy()
        // The checks run in order and the first failure toasts and returns, so an empty nickname
        // hides a bad phone number.
        login_btn.debounceClick(consumer = Consumer {
            // 验证数据合法性
            if (TextUtils.isEmpty(login_et_nickname.text.toString())) {
                ToastUtil.show("用户昵称不能为空")
                return@Consumer
            }

            if (!RegexUtil.checkPhone(login_et_phone.text.toString())) {
                ToastUtil.show("请输入正确的手机号")
                return@Consumer
            }

            // Five characters are rejected and six pass; only length is checked.
            if (login_et_code.text.length < 6) {
                ToastUtil.show("密码长度不能低于6位")
                return@Consumer
            }

            // 模拟网络请求
            showLoading()
            // Fields are read again when the delay ends, so edits made during the two seconds are
            // what gets registered.
            login_btn.postDelayed({
                dismissLoading()

                // A phone number that is already registered is refused and nothing is written.
                if (UserInfoHelper.isExist(login_et_phone.text.toString())) {
                    ToastUtil.show("账户已存在")
                    return@postDelayed
                }

                // Arguments go as phone, the login_et_code text, then nickname.
                UserInfoHelper.register(
                    login_et_phone.text.toString(),
                    login_et_code.text.toString(),
                    login_et_nickname.text.toString()
                )

                ToastUtil.show("注册成功,请重新登录")
                baseFinish()
                baseCloseActivityAnim()
            }, 2000)
        })
    }

    /**
     * 初始化隐私政策
     */
    private fun initPrivacyPolicy() {
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_privacyPolicy.movementMethod = LinkMovementMethod.getInstance()
        val message = "点击登录即表示同意《服务协议》和《隐私政策》"
        val privacyPolicyStr = SpannableString(message)
        // The prefix before the first term is nine characters, so 《服务协议》 spans 9–15 (six
        // characters with its brackets) and 《隐私政策》 spans 16–22, the end of the message.
        privacyPolicyStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(
                    context,
                    "服务协议"
                )
            }
        }, message.lastIndexOf("《服务协议》"), message.lastIndexOf("《服务协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyPolicyStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.start(context, "隐私政策")
            }
        }, message.lastIndexOf("《隐私政策》"), message.lastIndexOf("《隐私政策》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_privacyPolicy.text = privacyPolicyStr
    }
}
