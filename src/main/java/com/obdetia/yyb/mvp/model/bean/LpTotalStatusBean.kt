/*
 * A count for one claimsKind, held as an Int rather than LpParamlist's String.
 */
package com.obdetia.yyb.mvp.model.bean

data class LpTotalStatusBean(val claimsKind:Int,val count:Int)
