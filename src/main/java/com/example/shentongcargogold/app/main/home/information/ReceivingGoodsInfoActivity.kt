/*
 * Lets the user edit the receiving contact name and mobile stored in the shared view model's
 * information record. initData fills both fields from that record. The confirm button writes the
 * edited text back into the same record in place and then closes the screen, so no request is sent
 * and startObserve has nothing to watch.
 */
package com.example.shentongcargogold.app.main.home.information

import android.widget.Button
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.getTextZ
import com.lxj.androidktx.core.toast
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText

class ReceivingGoodsInfoActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutResId(): Int = R.layout.activity_receiving_goods_info

    override fun initVM(): BaseViewModel = BaseViewModel()

    override fun initView() {
        setTitle("收货信息")
    }

    override fun initData() {
        // If the shared LiveData or its value is null, both fields stay blank.
        mShareViewModel.informationMaintainData?.value?.let {
            findViewById<MaterialEditText>(R.id.contacts).setText("${it.endName}")
            findViewById<MaterialEditText>(R.id.mobile).setText("${it.endMobile}")
        }
    }

    override fun startObserve() {
    }

    override fun initListener() {
        findViewById<Button>(R.id.sure).setOnClickListener {
            // Both fields must be non-empty, otherwise control falls through to the toast.
            if (findViewById<MaterialEditText>(R.id.contacts).isNotEmpty()) {
                if (findViewById<MaterialEditText>(R.id.mobile).isNotEmpty()) {
                    if (findViewById<MaterialEditText>(R.id.contacts).isNotEmpty()) {
                        mShareViewModel.informationMaintainData?.value?.let {
                            it.endName = findViewById<MaterialEditText>(R.id.contacts).getTextZ()
                        }
                        mShareViewModel.informationMaintainData?.value?.let {
                            it.endMobile = findViewById<MaterialEditText>(R.id.mobile).getTextZ()
                        }
                        // finish runs whether or not the shared record existed, and the labelled
                        // return skips the toast.
                        finish()
                        return@setOnClickListener
                    }
                }
            }
            toast("内容不能为空")
        }

    }
}
