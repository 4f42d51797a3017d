/*
 * Pays for one or more waybills. initData reads the ids, count and amount from the intent and asks
 * orderBatchPrePay for the totals it shows. The pay button sends the ids, the bound card's name,
 * phone and idNo, and the trade password to orderPay. A successful payment returns RESULT_OK and
 * closes the screen.
 */
package com.example.shentongcargogold.app.main.home.paymentmanagement

import android.app.Activity
import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.Api
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementViewModel
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.getTextZ
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import kotlinx.android.synthetic.main.activity_waybill_modify_payment.*

/**
 * 运单支付：extras "id"(逗号分隔的运单id)、"count"、"stAmount"
 */
class WaybillModifyPaymentActivity : BaseActivity<WaybillManagementViewModel>() {

    // The comma-separated ids are passed unchanged to both calls. An absent extra becomes "" and
    // is sent as is.
    var mIds = ""

    override fun initVM(): WaybillManagementViewModel = getVM(WaybillManagementViewModel::class.java)

    override fun getLayoutResId(): Int = R.layout.activity_waybill_modify_payment

    override fun initView() {
        setTitle("运单支付")
    }

    override fun initData() {
        mIds = intent.getStringExtra("id") ?: ""
        tv_count.text = "${intent.getIntExtra("count", 0)}条"
        tv_st_amount.text = intent.getStringExtra("stAmount") ?: ""
        mViewModel.orderBatchPrePay(Api.API_ORDER_BATCHPREPAY, mIds)
    }

    override fun initListener() {
        pay.setOnClickListener {
            // Both checks run before the loading dialog shows, so a missing password or card never
            // starts a request.
            if (pay_password.isEmpty()) {
                toast("请输入交易密码")
                return@setOnClickListener
            }
            // The payer is the user's bound bank card; only "0" counts as unbound
            val bank = mShareViewModel.userInfo.value?.bankList?.firstOrNull { it.isBind != "0" }
            if (bank == null) {
                toast("请先绑定银行卡")
                return@setOnClickListener
            }
            mLoadingDiaog.show()
            mViewModel.orderPay(Api.API_ORDER_PAY, mIds, bank.name, bank.phone, bank.idNo, pay_password.getTextZ())
        }
    }

    override fun startObserve() {
        mViewModel.orderBatchPrePay.observe(this, Observer {
            // The three values are shown as the server sent them, with no rounding here.
            tv_price.text = "¥ ${it.price}"
            tv_money.text = "¥ ${it.money}"
            tv_balance.text = "¥ ${it.balance}"
        })
        mViewModel.orderBatchPrePay.state.observe(this, getObserver(mViewModel.orderBatchPrePay))
        mViewModel.orderPay.observe(this, Observer {
            toast("支付成功")
            setResult(Activity.RESULT_OK)
            finish()
        })
        mViewModel.orderPay.state.observe(this, Observer {
            // The dialog is dismissed on every orderPay state, which is then passed to the shared
            // observer.
            mLoadingDiaog.dismiss()
            observer(mViewModel.orderPay)
        })
    }
}
