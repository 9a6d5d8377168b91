/*
 * Binds ranking entries to rows with nickname, avatar, place marker and correct rate; the place
 * comes from the row's adapter position, so the list must already be in rank order.
 */
package com.lorneto.question.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneto.question.R
import com.lorneto.question.bean.RankBean

class RankAdapter(list: List<RankBean>) : BaseQuickAdapter<RankBean, BaseViewHolder>(R.layout.item_rank, list) {
    override fun convert(helper: BaseViewHolder, bean: RankBean) {
        helper.setText(R.id.people_top_item_tv_name, bean.nickname)
        // When avatar is null or empty, a bundled default image is used; otherwise Glide loads the
        // bean's avatar value.
        val pic = helper.getView<ImageView>(R.id.people_top_item_pic)
        if (pic != null) {
            if (TextUtils.isEmpty(bean.avatar))
                pic.setImageResource(R.mipmap.pic_default_user_avatar)
            else
                Glide.with(mContext).load(bean.avatar).into(pic)
        }

        // The first three places show a medal icon, the rest show their rank number
        val tvTag = helper.getView<TextView>(R.id.people_top_item_tv_tag)
        val picTag = helper.getView<ImageView>(R.id.people_top_item_pic_tag)
        // Positions 0 to 2 hide the number and show a medal; both views are set on every bind
        // because rows are recycled.
        if (helper.adapterPosition <= 2) {
            tvTag.visibility = View.INVISIBLE
            picTag.visibility = View.VISIBLE
        } else {
            tvTag.visibility = View.VISIBLE
            picTag.visibility = View.INVISIBLE
        }
        if (helper.adapterPosition == 0) {
            picTag.setImageResource(R.mipmap.icon_people_top_1)
        } else if (helper.adapterPosition == 1) {
            picTag.setImageResource(R.mipmap.icon_people_top_2)
        } else if (helper.adapterPosition == 2) {
            picTag.setImageResource(R.mipmap.icon_people_top_3)
        } else {
            // From position 3 on, the number is the position plus one, so the fourth row shows 4.
            tvTag.text = (helper.adapterPosition + 1).toString()
        }

        // %% prints a literal percent sign, so grade 85.5 gives 正确率：85.5%.
        val percent = String.format("正确率：%s%%", bean.grade)
        helper.setText(R.id.people_top_item_tv_address, percent)
    }

}
