/*
 * Shows the correct answer and the explanation of one ProblemBean in a centred dialog, filling the
 * two text views in loadData.
 */
package com.lorneto.question.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.lorneto.question.R
import com.lorneto.question.base.BaseDialog
import com.lorneto.question.bean.ProblemBean

/**
 * 题目答案Dialog
 */
class ProblemAnswer(mContext: Context, private val bean: ProblemBean) : BaseDialog(mContext) {

    override fun getContentViewId(): Int {
        return R.layout.dialog_problem_answer
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun loadData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_answer).let {
            // String.format renders a null field as the text "null" after the label.
            it.text = String.format("答案：%s", bean.right_answer)
        }
        findViewById<TextView>(R.id.tv_explain).let {
            it.text = String.format("解析：%s", bean.explain)
        }
    }

    override fun initAnimation() {
        window?.setGravity(Gravity.CENTER)
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {

    }

}
