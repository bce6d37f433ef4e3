/*
 * Serializable data class for a chapter entry of an article, carrying video and counter fields.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 * isPlaying is the only mutable property, so playback state can change after construction.
 */
data class DirBean(
    val articleContent: String,
    val articleId: String,
    val chapterId: String,
    val chapterName: String,
    val coverUrl: String,
    val createId: String,
    val createTime: String,
    val favorCount: Int,
    val fileSize: String,
    val id: Int,
    val remark: String,
    val seqIndex: Int,
    val status: Int,
    val timelen: String,
    val videoUrl: String,
    val visitCount: Int,
    var isPlaying: Boolean
) : Serializable
