/*
 * Shows the details of one waybill passed in as JSON through the intent and, for a waybill waiting
 * for receipt, lets the user confirm receipt. initData decodes the waybill and sets the status
 * label. It then picks which rows and which action button to show, using the "state" extra when it
 * is one of the codes it handles and the waybill's own state otherwise. Last, it fills in the
 * addresses, cargo, times, driver, payee and freight amounts. Confirming receipt calls the view
 * model's orderBatchRG, and startObserve reacts to its success by sending a broadcast and closing
 * the screen.
 */
package com.example.shentongcargogold.app.main.home.waybillmanagement

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.WaybillManagementData
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.formatDouble2
import com.example.shentongcargogold.base.stampToDate
import com.google.gson.Gson
import com.lxj.androidktx.core.toast
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import kotlinx.android.synthetic.main.activity_waybill_detailed.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Each instance creates its own WaybillManagementViewModel in initVM, so the receipt request
 * started from a button and the observers registered in startObserve work on that same instance.
 */
class WaybillDetailedActivity : BaseActivity<WaybillManagementViewModel>() {
    override fun initVM(): WaybillManagementViewModel = WaybillManagementViewModel()

    override fun getLayoutResId(): Int = R.layout.activity_waybill_detailed

    override fun initView() {
        setTitle("运单详情")
    }

    override fun initListener() {

    }

