/*
 * Binds each exam to a row with its title, last score and question count.
 */
package com.lorneto.question.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneto.question.R
import com.lorneto.question.bean.ExamBean

class SimulationAdapter(list: List<ExamBean>) : BaseQuickAdapter<ExamBean, BaseViewHolder>(R.layout.item_simulation_list, list) {
    override fun convert(helper: BaseViewHolder, bean: ExamBean) {
        helper.setText(R.id.item_tv_title, bean.title)
        // A negative grade means no attempt and shows 还未考试; otherwise grade 90.0 prints as 90.0分.
        val grade = if (bean.grade < 0) "还未考试" else String.format("%s分", bean.grade)
        val tips = String.format("上次成绩：%s", grade)
        helper.setText(R.id.item_tv_tips, tips)
        val count = String.format("共%s题", bean.count)
        helper.setText(R.id.item_tv_count, count)
    }
}
