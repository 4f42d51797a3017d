/*
 * Loads the invoicing configuration, shows it in an editable form, keeps one ConfDetail object in
 * step with every edit and sends it back on commit. initData requests the detail and builds a
 * three-level region picker. When the detail arrives, startObserve stores it as mData and fills
 * the fields. From then on each text watcher and the picker write straight into that same object.
 * Commit turns mData into a map through Gson and passes it to modifyconf, showing a loading dialog
 * that the modifyconf state observer dismisses.
 */
package com.example.shentongcargogold.app.main.mine

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer

import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.ConfDetail
import com.example.shentongcargogold.base.BaseActivity
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.lxj.androidktx.livedata.StateLiveData
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener

import java.util.HashMap

/**
 * Every edit goes through mData, so nothing the user types or picks is kept until the detail
 * request has delivered a ConfDetail; before that each mData?. write is skipped.
 */
class BillingSettingsActivity : BaseActivity<BillingSettingsViewModel>() {
    private var position1: Int = 0//选中的省位置
    private var position2: Int = 0//选中的市位置
    private var position3: Int = 0//选中的区位置
    /**
     * Built once in initData and only shown from the address label's click listener, so a
     * selection can only happen after initData has run.
     */
    private var cityPicker: OptionsPickerView<Any>? = null
    var mData: ConfDetail? = null //拿到的数据

    override fun initVM(): BillingSettingsViewModel =
        getVM(BillingSettingsViewModel::class.java)

    override fun initView() {
        setTitle("开票设置")
    }

    /**
     * The detail request is started before the picker is built, but the picker does not depend on
     * it; the three region lists come from mProvince, mCity and mArea, not from the loaded detail.
     */
    override fun initData() {
        mViewModel.confDetail()
        initPickView()
        //省市区三级联动
        cityPicker = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(
                v: View?,
                options1Item: Int,
                option2Item: Int,
                options3Item: Int
            ): Boolean {
                //返回的分别是三个级别的选中位置
                position1 = options1Item
                position2 = option2Item
                position3 = options3Item
                // The branch is chosen by province name. For a province outside both named groups,
                // a selection of (3, 1, 2) reads mProvince[3].pickerViewText, mCity[3][1].name and
                // mArea[3][1][2].name.
                when (mProvince[position1].name) {
                    "香港特别行政区", "澳门特别行政区" -> {
                        mData?.province = mProvince[position1].name
                        mData?.city = ""
                        mData?.area = ""
                    }
                    "上海市", "北京市", "天津市", "重庆市" -> {
                        mData?.province = mProvince[position1].name
                        mData?.city = mCity.get(position1)[position2].name
                        mData?.area = ""
                    }
                    else -> {
                        mData?.province = mProvince[position1].pickerViewText
                        mData?.city = mCity.get(position1)[position2].name
                        mData?.area = mArea.get(position1).get(position2)[position3].name
                    }

                }
                // The label is rebuilt from mData rather than from the picker, so it shows what
                // will actually be submitted, with spaces between the three parts.
                findViewById<TextView>(R.id.contacts_address).setText(
                    "${mData?.province} ${mData?.city} ${mData?.area}"
                )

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
            .build()
        // The three lists must line up by index: mCity[i] holds the cities of mProvince[i], and
        // mArea[i][j] holds the areas of mCity[i][j]. The lookups in the select listener rely on
        // this.
        cityPicker?.setPicker(mProvince.toList(), mCity.toList(), mArea.toList())
    }

    /**
     * Each watcher copies its field's full text into the matching ConfDetail property after every
     * change, so mData always mirrors the form and commit needs no separate read of the views.
     */
    override fun initListener() {
        findViewById<MaterialEditText>(R.id.name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.name = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<MaterialEditText>(R.id.code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.identifyCode = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<MaterialEditText>(R.id.bank).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.bank = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<MaterialEditText>(R.id.bank_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.bankCode = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<MaterialEditText>(R.id.company_address).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.companyAddress = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<MaterialEditText>(R.id.company_phone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.companyPhone = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<MaterialEditText>(R.id.contacts).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.contactName = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<MaterialEditText>(R.id.contacts_phone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.phone = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        // The address label is not editable; tapping it opens the region picker, whose listener
        // updates both mData and this label.
        findViewById<TextView>(R.id.contacts_address).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cityPicker?.show()
            }
        })
        findViewById<MaterialEditText>(R.id.contacts_address_desc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mData?.address = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        findViewById<Button>(R.id.commit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val data = HashMap<String, Any>()
                // Round-trips mData through JSON so modifyconf receives a plain map of its
                // serialised fields rather than the ConfDetail object; the empty HashMap exists
                // only to supply the target class. Until the detail has loaded there is nothing
                // to send.
                if (mData == null) return
                mViewModel.modifyconf(Gson().fromJson(Gson().toJson(mData), data.javaClass))
                // This dialog stays up until the modifyconf state observer dismisses it.
                mLoadingDiaog?.show()
            }
        })


    }

    /**
     * mData is assigned before the fields are filled because setText fires the watchers registered
     * in initListener. Those watchers then write the same values back into the newly loaded object
     * rather than into an older one.
     */
    override fun startObserve() {
        mViewModel.confDetail.observe(this, object : Observer<ConfDetail> {
            override fun onChanged(t: ConfDetail?) {
                mData = t
                findViewById<MaterialEditText>(R.id.name).setText(t!!.name)
                findViewById<MaterialEditText>(R.id.code).setText(t!!.identifyCode)
                findViewById<MaterialEditText>(R.id.bank).setText(t!!.bank)
                findViewById<MaterialEditText>(R.id.bank_code).setText(t!!.bankCode)
                findViewById<MaterialEditText>(R.id.company_address).setText(t!!.companyAddress)
                findViewById<MaterialEditText>(R.id.company_phone).setText(t!!.companyPhone)
                findViewById<MaterialEditText>(R.id.contacts).setText(t!!.contactName)
                findViewById<MaterialEditText>(R.id.contacts_phone).setText(t!!.phone)
                // The region label is a plain TextView with no watcher, so province, city and area
                // reach mData only through the loaded object or the picker listener.
                findViewById<TextView>(R.id.contacts_address).setText("${t.province} ${t.city} ${t.area}")
                findViewById<MaterialEditText>(R.id.contacts_address_desc).setText(t!!.address)

            }

        })
        // Loading, success and error states of the detail request are handed to getObserver with
        // the request itself.
        mViewModel.confDetail.state.observe(this, getObserver(mViewModel.confDetail))
        // A toast appears each time modifyconf delivers a value. The returned string is not used.
        mViewModel.modifyconf.observe(this, object : Observer<String>{
            override fun onChanged(t: String?) {
                toast("修改成功")
            }

        })
        // This observer runs on each state change of the submit request. It dismisses the dialog
        // shown by the commit button and then passes the request to observer.
        mViewModel.modifyconf.state.observe(this, object : Observer<StateLiveData.State>{
            override fun onChanged(t: StateLiveData.State?) {
                mLoadingDiaog!!.dismiss()
                observer(mViewModel.modifyconf)
            }

        })
    }

    /**
     * The layout must contain every view id looked up in this activity, because findViewById is
     * called on each of them directly.
     */
    override fun getLayoutResId(): Int =R.layout.activity_billing_settings
}
