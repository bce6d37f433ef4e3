/*
 * Filter fields for SurgeryDat; both start as empty strings until set.
 */
package com.obdetia.yyb.mvp.model.bean

class SurgeryParamlist {
    var categoryId: String = ""
    var kind : String = ""
}
