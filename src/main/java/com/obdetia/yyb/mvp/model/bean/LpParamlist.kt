/*
 * Two filters; each defaults to an empty string so callers can omit either.
 */
package com.obdetia.yyb.mvp.model.bean

class LpParamlist (
    var claimsKind: String = "",
    var businessAccount: String = ""
)
