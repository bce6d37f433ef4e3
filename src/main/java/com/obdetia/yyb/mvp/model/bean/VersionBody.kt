package com.obdetia.yyb.mvp.model.bean

/**
 *  版本数据
 *
 */

data class VersionBody (
        val appSize: String,
        val appUrl: String,
        val id: Int,
        val kind: Int,
        val packageName: String,
        val updateTime: String,
        val versionCode: Int,
        val versionDesc: String,
        val updateType: String,
        val versionName: String
)
