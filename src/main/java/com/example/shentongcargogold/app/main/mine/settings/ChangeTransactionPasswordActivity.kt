/*
 * Lets the user change a transaction password in two server steps. Tapping the confirm button,
 * once both new-password fields match, sends the old password for confirmation, and a successful
 * confirmation triggers the request that sets the new password. When that succeeds, the shared
 * user info is flagged as having a password, saved as JSON under "userInfo" in AppPreferences, and
 * the screen closes. The button is enabled only while all three fields are non-empty, and this is
 * rechecked after every edit.
 */
package com.example.shentongcargogold.app.main.mine.settings

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.getTextZ
import com.example.shentongcargogold.base.start
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import kotlinx.android.synthetic.main.activity_change_transaction_password.*
import net.grandcentrix.tray.AppPreferences

class ChangeTransactionPasswordActivity : BaseActivity<ChangeTransactionPasswordViewModel>() {

    override fun initVM(): ChangeTransactionPasswordViewModel {
        return getVM(ChangeTransactionPasswordViewModel::class.java)
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_change_transaction_password
    }

    override fun initData() {
    }

    override fun initView() {
        setTitle("修改交易密码")
    }

    override fun startObserve() {
        // Old password confirmed, now set the new one
        mViewModel.confirmPayPwd.observe(this){
            // The new password is read at the moment the confirmation arrives, so this is the text
            // the field holds then.
            mViewModel.installPayPwd(mShareViewModel.userInfo.value?.customer?.mobile!!,new_password.getTextZ())
        }
        mViewModel.installPayPwd.observe(this){
            toast("密码修改成功")
            // The flag is set before the save so that the JSON written to AppPreferences carries
            // it.
            mShareViewModel.userInfo?.value?.account?.isPwd = "1"
            AppPreferences(this).put("userInfo",Gson().toJson(mShareViewModel.userInfo?.value))
            finish()
        }
        // Both requests' loading and error states go through the base class's getObserver.
        mViewModel.confirmPayPwd.state.observe(this, getObserver(mViewModel.confirmPayPwd))
        mViewModel.installPayPwd.state.observe(this, getObserver(mViewModel.installPayPwd))
    }

    override fun initListener() {
        forget_password.setOnClickListener {
            // Finishing here means Back from the forgot-password screen skips this one.
            Intent().start(this, ForgetTransactionPasswordActivity::class.java)
            finish()
        }


        password.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        new_password.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        new_password2.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        sure.setOnClickListener {
            // The old password is sent only after the two new entries agree; for example, "1234"
            // against "1243" shows a toast and stops.
            if (new_password.getTextZ() != new_password2.getTextZ()){
                toast("两次密码输入不一致，请重新输入")
                return@setOnClickListener
            }
            mViewModel.confirmPayPwd(password.getTextZ())
        }
    }

    /**
     * All three text watchers call this after each edit, so one empty field is enough to disable
     * the button.
     */
    private fun changeButtonStatus(){
        sure.isEnabled = !password.isEmpty && !new_password.isEmpty && !new_password2.isEmpty
    }



}
