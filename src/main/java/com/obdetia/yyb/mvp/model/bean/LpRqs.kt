/*
 * Wraps an LpDat paging payload in a BaseRqs subclass, shaped like LoginRqs.
 */
package com.obdetia.yyb.mvp.model.bean

class LpRqs(var dat: LpDat):BaseRqs()
