/*
 * Shows the details of one waybill that arrives as JSON, and picks which rows and which action
 * button appear from its status code and the driver's verification state. initData does all the
 * work in order: it parses the "data" extra with Gson, maps the status code to a header label, and
 * picks a layout per state, checking the separate "state" extra before the waybill's own state. It
 * then fills in the addresses, cargo, times, driver, payee and money fields. The only actions are
 * dialing the driver in states 1 and 2, and confirming receipt through orderBatchRG in state 3
 * when the driver is verified.
 */
package com.example.shentongcargogold.app.main.home.paymentmanagement

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.WaybillManagementData
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementViewModel
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.formatDouble2
import com.example.shentongcargogold.base.stampToDate
import com.google.gson.Gson
import com.lxj.androidktx.core.toast
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import kotlinx.android.synthetic.main.activity_payment_detailed.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PaymentDetailedActivity : BaseActivity<WaybillManagementViewModel>() {

    /**
     * Builds a new view model instance directly on each call, not through a ViewModelProvider.
     */
    override fun initVM(): WaybillManagementViewModel = WaybillManagementViewModel()

    override fun getLayoutResId() = R.layout.activity_payment_detailed

    override fun initView() {
        setTitle("运单详情")
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Two extras are read: the whole waybill as a JSON string, and a separate state string
        // that can differ from the waybill's own state and is checked first in the layout choice
        // below.
        val data = intent.getStringExtra("data")
        val state = intent.getStringExtra("state")
        // Gson returns null for a null string, so a missing "data" extra leaves dataInfo null, and
        // every read below goes through ?. for that reason. Malformed JSON throws from fromJson
        // and is not caught here.
        val dataInfo = Gson().fromJson(data, WaybillManagementData::class.java)

        //顶部状态栏
        val stateText: String?
        when {
            // Maps status codes to header labels. A code not listed here, such as "10", or a null
            // waybill falls to the else branch and gives an empty header.
            dataInfo?.state == "0" -> {
                stateText = "待承接"
            }
            dataInfo?.state == "1" -> {
                stateText = "待提货"
            }
            dataInfo?.state == "2" -> {
                stateText = "待运抵"
            }
            dataInfo?.state == "3" -> {
                stateText = "待收货"
            }
            dataInfo?.state == "4" -> {
                stateText = "待支付"
            }
            dataInfo?.state == "5" -> {
                stateText = "支付中"
            }
            dataInfo?.state == "6" -> {
                stateText = "已完成"
            }
            dataInfo?.state == "7" -> {
                stateText = "支付失败"
                // Codes 7 and 13 also reveal the failure rows. Here dataInfo is smart-cast to
                // non-null because the state comparison matched, and `+ ""` turns a null remark
                // into the text "null".
                tv_failure.visibility = View.VISIBLE
                tv_reasons_failure.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
                tv_reasons_failure.text = dataInfo.remark + ""
            }
            dataInfo?.state == "8" -> {
                stateText = "余额不足"
            }
            dataInfo?.state == "9" -> {
                stateText = "已关闭"
            }
            dataInfo?.state == "11" -> {
                stateText = "待提交审核"
            }
            dataInfo?.state == "12" -> {
                stateText = "运单审核中"
            }
            dataInfo?.state == "13" -> {
                stateText = "审核失败"
                tv_failure.visibility = View.VISIBLE
                tv_reasons_failure.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
                tv_reasons_failure.text = dataInfo.remark + ""
            }
            else -> {
                stateText = ""
            }
        }

        tv_status.text = stateText

        // The first matching branch wins, so the "state" extra values 11, 4 and 5 are checked
        // before any waybill state. For example, an extra of "4" with a waybill state of "1" takes
        // the first generic layout, so no contact-driver listener is attached.
        when {
            state == "11" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE

            }
            state == "4" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            state == "5" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            // State 0 is the only branch that reveals the expiry rows, which are filled in further
            // down. It hides the driver, payee and pickup rows and the action button.
            dataInfo?.state == "0" -> {
                tv_time.visibility = View.VISIBLE
                tv_failure_time.visibility = View.VISIBLE
                tv_take_delivery_goods.visibility = View.GONE
                tv_take_delivery_goods_time.visibility = View.GONE
                tv_driver.visibility = View.GONE
                tv_carriage_driver.visibility = View.GONE
                tv_plate_number.visibility = View.GONE
                tv_driver_plate_number.visibility = View.GONE
                tv_unverified.visibility = View.GONE
                tv_phone.visibility = View.GONE
                tv_driver_phone.visibility = View.GONE
                tv_payees.visibility = View.GONE
                tv_payee.visibility = View.GONE
                tv_payee_phones.visibility = View.GONE
                tv_payee_phone.visibility = View.GONE
                tv_payee_IDCards.visibility = View.GONE
                tv_payee_IDCard.visibility = View.GONE
                tv_button.visibility = View.GONE
                view3.visibility = View.GONE
                view4.visibility = View.GONE
                view5.visibility = View.GONE
            }
            // In state 1 the pickup-time rows and view3 are hidden. The button is restyled into a
            // contact-driver action behind a confirmation dialog.
            dataInfo?.state == "1" -> {
                tv_take_delivery_goods.visibility = View.GONE
                tv_take_delivery_goods_time.visibility = View.GONE
                tv_unverified.visibility = View.VISIBLE
                view3.visibility = View.GONE
                tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_button3)
                tv_button.text = "联系司机"
                tv_button.setOnClickListener {
                    MaterialDialog.Builder(this)
                            .content("是否联系司机？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive { dialog, which ->
                                val tel = dataInfo?.driver?.mobile
                                // The number is read when the dialog is confirmed, not when the
                                // listener is set. A null mobile shows a toast instead of dialing.
                                if (tel == null) {
                                    this@PaymentDetailedActivity.toast("号码不正确")
                                } else {
                                    val intent = Intent()
                                    // 打开拨号界面
                                    intent.action = Intent.ACTION_DIAL
                                    // ACTION_DIAL opens the dialer with the number already filled
                                    // in but does not place the call, so no call permission is
                                    // needed.
                                    intent.data = Uri.parse("tel:$tel")
                                    startActivity(intent)
                                }
                            }
                            .show()
                }
            }
            // State 2 attaches the same contact-driver dialog as state 1. It leaves the
            // pickup-time rows and view3 as the layout defines them.
            dataInfo?.state == "2" -> {
                tv_unverified.visibility = View.VISIBLE
                tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_button3)
                tv_button.text = "联系司机"
                tv_button.setOnClickListener {
                    MaterialDialog.Builder(this)
                            .content("是否联系司机？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive { dialog, which ->
                                val tel = dataInfo?.driver?.mobile
                                if (tel == null) {
                                    this@PaymentDetailedActivity.toast("号码不正确")
                                } else {
                                    val intent = Intent()
                                    // 打开拨号界面
                                    intent.action = Intent.ACTION_DIAL
                                    intent.data = Uri.parse("tel:$tel")
                                    startActivity(intent)
                                }
                            }
                            .show()
                }
            }
            dataInfo?.state == "3" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                // In state 3 the button's action depends on the driver's verification code. Only
                // "3" gets a click handler; any other code gets the button4 background and no
                // listener here.
                if (dataInfo?.driveState == "3") {
                    tv_unverified.visibility = View.GONE
                    tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_blue_main)
                    tv_button.setOnClickListener {
                        // On confirm, orderBatchRG is sent this waybill's id with "11", the code
                        // the header maps to 待提交审核. The branch does not set the button's text, so
                        // the layout's own text stays.
                        MaterialDialog.Builder(this)
                                .content("确认后，运单将提交运营审核，可在【支付管理】界面查看，是否确认收货？")
                                .positiveText("确认")
                                .negativeText("取消")
                                .onPositive { dialog, which ->
                                    mViewModel.orderBatchRG("https://cargo.example/company/order/batchRG"
                                            ,dataInfo.id,"11")
                                }
                                .show()
                    }

                } else {
                    tv_unverified.visibility = View.VISIBLE
                    tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_button4)
                }
            }
            // The branches from here down are reached only when the "state" extra is not 11, 4 or
            // 5. Each one shows the pickup-time rows and hides the button.
            dataInfo?.state == "11" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            dataInfo?.state == "12" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            dataInfo?.state == "13" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            dataInfo?.state == "7" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            dataInfo?.state == "4" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            dataInfo?.state == "8" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            dataInfo?.state == "5" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            dataInfo?.state == "6" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            dataInfo?.state == "9" -> {
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
            else -> {
                // Any other or missing state, including a null waybill, hides the button.
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE
            }
        }

        //订单号
        tv_order_number.text = "${dataInfo?.sno}"

        //发货地点
        tv_deliver_goods_place_loading.text = "${dataInfo?.stProvince}${dataInfo?.stCity}${dataInfo?.stArea}${dataInfo?.stAddress}" + ""

        //发货人姓名
        tv_deliver_goods_person_name.text = "${dataInfo?.stName}"

        //发货人身份证
        tv_deliver_goods_person_IDCard.text = "${dataInfo?.stNo}"

        //发货人电话
        tv_deliver_goods_person_phone.text = "${dataInfo?.stMobile}"

        //提货地点
        tv_take_delivery_goods_place_landing.text = "${dataInfo?.destProvince}${dataInfo?.destCity}${dataInfo?.destArea}${dataInfo?.destAddress}" + ""

        //提货人姓名
        tv_take_delivery_goods_person_name.text = "${dataInfo?.destName}"

        //提货人身份证
        tv_take_delivery_goods_person_IDCard.text = "${dataInfo?.destNo}"

        //提货人电话
        tv_take_delivery_goods_person_phone.text = "${dataInfo?.destMobile}"

        //货物信息
        val decimalFormat = DecimalFormat("0.00")
        // DecimalFormat.format rejects a null argument, so a missing price shows "-".
        val price = dataInfo?.price?.let { decimalFormat.format(it) } ?: "-"
        // Picks the quantity field and suffix by unit: "1" uses stAmount with 吨, "2" uses volume
        // with 方, "3" and "4" use amount with 车 and 件. For example, price 1500.5, unit "1",
        // stAmount 30 and name 煤 give "1500.50元，30吨，煤". A null quantity or name is joined as the
        // text "null".
        val unit = dataInfo?.unit
        if (unit == "1") {
            tv_cargo_information.text = "${price}元，" +
                    dataInfo?.stAmount + "吨" + "，" + dataInfo?.name
        } else if (unit == "2") {
            tv_cargo_information.text = "${price}元，" +
                    dataInfo?.volume + "方" + "，" + dataInfo?.name
        } else if (unit == "3") {
            tv_cargo_information.text = "${price}元，" +
                    dataInfo?.amount + "车" + "，" + dataInfo?.name
        } else if (unit == "4") {
            tv_cargo_information.text = "${price}元，" +
                    dataInfo?.amount + "件" + "，" + dataInfo?.name
        } else {
            // Any other or missing unit shows a fixed "1车", whatever the amount fields hold.
            tv_cargo_information.text = "${price}元，" +
                    "1车" + "，" + dataInfo?.name
        }

        //失效时间（创建时间后24小时）
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The expiry is built by turning createTime into a string with stampToDate and parsing it
        // back with the pattern above. Parsing only succeeds if stampToDate's output matches that
        // pattern.
        var date: Date? = null
        try {
            date = format.parse(dataInfo?.createTime.toString().stampToDate())

        } catch (e: Exception) {
            // Any parse failure is only printed. Execution continues with date still null.
            e.printStackTrace()
        }
        val cal = Calendar.getInstance()
        // If parsing failed, date is still null here and the expiry shows "-".
        if (date != null) {
            cal.time = date
            // Calendar.HOUR plus 24 moves the time forward one day. A creation time of 10:15:00
            // gives 10:15:00 on the next day, formatted with the same pattern.
            cal.add(Calendar.HOUR, 24)
            tv_failure_time.text = format.format(cal.time)
        } else tv_failure_time.text = "-"
        //提货时间
        tv_take_delivery_goods_time.text = if (dataInfo?.stTime != null) {
            // dataInfo is smart-cast here because the null check above covers both dataInfo and
            // stTime. The raw value is passed through toString before stampToDate, and destTime
            // below works the same way.
            dataInfo.stTime.toString().stampToDate()
        } else {
            "-"
        }
        //取货时间
        tv_take_delivery_of_goods_time.text = if (dataInfo?.destTime != null) {
            dataInfo.destTime.toString().stampToDate()
        } else {
            "-"
        }

        //承运司机
        tv_carriage_driver.text = if (dataInfo?.driver?.name != null) {
            // Unlike the address and cargo fields above, which show "null" for a missing value,
            // the driver, truck and payee rows fall back to "-".
            dataInfo.driver?.name
        } else {
            "-"
        }
        //车牌号
        tv_driver_plate_number.text = if (dataInfo?.truck?.code != null) {
            dataInfo.truck?.code
        } else {
            "-"
        }

        //司机电话
        tv_driver_phone.text = if (dataInfo?.driver?.mobile != null) {
            dataInfo.driver?.mobile
        } else {
            "-"
        }

        //认证状态
        if (dataInfo?.driveState == "1") {
            // Every branch of this chain sets tv_unverified's visibility, so it overrides whatever
            // the state branches above chose. Codes 1, 2 and 4 show the badge, while "3" and any
            // other value hide it.
            tv_unverified.visibility = View.VISIBLE
            tv_unverified.text = "已注册"
        } else if (dataInfo?.driveState == "2") {
            tv_unverified.visibility = View.VISIBLE
            tv_unverified.text = "认证中"

        } else if (dataInfo?.driveState == "3") {
            //隐藏“未认证”
            tv_unverified.visibility = View.GONE
            tv_unverified.text = "已认证"
        } else if (dataInfo?.driveState == "4") {
            tv_unverified.visibility = View.VISIBLE
            tv_unverified.text = "认证失败"

        } else {
            // A null waybill or an unknown verification code ends up here, so the badge is hidden
            // and empty.
            tv_unverified.visibility = View.GONE
            tv_unverified.text = ""
        }

        //收款人
        tv_payee.text = if (dataInfo?.payee?.name != null) {
            // Each payee row checks its own field, so a payee with only a name still shows "-" for
            // the phone and ID card.
            dataInfo.payee?.name
        } else {
            "-"
        }
        //收款人电话
        tv_payee_phone.text = if (dataInfo?.payee?.phone != null) {
            dataInfo.payee?.phone
        } else {
            "-"
        }
        //收款人身份证
        tv_payee_IDCard.text = if (dataInfo?.payee?.idNo != null) {
            dataInfo.payee?.idNo
        } else {
            "-"
        }

        //佣金比例
        val company = mShareViewModel.userInfo.value?.company
        // The rate is the current value held by the shared user info at the moment initData runs.
        // Nothing here observes it, so a later change does not update these rows.
        val rate = company?.rate
        // A null rate is shown as "null%", because string templates print null as text.
        tv_rate.text = "$rate%"

        //运费金额
        if (dataInfo?.price != null) {
            val price = dataInfo.price
            // Gross-up so the commission share is taken from the total, not added on top: with
            // price 95 and rate 5, 95 / (1 - 0.05) = 100.00. A rate of 100 divides by zero and
            // gives Infinity, not an exception. When the user info or company is null, rate!!
            // throws.
            val total = (price / (1 - rate!! * 0.01)).formatDouble2()

            // The freight row shows the stored price with two decimals, and the total row shows
            // the grossed-up amount computed above. Both rows keep their layout contents when the
            // price is null.
            tv_freight_money.text = "¥ " + decimalFormat.format(dataInfo.price)
            tv_total_freight_money.text = "¥ " + decimalFormat.format(total)

        }

    }

    /**
     * No listeners are set here, because every click handler is attached inside initData depending
     * on the state.
     */
    override fun initListener() {

    }

    /**
     * This activity registers no observers, so nothing that orderBatchRG publishes is reflected on
     * this screen.
     */
    override fun startObserve() {

    }

}
