package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

/**
 * Binds the article title and cover. With a null or empty coverUrl the ImageView is cleared, so a
 * recycled row never shows an earlier article's cover; with a null context nothing is loaded.
 */
class DataListAdapter(private val context: Context?, datas: List<ArticalBean>) : BaseQuickAdapter<ArticalBean, BaseViewHolder>(R.layout.item_data_list, datas) {
    override fun convert(helper: BaseViewHolder?, item: ArticalBean?) {
        if (item != null && helper != null) {
            helper.setText(R.id.tv_center,item.articleName)
            val imgUrl = item.coverUrl
            if (imgUrl != null && imgUrl.isNotEmpty()) {
                context?.let { ImageLoader.load(it, CommonUtil.getImageUrl(imgUrl), helper.getView(R.id.iv_help)) }
            } else {
                ImageLoader.load(context, "", helper.getView(R.id.iv_help))
            }
        }
    }
}
