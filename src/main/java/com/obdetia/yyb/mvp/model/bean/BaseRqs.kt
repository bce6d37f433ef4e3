/*
 * Open request base with defaulted fields; platform is set outside the constructor and always
 * starts at "1".
 */
package com.obdetia.yyb.mvp.model.bean

open class BaseRqs(var cmd: String = "", var src: String = "5", var tok: String = "", var ver: String = "1") {
    var platform = "1"
}
