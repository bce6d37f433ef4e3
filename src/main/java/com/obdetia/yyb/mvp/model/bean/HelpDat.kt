/*
 * Gathers a sort order, page index, page size and a HelpParamlist filter into mutable properties
 * copied from the constructor.
 */
package com.obdetia.yyb.mvp.model.bean

class  HelpDat(orderby:String,pageindex:Int,pagesize:Int,paramlist:HelpParamlist){
    var orderby = orderby
    var pageindex = pageindex
    var pagesize = pagesize
    var paramlist = paramlist
}
