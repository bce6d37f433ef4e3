/*
 * Wraps a SurgeryDat paging payload as the dat field of a BaseRqs subclass.
 */
package com.obdetia.yyb.mvp.model.bean

class SurgeryRqs(var dat: SurgeryDat) : BaseRqs()
