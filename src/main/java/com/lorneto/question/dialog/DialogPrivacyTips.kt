/*
 * Shows a privacy notice dialog that the user cannot dismiss by tapping outside or pressing back.
 * initView builds the notice text with two tappable quoted phrases, each opening WebActivity with
 * its own title. viewLoaded wires the two buttons: agree records the choice through
 * TipsUtils.updatePrivacyTips and closes the dialog, while close also finishes the host activity.
 * onStart runs after the dialog window exists and sets its width.
 */
package com.lorneto.question.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorneto.question.R
import com.lorneto.question.base.BaseDialogFragment
import com.lorneto.question.extension.debounceClick
import com.lorneto.question.ui.WebActivity
import com.lorneto.question.utils.ScreenUtil
import com.lorneto.question.utils.TipsUtils

import io.reactivex.functions.Consumer

/**
 * 隐私提示
 */
class DialogPrivacyTips : BaseDialogFragment() {

    companion object {

        const val TAG = "privacy_tips"

        fun newInstance() = DialogPrivacyTips()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_privacy_tips
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_content).let {
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it
            // the spans would not react.
            it.movementMethod = LinkMovementMethod.getInstance()
            val text = "为带给您更好的用户体验，我们向您提供即时通讯、内容分享等服务，我们需要向您收集，包括" +
                "但不限于：设备信息、操作日志、使用行为等个人信息。请务必阅读、理解“服务协议”和“隐私" +
                "政策”条款。请点击“确认”开始接受我们的服务。"
            val spannableString = SpannableString(text)
            // Each span starts where the quoted phrase is found and covers 6 characters, the
            // four-character phrase plus its two quote marks.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // activity is null once the fragment is detached; in that case the tap opens
                    // nothing.
                    activity?.let { WebActivity.start(it, "服务协议") }
                }
            }, text.lastIndexOf("“服务协议”"), text.lastIndexOf("“服务协议”") + 6, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    activity?.let { WebActivity.start(it, "隐私政策") }
                }
            }, text.lastIndexOf("“隐私政策”"), text.lastIndexOf("“隐私政策”") + 6, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = spannableString
        }

    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.btn_agree).let {
            it.debounceClick(consumer = Consumer {
                // Agreeing records the consent before closing, so the tip is recorded only on this
                // path.
                TipsUtils.updatePrivacyTips()
                baseDismiss()
            })
        }

        requireView().findViewById<TextView>(R.id.btn_close).let {
            it.debounceClick(consumer = Consumer {
                // Declining closes the dialog and then the host activity.
                baseDismiss()
                activity?.finish()
            })
        }

        // 无法解散
        isCancelable = false
        // Both the fragment flag and the dialog's own flag are set so that the back key cannot
        // dismiss it.
        dialog?.setCancelable(false)

        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun initAnimation() {
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onStart() {
        super.onStart()
        //宽度为屏幕宽度减去80dp
        dialog?.window?.let {
            // For example, if getPxByDp(80) returns 240 on a 1080-pixel-wide screen, the dialog is
            // 840 pixels wide and as tall as its content.
            it.setLayout((ScreenUtil.getScreenWidth() - ScreenUtil.getPxByDp(80)),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

}
