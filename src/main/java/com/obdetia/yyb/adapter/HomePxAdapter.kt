/*
 * Binds each ArticalBean to an item_home_px row with two text lines, articleName and then
 * categoryName, plus the cover image loaded via CommonUtil.getImageUrl and ImageLoader.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

class HomePxAdapter(private val context: Context?, datas: List<ArticalBean>) : BaseQuickAdapter<ArticalBean, BaseViewHolder>(R.layout.item_home_px, datas) {
    override fun convert(helper: BaseViewHolder?, item: ArticalBean?) {
        if (item != null && helper != null) {
            helper.setText(R.id.home_menu_title, item.articleName)
            helper.setText(R.id.home_menu_title2, item.categoryName)
            val imgUrl = item.coverUrl
            // For a null or empty coverUrl, the view is still passed to ImageLoader, with an empty
            // address. A null context leaves both branches without a load call.
            if (imgUrl != null && imgUrl.isNotEmpty()) {
                context?.let { ImageLoader.load(it, CommonUtil.getImageUrl(imgUrl), helper.getView(R.id.home_menu_img)) }
            } else {
                context?.let { ImageLoader.load(it, "", helper.getView(R.id.home_menu_img)) }
            }
        }
    }
}
