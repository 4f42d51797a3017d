/*
 * Edits a waybill passed in as JSON. initData fills amount, price, both times and both addresses
 * from it, builds a three-level region picker, and fetches usual and history addresses for the
 * choose sheets. The time picker, region picker and sheets write into mStTime, mDestTime, mStart
 * and mEnd through pickTime and setAddress. The confirm button validates the form and sends
 * everything to ordermodify, whose success returns RESULT_OK and closes the screen.
 */
package com.example.shentongcargogold.app.main.home.paymentmanagement

import android.app.Activity
import android.graphics.Color
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.Api
import com.example.shentongcargogold.app.data.HistoryAddressData
import com.example.shentongcargogold.app.data.WaybillManagementData
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillModifyActivityViewModel
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.getTextZ
import com.example.shentongcargogold.base.isEmpty
import com.example.shentongcargogold.base.stampToDate
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener
import kotlinx.android.synthetic.main.activity_waybill_modify.*
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

/**
 * 修改运单：extra "data" 为运单JSON
 */
class WaybillModifyActivity : BaseActivity<WaybillModifyActivityViewModel>() {

    /**
     * Parsed once in initData. Its id names the waybill to modify; its other fields only seed the
     * form.
     */
    lateinit var mData: WaybillManagementData

    // Times stay epoch milliseconds, as the server sent them
    var mStTime = ""
    /**
     * An empty string means no time: showTime then shows a blank field, and pickTime opens at the
     * current moment.
     */
    var mDestTime = ""

    // Loading and unloading regions: names, codes (pc, cc, ac) and detail address
    lateinit var mStart: HistoryAddressData
    /**
     * Both are assigned by the two setAddress calls in initData before any button can read them.
     * The region codes and names sent to the server come from these objects, while the detail
     * addresses sent are read from the text fields.
     */
    lateinit var mEnd: HistoryAddressData

    // true 装货地址  false 卸货地址
    var mIsStart = true

    /**
     * One picker is built in initData and shared by both address rows. mIsStart, set just before
     * show(), tells the select callback which row to fill.
     */
    private var cityPicker: OptionsPickerView<Any>? = null

    override fun initVM(): WaybillModifyActivityViewModel =
        getVM(WaybillModifyActivityViewModel::class.java)

    override fun getLayoutResId(): Int = R.layout.activity_waybill_modify

    override fun initView() {
        setTitle("修改运单")
        price.filters = arrayOf<InputFilter>(WaybillModifyInputFilter)
    }

    override fun initData() {
        mData = Gson().fromJson(intent.getStringExtra("data"), WaybillManagementData::class.java)
        amount.setText(mData.stAmount)
        // Price is shown with two decimals, e.g. 8.5 as "8.50". Amount shows stAmount as received.
        price.setText(DecimalFormat("0.00").format(mData.price))
        mStTime = mData.stTime
        mDestTime = mData.destTime
        showTime(st_time, mStTime)
        showTime(dest_time, mDestTime)
        setAddress(true, HistoryAddressData(province = mData.stProvince, city = mData.stCity, area = mData.stArea,
            pc = mData.stpc, cc = mData.stcc, ac = mData.stcsc, address = mData.stAddress))
        setAddress(false, HistoryAddressData(province = mData.destProvince, city = mData.destCity, area = mData.destArea,
            pc = mData.destpc, cc = mData.destcc, ac = mData.destcsc, address = mData.destAddress))

        initPickView()
        cityPicker = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean {
                // Hong Kong and Macau use the province for all levels, the municipalities the
                // second level for city and area
                val p = mProvince[options1]
                // For other provinces the indexes nest: options2 picks a city within province
                // options1, and options3 picks an area within that city. For example, (0, 2, 1)
                // reads mCity[0][2] and mArea[0][2][1].
                val c = if (p.name == "香港特别行政区" || p.name == "澳门特别行政区") p else mCity[options1][options2]
                val a = when (p.name) {
                    "香港特别行政区", "澳门特别行政区" -> p
                    "北京市", "天津市", "上海市", "重庆市" -> c
                    else -> mArea[options1][options2][options3]
                }
                // The detail text typed so far is kept, so choosing a new region does not wipe the
                // street address.
                val details = if (mIsStart) st_address_details else dest_address_details
                setAddress(mIsStart, HistoryAddressData(province = p.name, city = c.name, area = a.name,
                    pc = p.code, cc = c.code, ac = a.code, address = details.getTextZ()))
                return false
            }
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .isRestoreItem(true)
            .setTextColorCenter(resources.getColor(R.color.blue_main))
            .setContentTextSize(20)
            .setCancelColor(resources.getColor(R.color.blue_main))
            .setSubmitColor(resources.getColor(R.color.blue_main))
            .isDialog(false)
            .build<Any>()
        cityPicker?.setPicker(mProvince.toList(), mCity.toList(), mArea.toList())

        // Only page 1 of each list is requested, once. chooseAddress reads whatever these calls
        // have stored by then, so a tap before they answer finds fewer addresses or none.
        mViewModel.orderUsualAddress(Api.API_USUAL_ADDRESS, 1)
        mViewModel.orderHistoryAddress(Api.API_HISTORY_ADDRESS, 1)
    }

