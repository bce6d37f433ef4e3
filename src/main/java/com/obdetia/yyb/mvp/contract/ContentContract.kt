/*
 * Empty MVP contract whose View, Model and Presenter add nothing to their base interfaces.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView

interface ContentContract {
    interface View : IView

    interface Model : IModel

    interface Presenter : IPresenter<View>
}
