/*
 * Binds each option to a row, putting its value in the key view and its answer text beside it, and
 * highlights selected options.
 */
package com.lorneto.question.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneto.question.R
import com.lorneto.question.base.BaseApplication
import com.lorneto.question.bean.ProblemOptionBean

/**
 * isMultiple is fixed per adapter and picks the multiple-choice or single-choice background set;
 * selection itself comes from each bean's isSelect.
 */
class ProblemOptionAdapter(private val isMultiple: Boolean, list: List<ProblemOptionBean>) : BaseQuickAdapter<ProblemOptionBean, BaseViewHolder>(R.layout.item_problem_option, list) {
    override fun convert(helper: BaseViewHolder, bean: ProblemOptionBean) {
        helper.setText(R.id.item_tv_key, bean.value)
        helper.setText(R.id.item_tv_value, bean.answer)

        helper.setTextColor(R.id.item_tv_key, BaseApplication.getResColor(if (bean.isSelect) R.color.colorWhite else R.color.color_blue))
        if (isMultiple) {
            helper.setBackgroundRes(R.id.item_tv_key, if (bean.isSelect) R.drawable.bg_option_multiple_check else R.drawable.bg_option_multiple)
        } else
            helper.setBackgroundRes(R.id.item_tv_key, if (bean.isSelect) R.drawable.bg_option_single_check else R.drawable.bg_option_single)
    }
}
