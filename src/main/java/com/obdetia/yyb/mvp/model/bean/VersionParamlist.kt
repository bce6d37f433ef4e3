package com.obdetia.yyb.mvp.model.bean

/**
 *  RequestBody - dat  - paramlist
 *
 */

class VersionParamlist(var versionCode:String) {
    /**
     * Sent as the text "1", though VersionBody reads kind back as an Int.
     */
    var kind: String ="1"
}
