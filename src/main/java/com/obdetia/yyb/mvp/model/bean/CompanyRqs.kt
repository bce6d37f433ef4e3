/*
 * Wraps the company query body in a request that extends BaseRqs.
 */
package com.obdetia.yyb.mvp.model.bean

class CompanyRqs(var dat: CompanyDat) : BaseRqs()
