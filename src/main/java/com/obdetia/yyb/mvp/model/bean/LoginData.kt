/*
 * Immutable record of a logged-in operator's profile and session. It carries the token and
 * tokenTime, and all fields are non-null. The role, kind and status fields are Int codes.
 */
package com.obdetia.yyb.mvp.model.bean

data class LoginData(val agentNVQ:String,val clientId:String,val createId:String,val createTime:String,
                     val headimgurl:String,val hospitalId:String,val id:String,val idCardNo:String,val kind:Int,
                     val mobile:String,val operId:String,val operName:String,val parentId:String,val remark:String,
                     val role:Int,val status:Int,val token:String,val tokenTime:String,val agentId:String)