    override fun initListener() {
        st_time.setOnClickListener { pickTime(true) }
        dest_time.setOnClickListener { pickTime(false) }
        st_address.setOnClickListener {
            hideKeyboard()
            mIsStart = true
            cityPicker?.show()
        }
        dest_address.setOnClickListener {
            hideKeyboard()
            mIsStart = false
            cityPicker?.show()
        }
        st_choose.setOnClickListener { chooseAddress(true) }
        dest_choose.setOnClickListener { chooseAddress(false) }

        // Checks run in order and only the first failure is shown. The times are not checked, so
        // empty strings can be sent.
        sure.setOnClickListener {
            when {
                amount.isEmpty() -> toast("请输入装货量")
                price.isEmpty() -> toast("请输入运费单价")
                st_address.isEmpty() || st_address_details.isEmpty() -> toast("请填写装货地址")
                dest_address.isEmpty() || dest_address_details.isEmpty() -> toast("请填写卸货地址")
                else -> {
                    mLoadingDiaog.show()
                    // The same amount text fills two argument positions. Region codes and names
                    // come from mStart and mEnd, and the detail addresses come from the text
                    // fields as currently edited.
                    mViewModel.ordermodify(
                        Api.API_ORDER_MODIFY, mData.id, amount.getTextZ(), amount.getTextZ(), price.getTextZ(),
                        mStTime, mDestTime,
                        mStart.pc, mStart.cc, mStart.ac, mStart.province, mStart.city, mStart.area,
                        st_address_details.getTextZ(),
                        mEnd.pc, mEnd.cc, mEnd.ac, mEnd.province, mEnd.city, mEnd.area,
                        dest_address_details.getTextZ()
                    )
                }
            }
        }
    }

    override fun startObserve() {
        mViewModel.ordermodify.observe(this, Observer {
            toast("修改成功")
            setResult(Activity.RESULT_OK)
            finish()
        })
        // The dialog is dismissed on every state change, success or error, before the shared
        // observer handles the state.
        mViewModel.ordermodify.state.observe(this, Observer {
            mLoadingDiaog.dismiss()
            observer(mViewModel.ordermodify)
        })
        // These two observers only report request states. The data itself is read on demand by
        // chooseAddress.
        mViewModel.orderUsualAddress.state.observe(this, getObserver(mViewModel.orderUsualAddress))
        mViewModel.orderHistoryAddress.state.observe(this, getObserver(mViewModel.orderHistoryAddress))
    }

    private fun showTime(view: TextView, time: String) {
        // An empty stamp is shown as blank instead of being passed to stampToDate.
        view.text = if (time.isEmpty()) "" else time.stampToDate()
    }

    private fun pickTime(isStart: Boolean) {
        hideKeyboard()
        val time = if (isStart) mStTime else mDestTime
        val calendar = Calendar.getInstance()
        // The picker opens at the saved time, or at now when none is set. toLong throws
        // NumberFormatException on a non-numeric stamp. The picker shows year, month, day, hour
        // and minute, with seconds hidden.
        if (time.isNotEmpty()) calendar.timeInMillis = time.toLong()
        TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelected(date: Date, v: View?) {
                if (isStart) {
                    // The time is stored as epoch milliseconds in text form, the same form
                    // initData read from the server data.
                    mStTime = date.time.toString()
                    showTime(st_time, mStTime)
                } else {
                    mDestTime = date.time.toString()
                    showTime(dest_time, mDestTime)
                }
            }
        })
            .setTimeSelectChangeListener(WaybillModifyTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setDate(calendar)
            .setTitleText(if (isStart) "装货时间" else "到达时间")
            .build()
            .show()
    }

    /**
     * Usual lines (their loading or unloading end) followed by the history addresses
     */
    private fun chooseAddress(isStart: Boolean) {
        val list = mutableListOf<HistoryAddressData>()
        // A null reply, from a call that has not answered or has failed, adds nothing.
        mViewModel.orderUsualAddress.value?.content?.forEach {
            list.add(
                if (isStart) HistoryAddressData(province = it.stProvince, city = it.stCity, area = it.stArea,
                    pc = it.stProvinceCode, cc = it.stCityCode, ac = it.stAreaCode, address = it.stAddress)
                else HistoryAddressData(province = it.destProvince, city = it.destCity, area = it.destArea,
                    pc = it.destProvinceCode, cc = it.destCityCode, ac = it.destAreaCode, address = it.destAddress)
            )
        }
        mViewModel.orderHistoryAddress.value?.content?.let { list.addAll(it) }
        if (list.isEmpty()) {
            toast("暂无地址")
            return
        }
        val builder = BottomSheet.BottomListSheetBuilder(this)
        list.forEach { builder.addItem("${it.province}${it.city}${it.area}${it.address}") }
        // position indexes list directly, because the sheet items were added in the same order.
        builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
            dialog.dismiss()
            setAddress(isStart, list[position])
        }.build().show()
    }

    private fun setAddress(isStart: Boolean, address: HistoryAddressData) {
        // An empty province counts as no region: the row shows blank, so the confirm check on that
        // address field fails. Otherwise province, city and area are joined by spaces. The whole
        // object, codes included, replaces mStart or mEnd.
        val text = if (address.province.isEmpty()) "" else "${address.province} ${address.city} ${address.area}"
        if (isStart) {
            mStart = address
            st_address.text = text
            st_address_details.setText(address.address)
        } else {
            mEnd = address
            dest_address.text = text
            dest_address_details.setText(address.address)
        }
    }
}
