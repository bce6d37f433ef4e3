/*
 * Wraps a ProductDat payload as the dat field of a BaseRqs subclass.
 */
package com.obdetia.yyb.mvp.model.bean

class ProductRqs (var dat: ProductDat) : BaseRqs()
