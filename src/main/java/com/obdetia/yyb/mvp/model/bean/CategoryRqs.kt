/*
 * Category request that adds a CategoryDat payload to what BaseRqs supplies.
 */
package com.obdetia.yyb.mvp.model.bean

class CategoryRqs(

    var dat: CategoryDat,

    ) : BaseRqs() {
    }
