/*
 * Prefills the account form from Tray's AppPreferences when the view's data is initialised. It
 * registers no listeners or observers of its own, so the fields are only read from outside the
 * fragment.
 */
package com.example.shentongcargogold.app.login

import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseFragment
import com.lxj.androidktx.core.getVM
import kotlinx.android.synthetic.main.fragment_password_login.*
import net.grandcentrix.tray.AppPreferences

/**
 * 密码登录页：账号、密码、记住密码，登录按钮在LoginActivity
 */
class PasswordLoginFragment : BaseFragment<LoginViewModel>() {

    companion object {
        fun newInstance() = PasswordLoginFragment()
    }

    override fun initVM(): LoginViewModel = getVM(LoginViewModel::class.java)

    override fun getLayoutResId(): Int = R.layout.fragment_password_login

    override fun initView() {
    }

    override fun initData() {
        // Shows what LoginActivity saved; the password only when it was remembered
        val pref = AppPreferences(requireContext())
        username.setText(pref.getString("name", ""))
        // The flag is stored as the string "true", not as a boolean. Any other value, including a
        // missing key that gives "", leaves the password empty and the box unchecked.
        if (pref.getString("ischecked", "") == "true") {
            password.setText(pref.getString("pwd", ""))
            rememberPwd.isChecked = true
        }
    }

    override fun initListener() {
    }

    override fun startObserve() {
    }
}
