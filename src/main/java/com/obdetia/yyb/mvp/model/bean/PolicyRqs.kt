/*
 * Policy request that carries a PolicyDat on top of BaseRqs.
 */
package com.obdetia.yyb.mvp.model.bean

class PolicyRqs(var dat: PolicyDat):BaseRqs()
