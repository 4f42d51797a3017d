/*
 * Resets the trade password through three chained requests. The get-code button sends an SMS to
 * the phone. The confirm button checks that both passwords match, then sends phone and code to
 * confirmPaySMS. That call's success observer calls setPayPwd, whose own success closes the
 * screen. One shared TextWatcher enables the confirm button only while all four fields hold text.
 */
package com.example.shentongcargogold.app.main.mine.settings

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.checkPhone
import com.example.shentongcargogold.base.getTextZ
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.lxj.androidktx.livedata.StateLiveData
import kotlinx.android.synthetic.main.activity_forget_transaction_password.*

class ForgetTransactionPasswordActivity : BaseActivity<ForgetTransctionPasswordViewModel>() {
    override fun initVM(): ForgetTransctionPasswordViewModel =
        getVM(ForgetTransctionPasswordViewModel::class.java)

    override fun initView() {
        setTitle("找回交易密码")
    }

    override fun initData() {
        // A known mobile number is shown read-only; otherwise the user types one in
        val mobile = mShareViewModel.userInfo.value?.customer?.mobile
        // isNullOrEmpty covers both a missing user info object and an empty number.
        if (mobile.isNullOrEmpty()) {
            phone.isEnabled = true
        } else {
            phone.isEnabled = false
            phone.setText(mobile)
        }
    }

    override fun initListener() {
        get_code.setOnClickListener {
            // The countdown starts only for a number that passes checkPhone, on the same tap that
            // sends the request.
            if (phone.checkPhone()) {
                get_code.setEnableCountDown(true)
                mViewModel.forgetPayPwdSendSms(phone.getTextZ())
            } else {
                get_code.setEnableCountDown(false)
                toast("请输入正确的手机号")
            }
        }

        sure.setOnClickListener {
            // Only equality is checked here; emptiness is handled by the button's enabled state.
            if (password.getTextZ() != password2.getTextZ()) {
                toast("两次密码输入不一致，请重新输入")
                return@setOnClickListener
            }
            // The new password is not sent yet. It is read again from the field when confirmPaySMS
            // answers, so an edit in between changes what gets set.
            mViewModel.confirmPaySMS(phone.getTextZ(), code.getTextZ())
        }

        // Every field re-evaluates the confirm button after each edit
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        phone.addTextChangedListener(watcher)
        code.addTextChangedListener(watcher)
        password.addTextChangedListener(watcher)
        password2.addTextChangedListener(watcher)
    }

    private fun changeButtonStatus() {
        // Runs after every edit. With three fields filled, the button stays disabled until the
        // fourth gets a character.
        sure.isEnabled = !phone.isEmpty() && !code.isEmpty() && !password.isEmpty() && !password2.isEmpty()
    }

    override fun startObserve() {
        mViewModel.forgetPayPwdSendSms.observe(this, Observer {
            toast("验证码已发送")
        })
        // The code is checked first; only then is the new password set
        mViewModel.confirmPaySMS.observe(this, Observer {
            // Phone and password are re-read from the fields at this point. The phone field cannot
            // change when it was prefilled, because it is then disabled.
            mViewModel.setPayPwd(phone.getTextZ(), password.getTextZ())
        })
        mViewModel.setPayPwd.observe(this, Observer {
            toast("密码修改成功")
            finish()
        })
        // On an error the countdown is cancelled so a new code can be asked for at once
        mViewModel.forgetPayPwdSendSms.state.observe(this, Observer {
            when (it) {
                StateLiveData.State.Error, StateLiveData.State.Empty -> {
                    get_code.cancelCountDown()
                    get_code.text = "获取验证码"
                    toast(mViewModel.forgetPayPwdSendSms.errMsg)
                }
                else -> {
                }
            }
        })
        // These observers report errors of the code check and the password change. A failed check
        // ends the chain, since setPayPwd is called only from the success observer.
        mViewModel.confirmPaySMS.state.observe(this, getObserver(mViewModel.confirmPaySMS))
        mViewModel.setPayPwd.state.observe(this, getObserver(mViewModel.setPayPwd))
    }

    override fun getLayoutResId(): Int = R.layout.activity_forget_transaction_password
}
