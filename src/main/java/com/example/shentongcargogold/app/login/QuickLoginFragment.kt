/*
 * Phone-and-code login form. The get-code button checks the number, starts the button's countdown
 * and asks LoginViewModel to send an SMS. Two observers on loginSendSms then either report success
 * or undo the countdown and show the error. The phone field is prefilled from the preferences
 * store; the fragment does nothing else with the form.
 */
package com.example.shentongcargogold.app.login

import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseFragment
import com.example.shentongcargogold.base.checkPhone
import com.example.shentongcargogold.base.getTextZ
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.lxj.androidktx.livedata.StateLiveData
import kotlinx.android.synthetic.main.fragment_quick_login.*
import net.grandcentrix.tray.AppPreferences

/**
 * 快捷登录页：手机号和验证码，登录按钮在LoginActivity
 */
class QuickLoginFragment : BaseFragment<LoginViewModel>() {

    companion object {
        fun newInstance() = QuickLoginFragment()
    }

    override fun initVM(): LoginViewModel = getVM(LoginViewModel::class.java)

    override fun getLayoutResId(): Int = R.layout.fragment_quick_login

    override fun initView() {
    }

    override fun initData() {
        // LoginActivity saves the phone after every login
        phone.setText(AppPreferences(requireContext()).getString("phone", ""))
    }

    override fun initListener() {
        // The countdown is enabled only for a number that passes checkPhone. The send request goes
        // out on the same tap, before any reply arrives.
        get_code.setOnClickListener {
            if (phone.checkPhone()) {
                get_code.setEnableCountDown(true)
                mViewModel.loginSendSms(phone.getTextZ())
            } else {
                get_code.setEnableCountDown(false)
                toast("请输入正确的手机号")
            }
        }
    }

    override fun startObserve() {
        mViewModel.loginSendSms.observe(this, Observer {
            toast("验证码已发送")
        })
        // On an error the countdown is cancelled so a new code can be asked for at once
        mViewModel.loginSendSms.state.observe(this, Observer {
            when (it) {
                // Empty is handled the same way as Error: the button label is reset by hand and
                // the view model's errMsg is shown.
                StateLiveData.State.Error, StateLiveData.State.Empty -> {
                    get_code.cancelCountDown()
                    get_code.text = "获取验证码"
                    toast(mViewModel.loginSendSms.errMsg)
                }
                else -> {
                }
            }
        })
    }
}
