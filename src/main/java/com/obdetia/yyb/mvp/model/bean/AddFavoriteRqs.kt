/*
 * Subclass of BaseRqs that carries an AddFavoriteDat as its mutable dat field.
 */
package com.obdetia.yyb.mvp.model.bean

class AddFavoriteRqs(dat: AddFavoriteDat) : BaseRqs() {
    var dat: AddFavoriteDat = dat
}
