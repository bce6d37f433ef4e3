/*
 * Data query filter by look status and customer id, both empty by default.
 */
package com.obdetia.yyb.mvp.model.bean

class DataParamlist() {
    var lookStatus: String = ""
    var customerId: String = ""
}
