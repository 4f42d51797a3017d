/*
 * Hub screen for company information. It seeds the shared view model with an empty
 * InformationMaintainData, asks its own view model for the stored company info, and opens the
 * sender, receiver and business type screens, which all edit that shared object. On return,
 * onResume redraws the "added/not added" labels and the business type label from the shared data.
 * Submitting checks the required fields, turns the data into a map through JSON, sends it, and
 * shows a loading dialog until the request's state changes.
 */
package com.example.shentongcargogold.app.main.home.information

import android.content.Intent

import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.InformationMaintainData
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.start
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import kotlinx.android.synthetic.main.activity_information_manger.*

class InformationMaintainActivity : BaseActivity<InformationMaintainViewModel>() {
    override fun initVM(): InformationMaintainViewModel = getVM()

    override fun getLayoutResId(): Int = R.layout.activity_information_manger

    override fun initView() {
        setTitle("信息维护")
    }

    override fun initData() {
        // An empty placeholder posted first, so the editors find an object. The companyInfo
        // observer later replaces it with the loaded data.
        mShareViewModel.informationMaintainData.postValue(InformationMaintainData())
        mViewModel.companyInfo()
    }

    override fun initListener() {
        deliver_goods_info.setOnClickListener {
            Intent().start(this, DeliverGoodsInfoActivity::class.java)
        }

        receiving_goods_info.setOnClickListener {
            Intent().start(this, ReceivingGoodsInfoActivity::class.java)
        }

        business_type.setOnClickListener {
            Intent().start(this, BusinessTypeActivity::class.java)
        }

        sure.setOnClickListener {
            // The branches are checked in order, so only the first empty field is reported. The
            // receiver's ID number is not among the checks.
            when {
                mShareViewModel.informationMaintainData.value?.startName.isNullOrEmpty() -> {
                    toast("发货联系人不能为空")
                    return@setOnClickListener
                }
                mShareViewModel.informationMaintainData.value?.startIdNo.isNullOrEmpty() -> {
                    toast("发货联系人证件不能为空")
                    return@setOnClickListener
                }
                mShareViewModel.informationMaintainData.value?.startMobile.isNullOrEmpty() -> {
                    toast("发货联系人电话不能为空")
                    return@setOnClickListener
                }
                mShareViewModel.informationMaintainData.value?.endName.isNullOrEmpty() -> {
                    toast("收货联系人不能为空")
                    return@setOnClickListener
                }
                mShareViewModel.informationMaintainData.value?.endMobile.isNullOrEmpty() -> {
                    toast("收货联系人电话不能为空")
                    return@setOnClickListener
                }
                else -> {
                    // the data object is submitted as a map built from its JSON form
                    val json = Gson().toJson(mShareViewModel.informationMaintainData.value)
                    val map = HashMap<String, Any>()
                    // Gson parses into a plain HashMap, so every field keeps its JSON name and
                    // untyped numbers come back as Double.
                    val params = Gson().fromJson(json, map.javaClass)
                    mViewModel.companyModifyInfo(params)
                    mLoadingDiaog.show()
                }
            }
        }
    }

    override fun startObserve() {
        // The loaded object gets its categoryStr filled in before it becomes the shared value.
        // BusinessTypeActivity matches on that field to preselect a tag.
        mViewModel.companyInfo.observe(this) {
            // The sender label reads "已添加" only when the name, ID number and mobile are all
            // non-empty. A single empty one gives "未添加".
            start.text = if (it.startIdNo.isNullOrEmpty() || it.startName.isNullOrEmpty() || it.startMobile.isNullOrEmpty()) "未添加" else "已添加"
            end.text = if (it.endName.isNullOrEmpty() || it.endMobile.isNullOrEmpty()) "未添加" else "已添加"
            val categoryStr = setBusinessType(it.category)
            tv_business_type.text = categoryStr
            it.categoryStr = categoryStr
            mShareViewModel.informationMaintainData.postValue(it)
        }
        mViewModel.companyModifyInfo.observe(this) {
            toast("提交成功")
        }
        // Any state change of the modify request closes the loading dialog.
        mViewModel.companyModifyInfo.state.observe(this) {
            mLoadingDiaog.dismiss()
            observer(mViewModel.companyModifyInfo)
        }
    }

    // Maps a category code to its display label. A null or unknown code falls to the last label,
    // which BusinessTypeActivity turns back into 1002996.
    private fun setBusinessType(category: String?) : String{
        return when (category) {
            "1002998" -> {
                "集装箱运输"
            }
            "1003997" -> {
                "城市配送"
            }
            "1003998" -> {
                "农村配送"
            }
            "1003999" -> {
                "其他"
            }
            else -> {
                "干线普货运输"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only when a category is already set. Otherwise the label keeps its current text.
        mShareViewModel.informationMaintainData.value?.category?.let { tv_business_type.text = setBusinessType(it) }


        // Re-evaluates the same conditions as the companyInfo observer, since the editor screens
        // change fields in place without notifying it.
        mShareViewModel.informationMaintainData.value?.let {
            start.text = if (it.startIdNo.isNullOrEmpty() || it.startName.isNullOrEmpty() || it.startMobile.isNullOrEmpty()) "未添加" else "已添加"
            end.text = if (it.endName.isNullOrEmpty() || it.endMobile.isNullOrEmpty()) "未添加" else "已添加"
        }


    }
}
