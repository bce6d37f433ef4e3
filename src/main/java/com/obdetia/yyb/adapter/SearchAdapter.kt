/*
 * Binds search results from ArticalBean: name and description as text, a circular cover image, and
 * a category label with a video icon chosen from kind.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

class SearchAdapter(private val context: Context?, datas: MutableList<ArticalBean>) : BaseQuickAdapter<ArticalBean, BaseViewHolder>(R.layout.item_search, datas) {
    override fun convert(helper: BaseViewHolder?, item: ArticalBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.tv_product_title, item.articleName)
                .setText(R.id.tv_product_chapterName, item.articleDesc)
        // A null or empty coverUrl still triggers a load with an empty path; otherwise the path is
        // expanded by CommonUtil.getImageUrl.
        if (item.coverUrl == null || item.coverUrl.length <= 0) {
            context?.let { ImageLoader.loadCircular(it, "", helper.getView(R.id.iv_product_thumbnail), 20) }
        } else {
            context?.let { ImageLoader.loadCircular(it, CommonUtil.getImageUrl(item.coverUrl), helper.getView(R.id.iv_product_thumbnail), 20) }
        }
        var categoryname = ""
        // The icon is made visible first because rows are reused; only kinds 1 and 5 then hide it
        // with setGone(..., false), so kind 3 shows "产品讲解" with the icon, and an unknown kind
        // shows an empty label with the icon.
        helper.setVisible(R.id.iv_samll_video, true)
        when (item.kind) {
            1 -> {
                categoryname = "资料中心"
                helper.setGone(R.id.iv_samll_video, false)
            }
            2 -> categoryname = "培训课程"
            3 -> categoryname = "产品讲解"
            4 -> categoryname = "大咖分享"
            5 -> {
                categoryname = "百科"
                helper.setGone(R.id.iv_samll_video, false)
            }
        }
        helper.setText(R.id.tv_categoryname, categoryname)
    }
}
