/*
 * Binds each SurgeryBean to a row holding its title and an image.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.SurgeryBean
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader

class SurgeryListAdapter(private val context: Context?, datas: MutableList<SurgeryBean>) : BaseQuickAdapter<SurgeryBean, BaseViewHolder>(R.layout.item_surgery_list, datas) {
    override fun convert(helper: BaseViewHolder?, item: SurgeryBean?) {
        item ?: return
        helper ?: return
        helper.setText(R.id.tv_help_title, item.title)
        // When pictureUrl is null or empty, ImageLoader still receives an empty path; otherwise
        // the URL comes from CommonUtil.getImageUrl. Visibility of iv_help is never changed here,
        // and a null context skips loading entirely.
        if (item.pictureUrl == null || item.pictureUrl.length <= 0) {
            context?.let { ImageLoader.load(it, "", helper.getView(R.id.iv_help)) }
        } else {
            context?.let { ImageLoader.load(it, CommonUtil.getImageUrl(item.pictureUrl), helper.getView(R.id.iv_help)) }

        }
    }
}
