/*
 * Holds the single operator ID that MsgCountDat nests as its paramlist.
 */
package com.obdetia.yyb.mvp.model.bean

class MsgCountParamlist(operId: String) {

    //操作ID
    var operId: String = operId
}
