/*
 * Shows the details of one record that is waiting to be invoiced. The record is read once from the
 * shared view model's toBeBillingDetail, and the shared value is cleared when the screen is
 * destroyed. initData fills the text views with the loading and landing addresses and contacts, a
 * cargo summary line, times, driver, truck and payee. It also grosses up the price by the
 * company's rate to show the total freight.
 */
package com.example.shentongcargogold.app.main.home.billingmanage

import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.formatDouble2
import com.example.shentongcargogold.base.stampToDate
import kotlinx.android.synthetic.main.activity_tobe_billing_details.*

import java.text.DecimalFormat

class ToBeBillingDetailsActivity : BaseActivity<BaseViewModel>() {
    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun initView() {
        setTitle("待开票详情")
    }

    override fun initData() {
        // This is read once and not observed, so later changes to the shared value do not refresh
        // the screen.
        val mToBeBilling = mShareViewModel.toBeBillingDetail.value

        tv_order_number.text = mToBeBilling?.sno + ""
        // Province, city, area and street address are joined with no separators.
        tv_deliver_goods_place_loading.text =
            "${mToBeBilling?.stProvince}${mToBeBilling?.stCity}${mToBeBilling?.stArea}${mToBeBilling?.stAddress}" + ""
        tv_deliver_goods_person_name.text = mToBeBilling?.stName + ""
        tv_deliver_goods_person_IDCard.text = mToBeBilling?.stNo + ""
        tv_deliver_goods_person_phone.text = mToBeBilling?.stMobile + ""
        tv_take_delivery_goods_place_landing.text =
            "${mToBeBilling?.destProvince}${mToBeBilling?.destCity}${mToBeBilling?.destArea}${mToBeBilling?.destAddress}" + ""
        tv_take_delivery_goods_person_name.text = mToBeBilling?.destName + ""
        tv_take_delivery_goods_person_IDCard.text = mToBeBilling?.destNo + ""
        tv_take_delivery_goods_person_phone.text = mToBeBilling?.destMobile + ""


        val df = DecimalFormat("0.00")
        // Two decimals always, for example 12.5 shows as "12.50"; without a record "-".
        val priceStr = mToBeBilling?.price?.let { df.format(it) } ?: "-"
        // The unit code picks the quantity field and its measure: "1" is stAmount in 吨, "2" is
        // volume in 方, and "3" and "4" are amount in 车 and 件. Any other code, or a missing record,
        // shows a fixed "1车". For example, price 12.5, unit "2", volume 30 and name X give
        // "12.50元，30方，X".
        if (mToBeBilling?.unit == "1") {
            tv_cargo_information.text = "$priceStr" + "元，" + mToBeBilling.stAmount + "吨" + "，" + mToBeBilling.name
        } else if (mToBeBilling?.unit == "2") {
            tv_cargo_information.text = "$priceStr" + "元，" + mToBeBilling.volume + "方" + "，" + mToBeBilling.name
        } else if (mToBeBilling?.unit == "3") {
            tv_cargo_information.text = "$priceStr" + "元，" + mToBeBilling.amount + "车" + "，" + mToBeBilling.name
        } else if (mToBeBilling?.unit == "4") {
            tv_cargo_information.text = "$priceStr" + "元，" + mToBeBilling.amount + "件" + "，" + mToBeBilling.name
        } else {
            tv_cargo_information.text = "$priceStr" + "元，" + "1车" + "，" + mToBeBilling?.name
        }

        // A null timestamp shows "-". Otherwise stampToDate formats it.
        tv_take_delivery_goods_time.text =
            if (mToBeBilling?.stTime != null) mToBeBilling.stTime.stampToDate() else "-"
        tv_take_delivery_of_goods_time.text =
            if (mToBeBilling?.destTime != null) mToBeBilling.destTime.stampToDate() else "-"
        tv_carriage_driver.text =
            if (mToBeBilling?.driver?.name != null) mToBeBilling.driver?.name else "-"
        tv_driver_plate_number.text =
            if (mToBeBilling?.truck?.code != null) mToBeBilling.truck?.code else "-"
        tv_driver_phone.text =
            if (mToBeBilling?.driver?.mobile != null) mToBeBilling.driver?.mobile else "-"
        tv_payee.text = if (mToBeBilling?.payee?.name != null) mToBeBilling.payee?.name else "-"
        tv_payee_phone.text =
            if (mToBeBilling?.payee?.phone != null) mToBeBilling.payee?.phone else "-"
        tv_payee_IDCard.text =
            if (mToBeBilling?.payee?.idNo != null) mToBeBilling.payee?.idNo else "-"





        // The rate shows whenever the user has a company. The two money fields are set only when
        // the record also has a price, and otherwise they keep their layout text.
        val mLoginData = mShareViewModel.userInfo.value
        mLoginData?.company?.apply {
            tv_rate.text = "${this.rate}%"
            if (mToBeBilling?.price != null) {
                val mPrice : Double = mToBeBilling?.price!!
                // This treats the rate as a share of the gross amount: total = price / (1 −
                // rate/100). For example, price 100 and rate 6 give 100 / 0.94, which displays as
                // "106.38".
                val total = (mPrice / (1 - this.rate * 0.01)).formatDouble2()
                tv_freight_money.text ="¥ "+DecimalFormat("0.00").format(mToBeBilling?.price ?: 0.00)
                tv_total_freight_money.text ="¥ "+DecimalFormat("0.00").format(total)
            }
        }


    }

    override fun initListener() {

    }

    override fun startObserve() {

    }

    override fun onDestroy() {
        // Clearing the shared record keeps the shared view model from holding this record after
        // the screen closes.
        mShareViewModel.toBeBillingDetail.postValue(null)
        super.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_tobe_billing_details

    }


}
