/*
 * Holds one order line: only productUId is required, and buyCount defaults to 1.
 */
package com.obdetia.yyb.mvp.model.bean

data class OrderItem(var productUId: String) {
    var specsId = ""
    var buyCount = 1
    var tgcid =""
    var yhKind =""
}
