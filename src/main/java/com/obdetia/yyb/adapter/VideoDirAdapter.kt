/*
 * Lists video chapters from DirBean, showing each chapterName and a playing marker.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.DirBean

/**
 * <p>描述：视频目录<p>
 */
class VideoDirAdapter(private val context: Context?, datas: MutableList<DirBean>) : BaseQuickAdapter<DirBean, BaseViewHolder>(R.layout.item_video_dir, datas) {
    override fun convert(helper: BaseViewHolder?, item: DirBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.tv_product_title, item.chapterName)
        // setVisible switches tv_playing between VISIBLE and INVISIBLE, so the marker keeps its
        // space and each rebind resets it for reused rows.
        if (item.isPlaying){
            helper.setVisible(R.id.tv_playing, true)
        }else{
            helper.setVisible(R.id.tv_playing, false)
        }
    }
}
