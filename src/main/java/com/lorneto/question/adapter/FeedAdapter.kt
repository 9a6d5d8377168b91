/*
 * Binds each feed entry to a row showing its title, type and time as given; the entry's id and
 * desc are not shown.
 */
package com.lorneto.question.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneto.question.R
import com.lorneto.question.bean.FeedBean

class FeedAdapter(list: List<FeedBean>) : BaseQuickAdapter<FeedBean, BaseViewHolder>(R.layout.item_feed, list) {
    override fun convert(helper: BaseViewHolder, bean: FeedBean) {
        helper.setText(R.id.item_tv_label, bean.title)
        helper.setText(R.id.item_tv_type, bean.type)
        helper.setText(R.id.item_tv_time, bean.time)
    }
}
