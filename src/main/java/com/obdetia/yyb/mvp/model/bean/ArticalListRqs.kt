/*
 * Request that wraps dat together with the shared fields inherited from BaseRqs.
 */
package com.obdetia.yyb.mvp.model.bean

class ArticalListRqs(var dat: ArticalListDat) : BaseRqs()
