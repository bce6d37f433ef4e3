/*
 * Article, message and operator IDs, each defaulting to an empty string.
 */
package com.obdetia.yyb.mvp.model.bean

class NewsStatusParamlist {
    //文章标识
    var articleId: String = ""
    //消息标识
    var messageId: String = ""
    //操作标识
    var operId: String = ""
}
