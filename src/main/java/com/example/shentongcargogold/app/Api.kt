/*
 * Holds the fixed URLs the app calls, as compile-time string constants built from three private
 * bases. Server endpoints join BASE_URL with a path, web pages join BASE_WEB_URL, a page path and
 * BASE_WEB_TYPE, and the region data points at its own host. Callers only see the finished
 * strings, so changing a base changes every URL built on it.
 */
package com.example.shentongcargogold.app

/**
 * A singleton object, so every constant is reached as Api.NAME with no instance. Because each
 * template uses only other const values, Kotlin folds the result into a single literal at compile
 * time.
 */
object Api {
    private const val BASE_URL = "https://app.cargo.example/company"
    private const val BASE_WEB_TYPE = "?type=android"
    /**
     * The same host as BASE_URL but without the /company segment, so web pages sit at the host's
     * root paths.
     */
    private const val BASE_WEB_URL = "https://app.cargo.example"
    /**
     * 获取地址
     */
    const val API_REGION_JSON = "https://t.app.cargo.example/region.json"

    /**
     * 版本检测
     */
    const val API_VERSION = "$BASE_URL/version"
    /**
     * 快捷登陆
     */
    const val API_QUICK_LOGIN = "$BASE_URL/login/loginSms"
    /**
     * 获取验证码
     */
    const val API_GET_CODE = "$BASE_URL/login/loginSendSms"
    /**
     * 密码登陆
     */
    const val API_PASSWORD_LOGIN = "$BASE_URL/login/loginPwd/"
    /**
     * 公司信息
     */
    const val API_COMPANY_INFO = "$BASE_URL/company/info"
    /**
     * 用户信息
     */
    const val API_USER_INFO = "$BASE_URL/user/info"
    /**
     * 设置支付密码发送短信
     */
    const val API_SETPAYPWDSENDSMS = "$BASE_URL/password/setPayPwdSendSms"
    /**
     * 修改支付密码
     */
    const val API_SETPAYPWD = "$BASE_URL/password/setPayPwd"

    /**
     * 确认支付密码
     */
    const val API_CONFIRMPAYPWD = "$BASE_URL/password/confirmPayPwd"

    /**
     * 发送验证码
     */
    const val API_CONFIRMPAYSMS = "$BASE_URL/password/confirmPaySMS"

    /**
     * 安装支付密码
     */
    const val API_INSTALLPAYPWD = "$BASE_URL/password/installPayPwd"

    /**
     * 忘记支付密码发送短信
     */
    const val API_FORGETPAYPWDSENDSMS = "$BASE_URL/password/forgetPayPwdSendSms"

    /**
     * 确认登陆密码
     */
    const val API_CONFIRM_PASSWORD = "$BASE_URL/password/confirmPassWord"

    /**
     * 确认密码验证码
     */
    const val API_CONFIRMPWDSMS = "$BASE_URL/password/confirmPwdSMS"

    /**
     * 安装登陆密码
     */
    const val API_INSTALLPWD = "$BASE_URL/password/installPwd"

    /**
     * 忘记密码发送短信
     */
    const val API_FORGETPWDSENDSMS = "$BASE_URL/password/forgetPwdSendSms"

    /**
     * 账户流水
     */
    const val API_FLOW_LIST = "$BASE_URL/flow/list"

    /**
     * 流水提现
     */
    const val API_FLOW_CASH = "$BASE_URL/flow/cash"

    /**
     * 公司详情
     */
    const val API_COMPANY_DETAIL = "$BASE_URL/company/detail"

    /**
     * 上传图片
     */
    const val API_UPLOAD_IMG = "$BASE_URL/upload/img"

    /**
     * 修改公司信息
     */
    const val API_COMPANY_MODIFYINFO = "$BASE_URL/company/modifyInfo"

    /**
     * 账单统计
     */
    const val API_BILLSTATISTICS = "$BASE_URL/bill/billStatistics"

    /**
     * 账单列表
     */
    const val API_BILL_LIST = "$BASE_URL/bill/list"

