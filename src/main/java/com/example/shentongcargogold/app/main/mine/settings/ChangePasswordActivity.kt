/*
 * Lets the user change the login password in two requests: the old password is checked first, and
 * only when that check posts a result is the new password sent with the current user's mobile
 * number. Each edit in any of the three fields re-runs changeButtonStatus, so the confirm button
 * is enabled only while all three are non-empty. A click compares the two new entries locally
 * before anything is sent. Observers set up in startObserve chain the two requests and close the
 * screen on success.
 */
package com.example.shentongcargogold.app.main.mine.settings

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.getTextZ
import com.example.shentongcargogold.base.start
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity<ChangePasswordViewModel>() {
    override fun initVM(): ChangePasswordViewModel {
        return getVM()
    }

    override fun initView() {
        setTitle("修改登录密码")
    }

    override fun initListener() {
        forget_password.setOnClickListener {
            // Finishes this screen after opening the forgot-password one, so going back skips it.
            Intent().start(this, ForgetLoginPasswordActivity::class.java)
            finish()
        }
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

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        new_password.addTextChangedListener(object : TextWatcher {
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

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        new_password2.addTextChangedListener(object : TextWatcher {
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

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        sure.setOnClickListener {
            // A mismatch between the two new entries shows a toast and returns, so no request is
            // sent.
            if (new_password.getTextZ() !=new_password2.getTextZ()){
                toast("两次密码输入不一致，请重新输入")
                return@setOnClickListener
            }
            // Only the old password is sent here; the new one is read from its field again once
            // this check succeeds.
            mViewModel.confirmPassWord(password.getTextZ())
        }
    }

    private fun changeButtonStatus() {
        // Example: old and new filled but the repeat field empty gives false, so the button stays
        // disabled.
        sure.isEnabled =
            !password.isEmpty() && !new_password.isEmpty() && !new_password2.isEmpty()
    }

    override fun initData() {
    }

    override fun startObserve() {
        // 旧密码校验通过后再提交新密码
        mViewModel.confirmPassWord.observe(this) {
            // The mobile number comes from the shared user info; the `!!` throws if userInfo,
            // customer or mobile is null.
            mViewModel.installPwd(
                mShareViewModel.userInfo.value?.customer?.mobile!!,
                new_password.getTextZ()
            )
        }
        mViewModel.installPwd.observe(this) {
            toast("密码修改成功")
            finish()
        }
        mViewModel.confirmPassWord.state.observe(this, getObserver(mViewModel.confirmPassWord))
        mViewModel.installPwd.state.observe(this, getObserver(mViewModel.installPwd))
    }

    override fun getLayoutResId(): Int = R.layout.activity_change_password
}
