package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 * Every property is a non-null val with no default, so each construction must supply all of them,
 * and data-class equality compares every one. Serializable is implemented without a declared
 * serialVersionUID, so the runtime derives one from the class shape; adding, removing or retyping
 * a property makes previously serialized instances fail to deserialize.
 */
data class LpInfo(
        val applicant: String,//": "申请人",
        val applicantMobile: String,//": "申请人手机号",
        val applyItems: String,//": "项目id，多项目逗号分隔",
        val applyTime: String,//": "申请时间",
        val auditMan: String,//": "审核人",
        val auditMsg: String,//": "审核意见内容",
        val auditName: String,//": "审核信息名称",
        val auditPicUrl: String,//": "审核图片地址",
        val auditStatus: Int,//": 审核状态,
        val auditTime: String,//": "审核时间",
        val claimAdvise: Int,//": 是否有申请过垫付款,
        val claimID: Int,//": "赔案id",
        val claimServiceNo: String,//": "赔单业务号",
        val claimsStatus: Int,//": 赔案状态,
        val createName: String,//": "创建人名称",
        val createdDate: String,//": "创建时间",
        val departName: String,//": "部门名称",
        val doctorIdCard: String,//": "身份证号",
        val doctorLevel: String,//": "医生职称",
        val doctorMobile: String,//": "手机号",
        val doctorName: String,//": "医生姓名",
        val expectPayMoney: Double,//": 预计赔付金额,
        val gestation: String,//": 妊娠孕周
        val insured: String,//": "被保险人",
        val insuredPhone: String,//":"被保险人手机号",
        val insuredCardNo: String,//":"身份证号",
        val maimLevel: Int,
        val orderId: String,//": "申请预约id",
        val orderKind: Int,//": 订单状态,
        val packDate: String,//":"打包时间",
        val paymentDate: String,//":"赔付时间",
        val paymentMoney: Double,//":"赔付金额",
        val planTime: String,//": "计划时间",
        val policyNumber: String,//": "保单号",
        val reason: String,//": "拒绝原因",
        val receiptDate: String,//": "领取时间
        val remark: String,//": "备注",
        val reportDate: String,//": "报案时间
        val riskKind: Int,//": 险种类型,
        val specsId: String,//": "分院id",
        val statDate: String,//": "事故时间",
        val updateTime: String,//": "最后修改时间",
        val productName: String,//": "保险名称",
        val amount: String,//": "保额",
        val claimsDesc: String//": "案件说明"

) : Serializable
