/*
 * Binds each HomeMenu to an item_home_menu row, using categoryName as the title and loading the
 * icon field, not bgimage, through CommonUtil.getImageUrl and ImageLoader.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.HomeMenu
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

class HomeMenuAdapter(private val context: Context?, datas: List<HomeMenu>) : BaseQuickAdapter<HomeMenu, BaseViewHolder>(R.layout.item_home_menu, datas) {
    override fun convert(helper: BaseViewHolder?, item: HomeMenu?) {
        if (item != null && helper != null) {
            helper.setText(R.id.home_menu_title, item.categoryName)
            val imgUrl = item.icon
            // A null or empty icon still reaches ImageLoader, with an empty address, for the same
            // view. With a null context, neither load happens.
            if (imgUrl != null && imgUrl.isNotEmpty()) {
                context?.let { ImageLoader.load(it, CommonUtil.getImageUrl(imgUrl), helper.getView(R.id.home_menu_img)) }
            } else {
                context?.let { ImageLoader.load(it, "", helper.getView(R.id.home_menu_img)) }
            }
        }
    }
}
