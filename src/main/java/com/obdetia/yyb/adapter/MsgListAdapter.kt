/*
 * Binds each HelpBean in a recycled list row: title, content and a publish-time label are set as
 * text, a read marker is shown or hidden from lookStatus, and the row shows either its picture or
 * its content text depending on whether pictureUrl has a value. BaseQuickAdapter calls convert
 * once per bound row, so every branch sets visibility explicitly to undo what a reused row showed
 * before.
 */
package com.obdetia.yyb.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.HelpBean
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

class MsgListAdapter(private val context: Context?, datas: MutableList<HelpBean>) : BaseQuickAdapter<HelpBean, BaseViewHolder>(R.layout.item_msg_list, datas) {
    override fun convert(helper: BaseViewHolder?, item: HelpBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.tv_help_title, item.title)
                .setText(R.id.tv_center, item.content)
                .setText(R.id.tv_help_time, "发布时间：" + item.createTime)
        // Only lookStatus 1 hides iv_read; 0, 2 or any other value shows it.
        if (item.lookStatus == 1){
            helper.getView<ImageView>(R.id.iv_read).visibility = View.GONE
        }else{
            helper.getView<ImageView>(R.id.iv_read).visibility = View.VISIBLE
        }
        if (item.pictureUrl == null || item.pictureUrl.length <= 0) {
            context?.let { ImageLoader.load(it, "", helper.getView(R.id.iv_help)) }
            helper.getView<TextView>(R.id.tv_center).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_help).visibility = View.GONE
        } else {
            context?.let { ImageLoader.load(it, CommonUtil.getImageUrl(item.pictureUrl), helper.getView(R.id.iv_help)) }
            helper.getView<ImageView>(R.id.iv_help).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_center).visibility = View.GONE

        }
    }
}
