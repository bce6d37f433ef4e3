/*
 * Company query filter type that declares no properties or members.
 */
package com.obdetia.yyb.mvp.model.bean

class CompanyParamlist
