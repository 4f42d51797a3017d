/*
 * Edits the sender's contact name, ID number and mobile held in the shared information data.
 * initData copies the stored values into the three fields. The confirm button writes them back and
 * closes only when all three pass the non-empty check. Otherwise it shows a toast and stays open.
 */
package com.example.shentongcargogold.app.main.home.information

import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.getTextZ
import com.lxj.androidktx.core.toast
import kotlinx.android.synthetic.main.activity_deliver_goods_info.*

class DeliverGoodsInfoActivity : BaseActivity<BaseViewModel>() {
    override fun initVM(): BaseViewModel = BaseViewModel()

    override fun getLayoutResId(): Int = R.layout.activity_deliver_goods_info

    override fun initView() {
        setTitle("发货信息")
    }

    override fun initData() {
        // If the shared value is null, nothing is filled and the fields stay as laid out.
        mShareViewModel.informationMaintainData.value?.apply {
            contacts.setText(startName)
            id_card.setText(startIdNo)
            mobile.setText(startMobile)
        }
    }

    override fun initListener() {
        sure.setOnClickListener {
            if (contacts.isNotEmpty()  && id_card.isNotEmpty() && mobile.isNotEmpty()) {
                // These assignments change the object already held by the LiveData without posting
                // a new value, so observers are not notified. The parent screen re-reads the
                // fields in its onResume.
                mShareViewModel.informationMaintainData.value?.apply {
                    startName = contacts.getTextZ()
                }
                mShareViewModel.informationMaintainData.value?.apply {
                    startIdNo = id_card.getTextZ()
                }
                mShareViewModel.informationMaintainData.value?.apply {
                    startMobile = mobile.getTextZ()
                }
                finish()
            } else {
                toast("内容不能为空")
            }
        }
    }

    override fun startObserve() {

    }


}
