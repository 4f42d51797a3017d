/*
 * Shows the account balance and links to the recharge, bank card and account detail screens. The
 * balance starts from the shared userInfo cache, initData requests fresh user info, and the
 * observer writes any returned bank list and balance back into that cached object before updating
 * the label.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import android.content.Intent
import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.start
import com.lxj.androidktx.core.getVM
import kotlinx.android.synthetic.main.activity_account_manage.*

class AccountManageActivity : BaseActivity<AccountManageViewModel>() {

    override fun initVM(): AccountManageViewModel = getVM()

    override fun initView() {
        setTitle("账户管理")
        val data = mShareViewModel.userInfo.value
        name.text = data?.balance?.totalBalance
    }

    override fun initData() {
        mViewModel.getUserInfo()
    }

    override fun initListener() {
        recharge.setOnClickListener {
            Intent().start(this@AccountManageActivity, RechargeActivity::class.java)
        }
        bank_card.setOnClickListener {
            Intent().start(this@AccountManageActivity, BankCardActivity::class.java)
        }
        account_detailed.setOnClickListener {
            Intent().start(this@AccountManageActivity, AccountDetailedActivity::class.java)
        }
    }

    override fun startObserve() {
        mViewModel.getUserInfo.observe(this, Observer {
            // Each field is copied only when the response has it, and only if a cached userInfo
            // value exists; the fields are set on that object in place rather than by posting a
            // new value.
            if (it?.bankList != null) mShareViewModel.userInfo.value?.bankList = it.bankList
            if (it?.balance != null) {
                mShareViewModel.userInfo.value?.balance = it.balance
                name.text = it.balance.totalBalance
            }
        })
        // Shows the cached balance until the refreshed one arrives; "--" shows when none is cached.
        name.text = mShareViewModel.userInfo.value?.balance?.totalBalance ?: "--"
    }

    override fun getLayoutResId(): Int = R.layout.activity_account_manage
}