    /**
     * 账单明细
     */
    const val API_BILL_DETAIL = "$BASE_URL/bill/detail"

    /**
     * 确认账单
     */
    const val API_BILL_CONFDETAIL = "$BASE_URL/bill/confDetail"

    /**
     * 修改运单回执URL
     */
    const val API_MODIFY_RECEIPTURL = "$BASE_URL/order/modifyReceiptUrl"

    /**
     * 运单付款
     */
    const val API_ORDER_PAY = "$BASE_URL/order/pay"

    /**
     * 修改账单确认
     */
    const val API_BILL_MODIFYCONF = "$BASE_URL/bill/modifyConf"

    /**
     * 常用发货地址
     */
    const val API_USUAL_ADDRESS = "$BASE_URL/line/getList"

    /**
     * 历史发货地址
     */
    const val API_HISTORY_ADDRESS = "$BASE_URL/line/historyAddr"

    /**
     * 保存常用地址
     */
    const val API_LINE_SAVE = "$BASE_URL/line/save"

    /**
     * 删除常用地址
     */
    const val API_LINE_DEL = "$BASE_URL/line/del"

    /**
     * 运单列表
     */
    const val API_ORDER_LIST = "$BASE_URL/order/list"

    /**
     * 运单统计
     */
    const val API_ORDER_WBSTATISTICS = "$BASE_URL/order/wbStatistics"

    /**
     * 运单修改
     */
    const val API_ORDER_MODIFY = "$BASE_URL/order/modify"

    /**
     * 运单修改回执
     */
    const val API_ORDER_MODIFYRECEIPTURL = "$BASE_URL/order/modifyReceiptUrl"

    /**
     * 运单提交校验
     */
    const val API_ORDER_SUBMITVERIFY = "$BASE_URL/order/submitVerify"

    /**
     * 运单批量预支付
     */
    const val API_ORDER_BATCHPREPAY = "$BASE_URL/order/batchPrePay"

    /**
     * 运单批量确认
     */
    const val API_ORDER_BATCHRG = "$BASE_URL/order/batchRG"

    /**
     * 运单删除
     */
    const val API_ORDER_DEL = "$BASE_URL/order/del"

    /**
     * 运单关闭
     */
    const val API_ORDER_CLOSEORDER = "$BASE_URL/order/closeOrder"

    /**
     * 运单撤销
     */
    const val API_ORDER_REVOKE = "$BASE_URL/order/revoke"


    /**
     * 查询消息
     */
    const val API_NOTICEMESSAGE_HAS = "$BASE_URL/noticeMessage/has"

    /**
     * 消息列表
     */
    const val API_MESSAGE_GETLIST = "$BASE_URL/noticeMessage/getList"

    /**
     * 修改消息状态
     */
    const val API_MESSAGE_ISREAD = "$BASE_URL/noticeMessage/isRead"

    /**
     * 关于我们
     */
    const val API_WEB_ABOUTUS = "$BASE_WEB_URL/pages/personal/aboutUs.html$BASE_WEB_TYPE"

    /**
     * 定期发货
     */
    const val API_WEB_PLANNEDDELIVERY = "$BASE_WEB_URL/pages/plannedDelivery.html$BASE_WEB_TYPE"

    /**
     * 用户服务协议
     */
    const val API_WEB_USERAGREEMENT = "$BASE_WEB_URL/pages/personal/userAgreement.html$BASE_WEB_TYPE"

    /**
     * 用户免责
     */
    const val API_WEB_USERMZ = "$BASE_WEB_URL/pages/home/disclaimer.html$BASE_WEB_TYPE"

    /**
     * 整车货源
     */
    const val API_WEB_CARLIST = "$BASE_WEB_URL/pages/home/carList.html$BASE_WEB_TYPE"

    /**
     * 普通注册
     */
    const val API_WEB_ORDINARY = "$BASE_WEB_URL/pages/ordinary.html$BASE_WEB_TYPE"
}
