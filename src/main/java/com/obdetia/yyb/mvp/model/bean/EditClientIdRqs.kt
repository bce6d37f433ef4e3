/*
 * Top-level request: a BaseRqs subclass carrying one EditClientIdDat payload.
 */
package com.obdetia.yyb.mvp.model.bean

class EditClientIdRqs(
    var dat: EditClientIdDat
):BaseRqs()
