/*
 * Binds ContentContract to a new ContentModel and defines no requests of its own, relying wholly
 * on BasePresenter.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.mvp.contract.ContentContract
import com.obdetia.yyb.mvp.model.ContentModel

class ContentPresenter : BasePresenter<ContentContract.Model, ContentContract.View>(), ContentContract.Presenter {

    override fun createModel(): ContentContract.Model? = ContentModel()

}
