/*
 * Open base that gives subclasses ret, msg and ver, all mutable.
 */
package com.obdetia.yyb.mvp.model.bean

open class BaseBean {
    var ret = 0
    var msg = ""
    var ver = "1"
}
