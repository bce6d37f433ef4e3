/*
 * Fills an item_category_products row from a ProductBean: the name, the price, up to three label
 * views, a hot marker and a thumbnail. Each of these views is reset or set on every bind, because
 * rows are reused and a value left over from an earlier product would otherwise stay visible.
 */
package com.obdetia.yyb.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.ProductBean
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

class CategoryProductAdapter(private val context: Context?, data: List<ProductBean>) : BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_category_products, data) {

    override fun convert(helper: BaseViewHolder?, item: ProductBean?) {
        if (item != null && helper != null) {
            // Commas in productPrice become line breaks, so "99,199" is shown on two lines. The
            // background resource is the same for every row.
            helper.setText(R.id.tv_product_title, item.productName)
                    .setText(R.id.tv_product_chapterName, item.productPrice?.replace(",", "\n"))
                    .setBackgroundRes(R.id.item_product, R.mipmap.ic_gs_bg)
            // All three label views are hidden first, and only the labels actually present are
            // shown again below.
            helper.setVisible(R.id.tv_bfz, false)
                    .setVisible(R.id.tv_sc, false)
                    .setVisible(R.id.tv_sg, false)

            val tagsStr = item.productLabel
            if (tagsStr != null && tagsStr.isNotEmpty()) {
                // Splitting a non-empty string gives at least one element. For example, "a,b"
                // gives [a, b]: tv_bfz shows a, tv_sc shows b, tv_sg stays hidden, and a fourth
                // label would be ignored.
                val tags = tagsStr.split(",")
                if (tags.isNotEmpty()) {
                    helper.setText(R.id.tv_bfz, tags[0])
                            .setVisible(R.id.tv_bfz, true)

                    if(tags.size > 1){
                        helper.setText(R.id.tv_sc, tags[1])
                                .setVisible(R.id.tv_sc, true)

                    }
                    if(tags.size > 2){
                        helper.setText(R.id.tv_sg, tags[2])
                                .setVisible(R.id.tv_sg, true)
                    }
                }
            }

            // Only a showInHot of exactly 1 shows the marker. INVISIBLE keeps the marker's space
            // in the layout, so the row does not shift.
            if (item.showInHot == 1) {
                helper.getView<ImageView>(R.id.iv_product_hot).visibility = View.VISIBLE
            } else {
                helper.getView<ImageView>(R.id.iv_product_hot).visibility = View.INVISIBLE
            }
            val imgUrl = item.pictureUrl
            if (imgUrl != null && imgUrl.isNotEmpty()) {
                context?.let { ImageLoader.load(it, CommonUtil.getImageUrl(imgUrl), helper.getView(R.id.iv_product_thumbnail)) }
            } else {
                context?.let { ImageLoader.load(it, "", helper.getView(R.id.iv_product_thumbnail)) }
            }
        }
    }
}
