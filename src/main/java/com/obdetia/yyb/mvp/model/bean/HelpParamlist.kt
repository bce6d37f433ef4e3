/*
 * Carries id and kind as mutable String properties that callers set after construction.
 */
package com.obdetia.yyb.mvp.model.bean

class HelpParamlist{
      var id= ""
      var kind = ""
   }
