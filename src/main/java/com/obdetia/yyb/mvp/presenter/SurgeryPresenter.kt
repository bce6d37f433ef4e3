/*
 * Builds paged request objects for surgery lists and surgery details, stamps each with the stored
 * token and passes it to the model. The ss extension receives the model, the view and a flag that
 * keeps the dialog hidden, and its callback hands the response's dat to the view. If mModel is
 * null, the safe calls stop the chain and nothing is sent.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.mvp.contract.SurgeryContract
import com.obdetia.yyb.mvp.model.SurgeryModel
import com.obdetia.yyb.mvp.model.bean.SurgeryDat
import com.obdetia.yyb.mvp.model.bean.SurgeryParamlist
import com.obdetia.yyb.mvp.model.bean.SurgeryRqs
import com.obdetia.yyb.utils.Preference

class SurgeryPresenter : BasePresenter<SurgeryContract.Model, SurgeryContract.View>(), SurgeryContract.Presenter {


   /**
    * Delegated property, so each read goes through the Preference getter and a request uses the
    * value current at call time.
    */
   private var token by Preference("token", "")
    private var customerId by Preference("customer_id", "")


    override fun createModel(): SurgeryContract.Model {
        return SurgeryModel()
    }

    override fun getSurgeryList(pageIndex: Int, categoryId: String) {

        val paramlist = SurgeryParamlist()

        paramlist.categoryId = categoryId

        // Page size is fixed at 20, so pageIndex 3 asks for the third block of 20 entries.
        val dat = SurgeryDat(
            "",
            pageIndex,
            20,
            paramlist
        )

        val rqs = SurgeryRqs(dat)

        rqs.tok = token

        mModel?.getSurgeryList(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {
            mView?.setSurgeryList(it.dat)
        }
    }

    override fun getSurgeryDetail(id: String) {
        val paramlist = SurgeryParamlist()

        // The detail request reuses the list shape: the id travels in categoryId and a single page
        // of size 20 is requested.
        paramlist.categoryId = id

        val dat = SurgeryDat(
            "",
            1,
            20,
            paramlist
        )


        val rqs = SurgeryRqs(dat)


        rqs.tok = token

        mModel?.getSurgeryDetail(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {
            mView?.setSurgeryDetail(it.dat)
        }
    }


}
