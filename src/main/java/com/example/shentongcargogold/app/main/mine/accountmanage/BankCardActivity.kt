/*
 * Shows the user's bank cards as a list read from the shared view model's cached user info, not
 * loaded by this screen. Only initView does any work; the other lifecycle hooks are empty. A
 * nested adapter binds each card's fields, a bind-status label and a background that cycles by
 * position.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.BankList
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import kotlinx.android.synthetic.main.activity_bank_card.*

class BankCardActivity : BaseActivity<BaseViewModel>() {
    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_bank_card
    }

    override fun initView() {
        setTitle("银行卡")

        // Null when no user info is cached or it carries no bank list.
        val list = mShareViewModel.userInfo.value?.bankList

        // Null and empty both lead to the empty status view, so the list is set up only when there
        // is at least one card.
        if (list != null && list.isNotEmpty()) {
            rv_bank_card.layoutManager = LinearLayoutManager(this)
            rv_bank_card.adapter = BankListAdapter(list)
            status_view.showContent()
        } else {
            status_view.showEmpty()
        }
    }

    override fun startObserve() {

    }

    override fun initData() {

    }

    override fun initListener() {

    }


    class BankListAdapter(list: List<BankList>) :
        BaseQuickAdapter<BankList, BaseViewHolder>(R.layout.item_bank_card, list.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: BankList) {
            holder.apply {
                setText(R.id.bankName, item.bankName)
                setText(R.id.phone, item.phone)
                setText(R.id.name, item.name)
                setText(R.id.address, item.address)
                setText(R.id.code, item.code)
                // Only the exact string "0" counts as unbound; any other value, null included,
                // shows the bound label.
                if (item.isBind == "0") {
                    setText(R.id.status, "未绑定")
                }else{
                    setText(R.id.status, "已绑定")

                }
                        // Colours cycle red, green, blue by position, e.g. position 4 gives 4 % 3
                        // = 1, so green.
                        when (holder.position % 3) {
                        0 -> setBackgroundResource(R.id.bg, R.mipmap.bank_card_red)
                        1 -> setBackgroundResource(R.id.bg, R.mipmap.bank_card_green)
                        2 -> setBackgroundResource(R.id.bg, R.mipmap.bank_card_blue)
                    }

            }
        }

    }


}
