/*
 * Binds each ArticalBean to an item_surgery_list row, showing articleName as the title and the
 * coverUrl image, resolved through CommonUtil.getImageUrl, via ImageLoader.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

class BkDetailListAdapter(private val context: Context?, datas: List<ArticalBean>) : BaseQuickAdapter<ArticalBean, BaseViewHolder>(R.layout.item_surgery_list, datas) {
    override fun convert(helper: BaseViewHolder?, item: ArticalBean?) {
        if (item != null && helper != null) {
            helper.setText(R.id.tv_help_title, item.articleName)
            val imgUrl = item.coverUrl
            // Both null and empty coverUrl fall through to a load with an empty address, so the
            // recycled row's ImageView is still passed to ImageLoader. A null context skips both
            // loads.
            if (imgUrl != null && imgUrl.isNotEmpty()) {
                context?.let { ImageLoader.load(it, CommonUtil.getImageUrl(imgUrl), helper.getView(R.id.iv_help)) }
            } else {
                context?.let { ImageLoader.load(it, "", helper.getView(R.id.iv_help)) }
            }
        }
    }
}
