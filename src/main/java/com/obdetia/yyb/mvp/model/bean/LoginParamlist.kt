/*
 * Login credentials; clientId starts empty and is assigned after construction.
 */
package com.obdetia.yyb.mvp.model.bean

class LoginParamlist(var operId:String,var operPwd:String){
    /**
     * Stays an empty string unless set after the object is built.
     */
    var clientId:String = ""
}
