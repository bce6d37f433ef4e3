/*
 * Holds the article, record and creator identifiers, each starting as an empty string.
 */
package com.obdetia.yyb.mvp.model.bean

class AddFavoriteParamlist {
    var articleId :String = ""
    var id : String = ""
    var createId : String = ""
}
