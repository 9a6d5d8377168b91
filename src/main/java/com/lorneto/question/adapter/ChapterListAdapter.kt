/*
 * Binds each chapter to a row showing its title and its completed-versus-total count.
 */
package com.lorneto.question.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneto.question.R
import com.lorneto.question.bean.ChapterBean

class ChapterListAdapter(list: List<ChapterBean>) : BaseQuickAdapter<ChapterBean, BaseViewHolder>(R.layout.item_chapter_list, list) {
    override fun convert(helper: BaseViewHolder, bean: ChapterBean) {
        helper.setText(R.id.item_tv_title, bean.title)
        // With completeCount 3 and count 10, the progress text reads 完成进度（3/10）.
        val progress = String.format("完成进度（%s/%s）", bean.completeCount, bean.count)
        helper.setText(R.id.item_tv_progress, progress)
    }

}
