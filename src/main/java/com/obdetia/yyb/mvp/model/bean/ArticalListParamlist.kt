/*
 * Filter values for the article list, each starting as an empty string, kind included.
 */
package com.obdetia.yyb.mvp.model.bean

class ArticalListParamlist {
    var categoryId: String = ""
    var articleId :String = ""
    var kind : String = ""
    var articleName : String = ""
}
