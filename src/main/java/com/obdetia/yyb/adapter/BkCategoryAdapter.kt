/*
 * Binds each HomeMenu to an item_bk_category row: categoryName goes to the name text view, and
 * bgimage, passed through CommonUtil.getImageUrl, is loaded into the image view by ImageLoader.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.HomeMenu
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

class BkCategoryAdapter(private val context: Context?, datas: List<HomeMenu>) : BaseQuickAdapter<HomeMenu, BaseViewHolder>(R.layout.item_bk_category, datas) {
    override fun convert(helper: BaseViewHolder?, item: HomeMenu?) {
        if (item != null && helper != null) {
            helper.setText(R.id.home_menu_name, item.categoryName)
            val imgUrl = item.bgimage
            // A null and an empty bgimage both take the else branch, which still calls
            // ImageLoader, with an empty address. With a null context, neither branch makes a load
            // call for the image.
            if (imgUrl != null && imgUrl.isNotEmpty()) {
                context?.let { ImageLoader.load(it, CommonUtil.getImageUrl(imgUrl), helper.getView(R.id.home_menu_img)) }
            } else {
                context?.let { ImageLoader.load(it, "", helper.getView(R.id.home_menu_img)) }
            }
        }
    }
}
