/*
 * Declares no requests of its own; it joins BaseModel with ContentContract.Model.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.mvp.contract.ContentContract

class ContentModel : BaseModel(), ContentContract.Model {

}
