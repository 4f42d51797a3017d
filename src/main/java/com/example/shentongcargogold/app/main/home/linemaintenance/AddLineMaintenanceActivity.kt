/*
 * Collects a loading address and an unloading address and submits them together as a new line
 * record. Each address is a region picked in one shared three-level picker plus a typed detail
 * field. initData builds the picker and loads it from mProvince, mCity and mArea. Each address row
 * sets DELIVER_GOODS_IS_CHOOSE before showing the picker, so the single select callback knows
 * which index triple and which label to update. On confirm, the inputs are checked, the saved
 * indexes are mapped into name and code fields on mData, and mData goes through Gson into a map
 * that is passed to the view model's lineSave, whose value and state startObserve watches.
 */
package com.example.shentongcargogold.app.main.home.linemaintenance

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.LineListData
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.getTextZ
import com.example.shentongcargogold.base.isEmpty
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.lxj.androidktx.livedata.StateLiveData
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener

/**
 * The type argument makes initVM return AddLineMaintenanceViewModel, which is the view model that
 * carries the lineSave call and its observed data.
 */
class AddLineMaintenanceActivity : BaseActivity<AddLineMaintenanceViewModel>() {
    /**
     * 选择三级地址
     */
    private var cityPicker: OptionsPickerView<Any>? = null

    /**
     * 选中地址
     */
    private var deliver_goods_address_position_1: Int = 0
    /**
     * The three positions index the province list, then mCity[p1], then mArea[p1][p2]. All start
     * at 0, so the picker opens on the first entry of each level until a choice is confirmed.
     */
    private var deliver_goods_address_position_2: Int = 0
    private var deliver_goods_address_position_3: Int = 0

    /**
     * 选中地址
     */
    private var receiving_goods_address_position_1: Int = 0
    /**
     * This triple holds the same kind of indexes for the unloading address. It is kept apart from
     * the loading one so that each row reopens the picker on its own last selection.
     */
    private var receiving_goods_address_position_2: Int = 0
    private var receiving_goods_address_position_3: Int = 0

    /**
     * true 装货地址  false 卸货地址
     */
    var DELIVER_GOODS_IS_CHOOSE: Boolean = true

    /**
     * 线路信息
     */
    var mData = LineListData()

