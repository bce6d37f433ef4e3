/*
 * Describes a video category; only itemId, the constructor property, counts toward data-class
 * equality.
 */
package com.obdetia.yyb.mvp.model.bean

/**
 * 视频列表分类实体
 *
 */

data class VideoCategoryItem(var itemId :String) {
    var itemName :String =""
    var itemSeqIndex :String=""
}
