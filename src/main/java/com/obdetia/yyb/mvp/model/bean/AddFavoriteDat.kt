/*
 * Request data for a favorite call, with ordering, page index 0, page size 20 and optional
 * parameters.
 */
package com.obdetia.yyb.mvp.model.bean

class AddFavoriteDat {
    var orderby: String = ""
    var pageindex: Int = 0
    var pagesize: Int = 20
    var paramlist: AddFavoriteParamlist? = null
}
