/*
 * Wraps a mutable LoginDat payload in a BaseRqs subclass as dat.
 */
package com.obdetia.yyb.mvp.model.bean

class LoginRqs(var dat:LoginDat):BaseRqs()