    override fun initData() {
        // "data" carries the whole waybill as JSON, while "state" only selects a layout and can
        // differ from the waybill's own state field.
        val data = intent.getStringExtra("data")
        val state = intent.getStringExtra("state")

        // Gson returns null for a null JSON string, so a missing extra leaves payment null; this
        // is why every later access goes through ?.
        val payment = Gson().fromJson(data, WaybillManagementData::class.java)
        // The label depends only on the waybill's own state, not the extra, and an unknown code
        // leaves it empty. Codes "7" and "13" also reveal the failure rows with the remark.
        // Nothing later hides those rows, so they stay visible whichever layout branch follows.
        val stateText = when (payment?.state) {
            "0" -> "待承接"
            "1" -> "待提货"
            "2" -> "待运抵"
            "3" -> "待收货"
            "4" -> "待支付"
            "5" -> "支付中"
            "6" -> "已完成"
            "7" -> {
                tv_failure.visibility = View.VISIBLE
                tv_reasons_failure.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
                tv_reasons_failure.text = "${payment?.remark}"
                "支付失败"
            }
            "8" -> "余额不足"
            "9" -> "已关闭"
            "11" -> {
                "待提交审核"
            }
            "12" -> "运单审核中"
            "13" -> {
                tv_failure.visibility = View.VISIBLE
                tv_reasons_failure.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
                tv_reasons_failure.text = "${payment?.remark}"
                "审核失败"
            }
            else -> ""
        }
        tv_status.text = stateText

        // The "state" extra decides the layout; otherwise the waybill's own state does
        when (state) {
            //待承接
            "0" -> {
                // For a waybill nobody has taken yet, only the expiry-time row is added. The
                // pickup, driver, plate, phone, payee and verification rows, the action button and
                // separators view3 to view5 are all removed.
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
            //待提货
            "1" -> {
                // Waiting for pickup: the pickup-time row is hidden because there is no pickup
                // yet, and the button becomes a call-driver action.
                tv_take_delivery_goods.visibility = View.GONE
                tv_take_delivery_goods_time.visibility = View.GONE
                tv_unverified.visibility = View.VISIBLE
                view3.visibility = View.GONE
                tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_button3)
                tv_button.text = "联系司机"
                // The dialog must be confirmed before anything happens; the dial itself runs only
                // in onPositive.
                tv_button.setOnClickListener {
                    MaterialDialog.Builder(this)
                        .content("是否联系司机？")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive { _, _ ->
                            val no = payment?.driver?.mobile
                            // ACTION_DIAL only opens the dialer with the number filled in, and the
                            // user still has to place the call. A null mobile shows a toast
                            // instead.
                            if (no != null) {
                                val intent = Intent()
                                intent.action = Intent.ACTION_DIAL
                                intent.data = Uri.parse("tel:${payment?.driver?.mobile}")
                                startActivity(intent)
                            } else {
                                toast("号码不正确")
                            }
                        }
                        .show()
                }
            }
            //待运抵
            "2" -> {
                // In transit, the pickup rows stay as laid out because pickup has happened; only
                // the badge and the call-driver button are set.
                tv_unverified.visibility = View.VISIBLE
                tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_button3)
                tv_button.text = "联系司机"
                tv_button.setOnClickListener {
                    MaterialDialog.Builder(this)
                        .content("是否联系司机？")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive { _, _ ->
                            val no = payment?.driver?.mobile
                            if (no != null) {
                                val intent = Intent()
                                intent.action = Intent.ACTION_DIAL
                                intent.data = Uri.parse("tel:${payment?.driver?.mobile}")
                                startActivity(intent)
                            } else {
                                toast("号码不正确")
                            }
                        }
                        .show()
                }
            }
            //待收货
            "3" -> {

                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                // Receipt can be confirmed only when driveState is "3", the code the later switch
                // shows as verified. Otherwise the button gets the other background, and this
                // branch attaches no click listener.
                if (payment?.driveState == "3") {
                    tv_unverified.visibility = View.GONE
                    tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_blue_main)
                    // On confirm, the waybill id is sent with code "11", which the status map
                    // labels as waiting to submit for review. The success is handled in
                    // startObserve, which finishes this screen.
                    tv_button.setOnClickListener {
                        MaterialDialog.Builder(this)
                            .content("确认后，运单将提交运营审核，可在【支付管理】界面查看，是否确认收货？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive { _, _ ->
                                mViewModel.orderBatchRG("https://api.example/company/order/batchRG", payment.id, "11")
                            }
                            .show()
                    }
                } else {
                    tv_unverified.visibility = View.VISIBLE
                    tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_button4)
                }
            }
            //已关闭
            "9" -> {
                // A closed waybill is read-only: the receipt-time rows are shown and the action
                // button is removed.
                tv_take_delivery_of_goods.visibility = View.VISIBLE
                tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                tv_unverified.visibility = View.VISIBLE
                tv_button.visibility = View.GONE

            }
            else -> {
                // Any other extra, including a missing one, falls back to the waybill's own state.
                // Cases "0" to "3" repeat the branches above, so a layout change for one of those
                // states has to be made in both places.
                when (payment?.state) {
                    //待承接
                    "0" -> {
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
                    //待提货
                    "1" -> {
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
                                .onPositive { _, _ ->
                                    val no = payment?.driver?.mobile
                                    if (no != null) {
                                        val intent = Intent()
                                        intent.action = Intent.ACTION_DIAL
                                        intent.data = Uri.parse("tel:${payment?.driver?.mobile}")
                                        startActivity(intent)
                                    } else {
                                        toast("号码不正确")
                                    }
                                }
                                .show()
                        }
                    }
                    //待运抵
                    "2" -> {
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_button3)
                        tv_button.text = "联系司机"
                        tv_button.setOnClickListener {
                            MaterialDialog.Builder(this)
                                .content("是否联系司机？")
                                .positiveText("确认")
                                .negativeText("取消")
                                .onPositive { _, _ ->
                                    val no = payment?.driver?.mobile
                                    if (no != null) {
                                        val intent = Intent()
                                        intent.action = Intent.ACTION_DIAL
                                        intent.data = Uri.parse("tel:${payment?.driver?.mobile}")
                                        startActivity(intent)
                                    } else {
                                        toast("号码不正确")
                                    }
                                }
                                .show()
                        }
                    }
                    //待收货
                    "3" -> {

                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        if (payment?.driveState == "3") {
                            tv_unverified.visibility = View.GONE
                            tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_blue_main)
                            tv_button.setOnClickListener {
                                MaterialDialog.Builder(this)
                                    .content("确认后，运单将提交运营审核，可在【支付管理】界面查看，是否确认收货？")
                                    .positiveText("确认")
                                    .negativeText("取消")
                                    .onPositive { _, _ ->
                                        mViewModel.orderBatchRG("https://api.example/company/order/batchRG", payment.id, "11")
                                    }
                                    .show()
                            }
                        } else {
                            tv_unverified.visibility = View.VISIBLE
                            tv_button.setBackgroundResource(R.drawable.bg_waybill_detailed_button4)
                        }
                    }
                    //待支付
                    "4" -> {
                        // From waiting for payment onwards, every known state shows the receipt
                        // rows and removes the button, so none of them offers an action here.
                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }
                    //支付中
                    "5" -> {

                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }
                    //已完成
                    "6" -> {

                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }

                    //支付失败
                    "7" -> {

                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }

                    //余额不足
                    "8" -> {

                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }

                    //已关闭
                    "9" -> {
                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }
                    "11" -> {
                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }
                    "12" -> {
                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }
                    "13" -> {
                        tv_take_delivery_of_goods.visibility = View.VISIBLE
                        tv_take_delivery_of_goods_time.visibility = View.VISIBLE
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }
                    else -> {

                        // An unknown or missing state only shows the badge and hides the button,
                        // leaving the other rows as the layout defines them.
                        tv_unverified.visibility = View.VISIBLE
                        tv_button.visibility = View.GONE
                    }
                }
            }
        }
        //运单号
        tv_order_number.text = "${payment?.sno}"
        //发货地点-装货
        tv_deliver_goods_place_loading.text =
            "${payment?.stProvince}${payment?.stCity}${payment?.stArea}${payment?.stAddress}" + ""
        //发货人名字
        tv_deliver_goods_person_name.text = "${payment?.stName}"
        //发货人身份证
        tv_deliver_goods_person_IDCard.text = "${payment?.stNo}"
        //发货人电话号码
        tv_deliver_goods_person_phone.text = "${payment?.stMobile}"
        //收货地点-卸货
        tv_take_delivery_goods_place_landing.text =
            "${payment?.destProvince}${payment?.destCity}${payment?.destArea}${payment?.destAddress}" + ""
        //收货人名字
        tv_take_delivery_goods_person_name.text = "${payment?.destName}"
        //收货人身份证
        tv_take_delivery_goods_person_IDCard.text = "${payment?.destNo}"
        //收货人电话号码
        tv_take_delivery_goods_person_phone.text = "${payment?.destMobile}"
        //货物信息
        val format = DecimalFormat("0.00")
        // The price is shown with exactly two decimals, for example 1234.5 becomes "1234.50";
        // a missing price shows "-".
        val priceText = payment?.price?.let { format.format(it) } ?: "-"
        // The quantity field depends on the unit code. For example, price 80, unit "2", volume 12
        // and name "sand" give "80.00元，12方，sand". Units "3" and "4" both read amount and differ
        // only in the suffix.
        when (payment?.unit) {
            //吨
            "1" -> {
                tv_cargo_information.text = "${priceText}元，${payment?.stAmount}" + "吨" + "，${payment?.name}"
            }
            //方
            "2" -> {
                tv_cargo_information.text = "${priceText}元，${payment?.volume}" + "方" + "，${payment?.name}"
            }
            //车
            "3" -> {
                tv_cargo_information.text = "${priceText}元，${payment?.amount}" + "车" + "，${payment?.name}"
            }
            //件
            "4" -> {
                tv_cargo_information.text = "${priceText}元，${payment?.amount}" + "件" + "，${payment?.name}"
            }
            else -> {
                // With no recognised unit, a fixed quantity of one vehicle is shown instead of any
                // quantity field.
                tv_cargo_information.text = "${priceText}元，" + "1车" + "，${payment?.name}"
            }
        }
        //失效时间
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime is turned into text by stampToDate and parsed back with the same pattern. If
        // that text does not match, parse throws and the date is null.
        val createDate: Date? = try {
            simpleDateFormat.parse(
                payment?.createTime.toString().stampToDate()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val calendar = Calendar.getInstance()
        // Without a parsed creation time the expiry shows "-".
        if (createDate != null) {
            calendar.time = createDate
            // The expiry is the creation time plus 24 hours, and Calendar rolls over days, months
            // and years. For example, 23:10 on the last day of a month becomes 23:10 on the first
            // day of the next.
            calendar.add(Calendar.HOUR, 24)
            val dateStr = simpleDateFormat.format(calendar.time)
            tv_failure_time.text = dateStr
        } else tv_failure_time.text = "-"
        //提货时间
        tv_take_delivery_goods_time.text =
            if (payment?.stTime != null) payment?.stTime.toString().stampToDate() else "-"
        //收货时间
        tv_take_delivery_of_goods_time.text =
            if (payment?.destTime != null) payment?.destTime.toString().stampToDate() else "-"
        //承运司机
        tv_carriage_driver.text = payment?.driver?.name ?: "-"
        //车牌号
        tv_driver_plate_number.text = payment?.truck?.code ?: "-"
        //司机电话
        tv_driver_phone.text = payment?.driver?.mobile ?: "-"

        // This switch runs after the layout switches, so it has the final say on the badge. With a
        // verified driver ("3") or an unknown code it hides the badge even where a layout branch
        // made it visible.
        when (payment?.driveState) {
            //已注册
            "1" -> {
                tv_unverified.visibility = View.VISIBLE
                tv_unverified.text = "已注册"
            }
            //认证中
            "2" -> {
                tv_unverified.visibility = View.VISIBLE
                tv_unverified.text = "认证中"
            }
            //已认证
            "3" -> {
                tv_unverified.visibility = View.GONE
                tv_unverified.text = "已认证"
            }
            //认证失败
            "4" -> {
                tv_unverified.visibility = View.VISIBLE
                tv_unverified.text = "认证失败"
            }
            else -> {
                tv_unverified.visibility = View.GONE
                tv_unverified.text = ""
            }
        }
        // Each payee field falls back to "-" on its own, so a payee with only a name still shows
        // "-" for phone and ID.
        tv_payee.text = payment?.payee?.name ?: "-"
        tv_payee_phone.text = payment?.payee?.phone ?: "-"
        tv_payee_IDCard.text = payment?.payee?.idNo ?: "-"

        //业务费率
        val rate = mShareViewModel.userInfo.value?.company?.rate
        // The rate is the company's percentage from the shared user info and is shown as a plain
        // number followed by %.
        tv_rate.text = "$rate" + "%"
        //运费金额
        if (payment?.price != null) {
            // The payable total grosses the price up so that removing the rate leaves the price.
            // For example, price 100 at rate 2 gives 100 / 0.98, about 102.04, shown as "¥
            // 102.04". With no price, neither amount is set.
            val total = (payment.price / (1 - rate!! * 0.01)).formatDouble2()
            // The freight amount is the price itself, with two decimals.
            tv_freight_money.text = "¥ ${DecimalFormat("0.00").format(payment?.price)}"
            //支付金额
            tv_total_freight_money.text = "¥ ${DecimalFormat("0.00").format(total)}"

        }

    }

    /**
     * Observers are tied to this activity's lifecycle, so results arriving after the screen is
     * destroyed are not delivered here.
     */
    override fun startObserve() {
        // Runs when the receipt request posts a value. It shows a toast, notifies listeners, then
        // closes the detail screen, so the user does not stay on a waybill whose state has just
        // changed.
        mViewModel.orderBatchRG.observe(this, Observer {
            toast("收货成功")
            //发送的广播
            val intent = Intent()
            // Any receiver registered for this action string is notified before the screen closes.
            // The intent carries no extras, so receivers learn only that a receipt succeeded.
            intent.action = "actionName"
            sendBroadcast(intent)
            finish()
        })
        // The request's state is passed to getObserver from the base class, separately from the
        // success value observed above.
        mViewModel.orderBatchRG.state.observe(this, getObserver(mViewModel.orderBatchRG))
    }

}
