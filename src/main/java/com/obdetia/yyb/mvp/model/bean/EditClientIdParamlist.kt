/*
 * Mutable customer and client id values, carried as EditClientIdDat's paramlist.
 */
package com.obdetia.yyb.mvp.model.bean

class EditClientIdParamlist {
    var customerId: String = ""
    var clientId: String = "1"
}
