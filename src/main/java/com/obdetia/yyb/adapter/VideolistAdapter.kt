/*
 * Binds every ArticalBean to a video row with name, description, category name and a circular
 * cover, and routes taps on the study button to the adapter's child-click listener.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

/**
 * <p>描述：所有视频列表<p>
 */
class VideolistAdapter(private val context: Context?, datas: MutableList<ArticalBean>) : BaseQuickAdapter<ArticalBean, BaseViewHolder>(R.layout.item_video_list, datas) {
    override fun convert(helper: BaseViewHolder?, item: ArticalBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.tv_product_title, item.articleName)
                .setText(R.id.tv_product_chapterName, item.articleDesc)
                .setText(R.id.tv_categoryname, item.categoryName)
                .addOnClickListener(R.id.bt_study)
        // A null or empty coverUrl loads an empty path; otherwise CommonUtil.getImageUrl builds
        // it.
        if (item.coverUrl == null || item.coverUrl.length <= 0) {
            context?.let { ImageLoader.loadCircular(it, "", helper.getView(R.id.iv_product_thumbnail), 20) }
        } else {
            context?.let { ImageLoader.loadCircular(it, CommonUtil.getImageUrl(item.coverUrl), helper.getView(R.id.iv_product_thumbnail), 20) }

        }
    }
}
