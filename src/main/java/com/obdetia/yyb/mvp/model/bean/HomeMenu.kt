package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * 首页8菜单
 * icon 图片
 * id id
 * kind 0 网页 1 二级菜单(展示categoryId全部信息，在kindData中)
 * kindData h5 地址
 * platformId platformId
 * categoryName 名称
 * categoryId 关联对象
 * bgimage 背景图
 * seqIndex 顺序
 * status 状态
 */
data class HomeMenu(
        @Json(name = "icon") val icon: String,
        @Json(name = "id") val id: Int,
        @Json(name = "kind") val kind: Int,
        @Json(name = "kindData") val kindData: String,
        @Json(name = "platformId") val platformId: String,
        @Json(name = "categoryName") val categoryName: String,
        @Json(name = "categoryId") val categoryId: String,
        @Json(name = "bgimage") val bgimage: String,
        @Json(name = "seqIndex") val seqIndex: String,
        @Json(name = "status") val status: Int,
        @Json(name = "websiteUrl") val websiteUrl: String
) : Serializable
