/*
 * Recharge screen that sets its title and fills two text views with fixed HTML instructions for
 * offline transfers, one for online banking and one for bank counter deposits; it observes and
 * loads nothing.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import android.text.Html
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import kotlinx.android.synthetic.main.activity_rechage.*

class RechargeActivity :BaseActivity<BaseViewModel>(){
    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun getLayoutResId(): Int {
       return R.layout.activity_rechage
    }

    override fun initView() {
        setTitle("充值")
    }

    override fun startObserve() {}
    override fun initData() {}

    // Both texts are static, with <br><br> pairs in the HTML putting each step on its own
    // paragraph.
    override fun initListener() {
        // Android 获取一个 Html 格式的字符串可以通过 Html.fromHtml() 方法直接获取
        iv_empty1.text=Html.fromHtml("<font ><strong>线下网银充值流程：</strong></font><br><br>1.登录绑定的银行账户的网银；<br><br>2.输入平台转账信息，如下：<br><br>公司名称：演示商贸有限公司<br><br>开户银行：平安银行股份有限公司合肥分行<br><br>银行账号：000 0000 0000 000<br><br>3.输入充值金额后，完成在线网银的转账操作；<br><br>4.完成转账后，平台依据绑定的银行账户同步至平台钱<br><br>包余额，请充值后注意余额的变化；<br><br>5.如对网银充值有疑问，可致电 0000-0000000 进行<br><br>咨询")
        // Same layout as the first block but for counter deposits, with six steps instead of five.
        iv_empty2.text=Html.fromHtml("<font ><strong>线下柜台充值流程：</strong></font><br><br>1.带上银行印鉴到绑定银行账户所在的银行柜台；<br><br>2.填写好支票或电汇单（分别对应同城和异地），盖上<br><br>带的银行预留印鉴章；<br><br>3.平台转账信息，如下：<br><br>公司名称：演示商贸有限公司<br><br>开户银行：平安银行股份有限公司合肥分行<br><br>银行账号：000 0000 0000 000<br><br>4.将填写好的支票或电汇单交给银行柜台，进行办理；<br><br>5.完成转账后，平台依据绑定的银行账户同步至平台钱<br><br>包余额，请充值后注意余额的变化；<br><br>6.如对线下柜台充值有疑问，可致电0000-0000000<br><br>进行咨询")
    }
}
