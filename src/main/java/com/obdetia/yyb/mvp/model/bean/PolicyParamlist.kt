/*
 * Holds policy query filters, each defaulting to an empty string.
 */
package com.obdetia.yyb.mvp.model.bean

class PolicyParamlist{
    var orderStatus: String = ""
    var companyId: String = ""
}