    override fun initVM(): AddLineMaintenanceViewModel {
        return getVM(AddLineMaintenanceViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_line_maintenances
    }

    override fun initView() {
        setTitle("添加线路")
    }

    override fun initData() {
        // initPickView runs before the picker is built and loaded from mProvince, mCity and mArea
        // below.
        initPickView()
        cityPicker =
            OptionsPickerBuilder(this@AddLineMaintenanceActivity, object : OnOptionsSelectListener {
                override fun onOptionsSelect(
                    v: View?,
                    options1: Int,
                    options2: Int,
                    options3: Int
                ): Boolean {
                    // The flag set by whichever row opened the picker decides which triple and
                    // label are written. The label joins three names with spaces: positions (2, 0,
                    // 3) give mProvince[2].name, mCity[2][0].name and mArea[2][0][3].name.
                    if (DELIVER_GOODS_IS_CHOOSE) {
                        deliver_goods_address_position_1 = options1
                        deliver_goods_address_position_2 = options2
                        deliver_goods_address_position_3 = options3
                        val deliver_goods_address = findViewById<TextView>(R.id.deliver_goods_address)
                        deliver_goods_address.text = mProvince[deliver_goods_address_position_1]!!.name+" "+
                                mCity[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!!.name+" "+
                                mArea[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!![deliver_goods_address_position_3]!!.name
                    } else {
                        receiving_goods_address_position_1 = options1
                        receiving_goods_address_position_2 = options2
                        receiving_goods_address_position_3 = options3
                        val receiving_goods_address = findViewById<TextView>(R.id.receiving_goods_address)
                        receiving_goods_address.text = mProvince[receiving_goods_address_position_1]!!.name+" "+
                                mCity[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!!.name+" "+
                                mArea[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!![receiving_goods_address_position_3]!!.name
                    }
                    return false
                }
            })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .setTextColorCenter(getResources().getColor(R.color.blue_main))
                .setContentTextSize(20)
                .setCancelColor(getResources().getColor(R.color.blue_main))
                .setSubmitColor(getResources().getColor(R.color.blue_main))
                .isDialog(false)//是否弹窗
                .build<Any>()
        // The three lists must nest the same way the callback and the submit handler index them.
        // mCity[i] holds the entries under province i, and mArea[i][j] holds the entries under
        // city j of province i.
        cityPicker?.setPicker(mProvince.toList(),mCity.toList(),mArea.toList())
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.cl_deliver_goods_address).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag must be set before show(), because the shared callback reads it only
                // when a choice is confirmed. setSelectOptions then puts the wheels back on this
                // row's saved triple.
                hideKeyboard()
                DELIVER_GOODS_IS_CHOOSE = true
                cityPicker?.setSelectOptions(
                    deliver_goods_address_position_1,
                    deliver_goods_address_position_2,
                    deliver_goods_address_position_3
                )
                cityPicker?.show()
            }
        })
        findViewById<ConstraintLayout>(R.id.cl_receiving_goods_address).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // For the unloading row the flag is cleared, so the callback writes the receiving
                // triple and label instead.
                hideKeyboard()
                DELIVER_GOODS_IS_CHOOSE = false
                cityPicker?.setSelectOptions(
                    receiving_goods_address_position_1,
                    receiving_goods_address_position_2,
                    receiving_goods_address_position_3
                )
                cityPicker?.show()
            }

        })
        // The checks run in screen order and stop at the first gap with a toast. Nothing is sent
        // until both region labels and both detail fields pass isEmpty.
        findViewById<Button>(R.id.sure).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var deliver_goods_address = findViewById<TextView>(R.id.deliver_goods_address)
                if (deliver_goods_address.isEmpty()){
                    toast("请选择装货地址")
                    return
                }
                var deliver_goods_address_details = findViewById<MaterialEditText>(R.id.deliver_goods_address_details)
                if (deliver_goods_address_details.isEmpty()){
                    toast("请填写装货详细地址")
                    return
                }
                var receiving_goods_address = findViewById<TextView>(R.id.receiving_goods_address)
                if (receiving_goods_address.isEmpty()){
                    toast("请选择卸货地址")
                    return
                }
                var receiving_goods_address_details = findViewById<MaterialEditText>(R.id.receiving_goods_address_details)
                if (receiving_goods_address_details.isEmpty()){
                    toast("请填写卸货详细地址")
                    return
                }
                // The province name chooses how the three levels map. For the two special
                // administrative region names, the province entry fills province, city and area
                // alike. For the four municipality names, the city entry fills both city and area,
                // and the area position is not read. Every other province uses all three levels.
                when(mProvince[deliver_goods_address_position_1]!!.name){
                    "香港特别行政区","澳门特别行政区" ->{
                        mData?.stProvince = mProvince[deliver_goods_address_position_1]!!.name
                        mData?.stProvinceCode = mProvince[deliver_goods_address_position_1]!!.code
                        mData?.stCity = mProvince[deliver_goods_address_position_1]!!.name
                        mData?.stCityCode = mProvince[deliver_goods_address_position_1]!!.code
                        mData?.stArea = mProvince[deliver_goods_address_position_1]!!.name
                        mData?.stAreaCode = mProvince[deliver_goods_address_position_1]!!.code
                    }
                    "上海市","北京市","天津市","重庆市" ->{
                        mData?.stProvince = mProvince[deliver_goods_address_position_1]!!.name
                        mData?.stProvinceCode = mProvince[deliver_goods_address_position_1]!!.code
                        mData?.stCity = mCity[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!!.name
                        mData?.stCityCode = mCity[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!!.code
                        mData?.stArea = mCity[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!!.name
                        mData?.stAreaCode = mCity[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!!.code
                    }
                    else ->{
                        mData?.stProvince = mProvince[deliver_goods_address_position_1]!!.name
                        mData?.stProvinceCode = mProvince[deliver_goods_address_position_1]!!.code
                        mData?.stCity = mCity[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!!.name
                        mData?.stCityCode = mCity[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!!.code
                        mData?.stArea = mArea[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!![deliver_goods_address_position_3]!!.name
                        mData?.stAreaCode = mArea[deliver_goods_address_position_1]!![deliver_goods_address_position_2]!![deliver_goods_address_position_3]!!.code
                    }
                }
                // The typed detail goes into stAddress after the region fields, so the loading
                // side of mData is complete before the unloading side is filled.
                mData?.stAddress = findViewById<MaterialEditText>(R.id.deliver_goods_address_details).getTextZ()
                // The same three-way mapping is applied to the unloading address, using the
                // receiving positions and writing the dest fields.
                when(mProvince[receiving_goods_address_position_1]!!.name){
                    "香港特别行政区","澳门特别行政区" ->{
                        mData?.destProvince = mProvince[receiving_goods_address_position_1]!!.name
                        mData?.destProvinceCode = mProvince[receiving_goods_address_position_1]!!.code
                        mData?.destCity = mProvince[receiving_goods_address_position_1]!!.name
                        mData?.destCityCode = mProvince[receiving_goods_address_position_1]!!.code
                        mData?.destArea = mProvince[receiving_goods_address_position_1]!!.name
                        mData?.destAreaCode = mProvince[receiving_goods_address_position_1]!!.code
                    }
                    "上海市","北京市","天津市","重庆市" ->{
                        mData?.destProvince = mProvince[receiving_goods_address_position_1]!!.name
                        mData?.destProvinceCode = mProvince[receiving_goods_address_position_1]!!.code
                        mData?.destCity = mCity[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!!.name
                        mData?.destCityCode = mCity[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!!.code
                        mData?.destArea = mCity[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!!.name
                        mData?.destAreaCode = mCity[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!!.code
                    }
                    else ->{
                        mData?.destProvince = mProvince[receiving_goods_address_position_1]!!.name
                        mData?.destProvinceCode = mProvince[receiving_goods_address_position_1]!!.code
                        mData?.destCity = mCity[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!!.name
                        mData?.destCityCode = mCity[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!!.code
                        mData?.destArea = mArea[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!![receiving_goods_address_position_3]!!.name
                        mData?.destAreaCode = mArea[receiving_goods_address_position_1]!![receiving_goods_address_position_2]!![receiving_goods_address_position_3]!!.code
                    }
                }
                // mData is one object kept by the activity, so a second tap on confirm overwrites
                // the same fields and sends another save.
                mData?.destAddress = findViewById<MaterialEditText>(R.id.receiving_goods_address_details).getTextZ()

                // Serializing mData and parsing it back into a raw HashMap turns it into a map
                // keyed by the serialized field names.
                var mLineData = Gson().toJson(mData)
                var mMap = HashMap<String, Any>()
                // With Gson's defaults, null fields are left out of the map rather than sent as
                // null. Any numeric fields come back as Double values, because the target type is
                // a raw map.
                val map = Gson().fromJson(mLineData, mMap.javaClass)
                // The loading dialog is shown right after the request is started. It is dismissed
                // by the state observer registered in startObserve.
                mViewModel.lineSave(map)
                mLoadingDiaog?.show()
            }
        })
    }

    override fun startObserve() {
        // A value on lineSave is taken as success. A toast is the only reaction here, and the
        // screen stays open for another entry.
        mViewModel.lineSave.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                toast("添加成功")
            }
        })
        // Every state change, success or failure, first dismisses the loading dialog and then
        // passes lineSave on to observer.
        mViewModel.lineSave.state.observe(this, object :Observer<StateLiveData.State>{
            override fun onChanged(t: StateLiveData.State?) {
                mLoadingDiaog.dismiss()
                observer(mViewModel.lineSave)
            }
        })
    }
}
