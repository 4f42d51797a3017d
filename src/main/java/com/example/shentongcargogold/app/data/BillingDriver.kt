package com.example.shentongcargogold.app.data

/**
 * 司机信息
 *
 * @property address 地址
 * @property avatar 头像
 * @property createTime 创建时间
 * @property endTime 结束时间
 * @property gender 性别
 * @property id ID
 * @property idNo 身份证号
 * @property idNoBack 身份证背面
 * @property idNoFront 身份证正面
 * @property isDel 是否已删除
 * @property license 驾驶证
 * @property mobile 司机手机号
 * @property name 司机姓名
 * @property protocol 是否签过协议
 * @property pwd 密码
 * @property remark 备注
 * @property startTime 开始时间
 * @property state 状态
 * @property updateTime 修改时间
 */
data class BillingDriver(
    val address: String = "",
    val avatar: String = "",
    val createTime: String = "",
    val endTime: String = "",
    val gender: String = "",
    val id: String = "",
    val idNo: String = "",
    val idNoBack: String = "",
    val idNoFront: String = "",
    val iorg: String = "",
    val isDel: String = "",
    val license: String = "",
    val mobile: String = "",
    val name: String = "",
    val nvq: String = "",
    val protocol: String= "",
    val pwd: String = "",
    val qc: String = "",
    val qcTime: String = "",
    val remark: String = "",
    val startTime: String = "",
    val state: String = "",
    val updateTime: String = "",
    val vc: String = "",
)
