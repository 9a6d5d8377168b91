/*
 * Shows one numbered cell per problem, styled by answered state, or by right versus wrong answer
 * once grading is switched on.
 */
package com.lorneto.question.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneto.question.R
import com.lorneto.question.base.BaseApplication
import com.lorneto.question.bean.ProblemBean

class AnswerSheetAdapter(list: List<ProblemBean>) : BaseQuickAdapter<ProblemBean, BaseViewHolder>(R.layout.item_answer_sheet, list) {
    /**
     * Grading mode: while false, cells show answered versus unanswered; while true, they show
     * right versus wrong.
     */
    private var isCorrect = false
    override fun convert(helper: BaseViewHolder, bean: ProblemBean) {
        // The cell label is the 1-based position, so the third item reads 3.
        helper.setText(R.id.item_tv, (helper.adapterPosition + 1).toString())
        val isSelect = !TextUtils.isEmpty(bean.my_answer)
        if (isCorrect)
            helper.setBackgroundRes(R.id.item_tv, if (TextUtils.equals(bean.right_answer, bean.my_answer)) R.drawable.bg_answer_sheet_correct else R.drawable.bg_answer_sheet_error)
        else
            helper.setBackgroundRes(R.id.item_tv, if (isSelect) R.drawable.bg_answer_sheet_check else R.drawable.bg_answer_sheet)

        // Text is white on any filled or graded background, and stays blue only on an unanswered
        // cell outside grading.
        helper.setTextColor(R.id.item_tv, BaseApplication.getResColor(if (isSelect || isCorrect) R.color.colorWhite else R.color.color_blue))

    }

    /**
     * Rebinds every row so all cells switch style at once.
     */
    fun changeCorrect(isCorrect: Boolean) {
        this.isCorrect = isCorrect
        notifyDataSetChanged()
    }
}
