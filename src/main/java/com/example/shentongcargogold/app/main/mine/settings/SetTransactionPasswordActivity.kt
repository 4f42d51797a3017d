/*
 * Screen that sets a transaction password in two steps. First the user requests an SMS code for a
 * phone number; then they submit the phone, the code and the password typed twice. Click handlers
 * check the input and call the view model, and startObserve reacts to its two StateLiveData
 * results. A failed code request resets the code button; a successful set marks the cached user
 * info as having a password, saves it and closes the screen. Text watchers on all four fields keep
 * the confirm button enabled only while every field has text.
 */
package com.example.shentongcargogold.app.main.mine.settings

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.checkPhone
import com.example.shentongcargogold.base.getTextZ
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.lxj.androidktx.livedata.StateLiveData.State
import kotlinx.android.synthetic.main.activity_set_transaction_password.*
import net.grandcentrix.tray.AppPreferences

class SetTransactionPasswordActivity : BaseActivity<SetTransactionPasswordViewModel>() {
    override fun initVM(): SetTransactionPasswordViewModel = getVM()

    override fun initView() {
        setTitle("设置交易密码")
    }

    override fun initData() {
        // Prefills the phone field from the shared user info and puts the cursor at its end; if
        // any link in that chain is null, the field is left unchanged.
        mShareViewModel.userInfo.value?.customer?.mobile?.apply {
            phone.setText(this)
            phone.setSelection(phone.length())
        }
    }


    override fun initListener() {
        get_code.setOnClickListener {
            // Only a number that passes checkPhone starts the countdown and the SMS request;
            // otherwise the countdown is switched off and a toast asks for a valid number.
            if (phone.checkPhone()) {
                get_code.setEnableCountDown(true)
                mViewModel.setPayPwdSendSms(phone.getTextZ())
            } else {
                get_code.setEnableCountDown(false)
                toast("请输入正确的手机号")
            }
        }

        sure.setOnClickListener {
            // Both password fields must match exactly; on a mismatch the click ends after a toast
            // and no request is sent.
            if (password.getTextZ() != password2.getTextZ()) {
                toast("两次密码输入不一致，请重新输入")
                return@setOnClickListener
            }
            // The request uses the phone field, the number the code was sent to.
            mViewModel.setPayPwd(
                phone.getTextZ(),
                code.getTextZ(),
                password.getTextZ()
            )
        }
        // Each watcher only re-evaluates the confirm button after an edit; the other two callbacks
        // stay empty.
        phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        password2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    private fun changeButtonStatus() {
        // Three filled fields out of four still leave the button disabled.
        sure.isEnabled = !phone.isEmpty() && !code.isEmpty() && !password.isEmpty() && !password2.isEmpty()
    }

    override fun startObserve() {
        mViewModel.setPayPwdSendSms.observe(this) {
            toast("验证码已发送")
        }
        // The flag is set to "1" before the user info is serialized, so the JSON stored under
        // "userInfo" already carries it; after that the screen finishes.
        mViewModel.setPayPwd.observe(this) {
            toast("设置交易密码成功")
            mShareViewModel.userInfo.value?.account?.isPwd = "1"
            AppPreferences(this).put("userInfo",Gson().toJson(mShareViewModel.userInfo.value))
            finish()
        }



        // On Error or Empty, the countdown stops and the button label is restored so a new code
        // can be requested, then the view model's error message is shown; a null state and any
        // other state are ignored.
        mViewModel.setPayPwdSendSms.state.observe(this, Observer {
            it ?: return@Observer
            when (it) {
                State.Error, State.Empty -> {
                    get_code.cancelCountDown()
                    get_code.text = "获取验证码"
                    toast(mViewModel.setPayPwdSendSms.errMsg)
                }
                else -> {
                }
            }
        })
        // The state of the set-password request goes to the observer that getObserver builds from
        // that live data.
        mViewModel.setPayPwd.state.observe(this,getObserver(mViewModel.setPayPwd))
    }

    override fun getLayoutResId(): Int = R.layout.activity_set_transaction_password
}
