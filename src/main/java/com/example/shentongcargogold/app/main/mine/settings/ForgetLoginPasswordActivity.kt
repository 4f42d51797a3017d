/*
 * Resets the login password through an SMS code in three server steps. The user asks for a code
 * (forgetPwdSendSms), then confirms the phone and code (confirmPwdSMS). When that succeeds, the
 * observer sends the new password (installPwd), and the screen closes once installPwd succeeds.
 * The view model's LiveData results drive each step, so installPwd runs only after confirmPwdSMS
 * has emitted. The confirm button stays enabled only while all four input fields hold text.
 */
package com.example.shentongcargogold.app.main.mine.settings

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.checkPhone
import com.example.shentongcargogold.base.getTextZ
import com.example.shentongcargogold.base.start
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.lxj.androidktx.livedata.StateLiveData
import kotlinx.android.synthetic.main.activity_forget_login_password.*

class ForgetLoginPasswordActivity : BaseActivity<ForgetLoginPasswordViewModel>(){
    override fun initVM(): ForgetLoginPasswordViewModel = getVM(ForgetLoginPasswordViewModel::class.java)

    override fun initView() {
        setTitle("找回登录密码")
    }

    override fun initData() {
        // A known mobile number is shown read-only; otherwise the user types one in
        var mobile =mShareViewModel.userInfo.value?.customer?.mobile
        if (mobile.isNullOrEmpty()){
            phone.isEnabled = true
        }else{
            phone.isEnabled = false
            phone.setText(mobile)
        }


    }

    override fun initListener() {
        back.setOnClickListener {
            // isBack defaults to true, so a caller that passes no extra is sent to
            // ChangePasswordActivity. Only an explicit false just closes this screen.
            if (intent.getBooleanExtra("isBack",true)){
                Intent().start(this, ChangePasswordActivity::class.java)
            }
            finish()
        }

        get_code.setOnClickListener {
            // The countdown starts only for a number that passes checkPhone. It is switched off
            // otherwise, so an invalid tap starts no timer.
            if (phone.checkPhone()){
                get_code.setEnableCountDown(true)
                mViewModel.forgetPwdSendSms(phone.getTextZ())
            }else{
                get_code.setEnableCountDown(false)
                toast("请输入正确的手机号")
            }
        }

        sure.setOnClickListener {
            // The two password fields must match before anything is sent. This request verifies
            // only the phone and code; the password itself is read later, in the confirmPwdSMS
            // observer.
            if(password.getTextZ() != password2.getTextZ()){
                toast("两次密码输入不一致，请重新输入")
                return@setOnClickListener
            }
                mViewModel.confirmPwdSMS(phone.getTextZ(), code.getTextZ())
        }

        // All four watchers re-run the same check after each edit, so the button tracks the
        // current content of every field.
        phone.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        code.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        password.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        password2.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    // Enabled only when none of the four fields reports empty by its isEmpty check. For example,
    // filled phone, code and password with a blank password2 leaves it disabled.
    private fun changeButtonStatus(){
        sure.isEnabled  = !phone.isEmpty()&&!code.isEmpty()&&!password.isEmpty()&&!password2.isEmpty()
    }
    override fun startObserve() {
        mViewModel.forgetPwdSendSms.observe(this, Observer {
            toast("验证码已发送")
        })
        mViewModel.confirmPwdSMS.observe(this, Observer {
            // The phone and password are read from the fields when the confirm response arrives,
            // not when the button was tapped.
            mViewModel.installPwd( phone.getTextZ(), password.getTextZ())
        })
        mViewModel.installPwd.observe(this, Observer {
           toast("密码修改成功")
            finish()
        })
        // On Error or Empty the timer is cancelled and the label restored, so the user can request
        // a code again. Other states change nothing.
        mViewModel.forgetPwdSendSms.state.observe(this, Observer {
            when (it) {
                StateLiveData.State.Error, StateLiveData.State.Empty -> {
                    get_code.cancelCountDown()
                    get_code.text = "获取验证码"
                    toast(mViewModel.forgetPwdSendSms.errMsg)
                }
                else -> {
                }
            }
        })

        // The confirm and install requests take their state handling from getObserver instead of
        // the countdown reset used above.
        mViewModel.confirmPwdSMS.state.observe(this , getObserver(mViewModel.confirmPwdSMS))
        mViewModel.installPwd.state.observe(this , getObserver(mViewModel.installPwd))
    }

    override fun getLayoutResId(): Int =R.layout.activity_forget_login_password
}
