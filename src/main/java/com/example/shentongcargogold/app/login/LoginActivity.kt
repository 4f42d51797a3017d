/*
 * Shows two login forms, an SMS-code form and a password form, as pages of a ViewPager2 that only
 * the mode toggle can change. The login button reads the fields of the current page, shows a
 * loading dialog and calls the matching LoginViewModel method. startObserve closes the dialog when
 * a request's state changes. On a passwordLogin result, the user info is shared through
 * mShareViewModel, saved as JSON in AppPreferences, and MainActivity replaces this screen. A
 * launch with "isReLogin" set first clears the stored session and saved password.
 */
package com.example.shentongcargogold.app.login

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.LoginData
import com.example.shentongcargogold.app.main.MainActivity
import com.example.shentongcargogold.app.main.WebviewActivity
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.getTextZ
import com.example.shentongcargogold.base.put
import com.example.shentongcargogold.base.start
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText
import net.grandcentrix.tray.AppPreferences

/**
 * 登录页面
 */
class LoginActivity : BaseActivity<LoginViewModel>() {

    /**
     * Page indexes into mFragments. They must match the order in which getFragment adds the
     * fragments.
     */
    val QUICK_LOGIN = 0
    val PASSWORD_LOGIN = 1
    /**
     * Built once in initView, and the adapter hands out these same instances. Other methods read
     * form fields through it with view!!, so the page's view must already exist.
     */
    lateinit var mFragments: List<Fragment>


    override fun getLayoutResId(): Int = R.layout.activity_login
    override fun initView() {

        // Forced re-login: removes the cached "userInfo" and blanks the remembered password,
        // setting "ischecked" to the string "false".
        if (intent.getBooleanExtra("isReLogin", false)) {

            val pref = AppPreferences(this)
            pref.remove("userInfo")
            pref.put("pwd","")
            pref.put("ischecked","false")
            toast("当前登录已失效，请重新登录")
        }

        mFragments = getFragment()
        val mVpFragment = findViewById<ViewPager2>(R.id.vp_fragment)
        // The adapter returns the prebuilt fragments instead of creating new ones, so field
        // lookups through mFragments reach the fragments on screen.
        mVpFragment.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mFragments.size;
            }

            override fun createFragment(position: Int): Fragment {
                return mFragments.get(position)
            }
        }
        mVpFragment.setCurrentItem(QUICK_LOGIN);
        // Swiping is disabled, so pages change only through switch_login_model.
        mVpFragment.isUserInputEnabled = false;
        isAddActivitys = false
    }

    override fun initData() {
    }

    override fun startObserve() {
        // On success, the result goes to the shared ViewModel and to preferences before
        // MainActivity starts and this activity finishes.
        mViewModel.passwordLogin.observe(this, {
            mShareViewModel.userInfo.postValue(it)
            val pref = AppPreferences(this)
            // Stored under "userInfo", the same key that the isReLogin branch removes.
            pref.put("userInfo", Gson().toJson(it))
            pref.put("phone", mFragments[QUICK_LOGIN].view!!
                    .findViewById<MaterialEditText>(R.id.phone).getTextZ())
            Intent().start(this, MainActivity::class.java)
            finish()
        })
        // Any state change of the request closes the dialog opened by the login button, then the
        // LiveData is handed to the base-class observer.
        mViewModel.passwordLogin.state.observe(this, {
            mLoadingDiaog.dismiss()
            this@LoginActivity.observer<LoginData>(mViewModel.passwordLogin)
        })
        // The same handling applies to the SMS request's state.
        mViewModel.quickLogin.state.observe(this, {
            mLoadingDiaog.dismiss()
            this@LoginActivity.observer<LoginData>(mViewModel.quickLogin)
        })
    }

    override fun initVM(): LoginViewModel = getVM(LoginViewModel::class.java)

    override fun initListener() {
        findViewById<TextView>(R.id.switch_login_model).setOnClickListener {
            val modelType = (it as TextView)
            // The label is compared with its current text. After a tap, it names the mode that is
            // not on screen. For example, "快捷登录" becomes "密码登录" while the quick-login page is
            // shown.
            if (modelType.text == "快捷登录") {
                modelType.text = "密码登录"
                val mVpFragment = findViewById<ViewPager2>(R.id.vp_fragment)
                mVpFragment.setCurrentItem(QUICK_LOGIN);
            } else {
                modelType.text = "快捷登录"
                val mVpFragment = findViewById<ViewPager2>(R.id.vp_fragment)
                mVpFragment.setCurrentItem(PASSWORD_LOGIN);
            }
        }
        findViewById<Button>(R.id.login).setOnClickListener {

            mLoadingDiaog.updateMessage("登录中...")
            mLoadingDiaog.show()

            val mVpFragment = findViewById<ViewPager2>(R.id.vp_fragment)
            // The visible page decides which request is sent and which fragment's fields are read.
            if (mVpFragment.currentItem == QUICK_LOGIN) {
                mViewModel.quickLogin(
                        mFragments[QUICK_LOGIN].view!!
                                .findViewById<MaterialEditText>(R.id.phone).getTextZ(),
                        mFragments[QUICK_LOGIN].view!!
                                .findViewById<MaterialEditText>(R.id.code).getTextZ()
                )
            } else {
                mViewModel.passwordLogin(
                        mFragments[PASSWORD_LOGIN].view!!
                                .findViewById<MaterialEditText>(R.id.username).getTextZ(),
                        mFragments[PASSWORD_LOGIN].view!!
                                .findViewById<MaterialEditText>(R.id.password).getTextZ())

                // The remember-password choice is read at click time, before the request result
                // arrives.
                val rememberPwd = mFragments[PASSWORD_LOGIN].view!!
                    .findViewById<CheckBox>(R.id.rememberPwd).isChecked

                // 使用它来保存那些简单的字符串数据
                val pref = AppPreferences(this)
                // The username is saved on every password attempt, whether or not the login later
                // succeeds.
                pref.put("name", mFragments[PASSWORD_LOGIN].view!!
                    .findViewById<MaterialEditText>(R.id.username).getTextZ())

                // Both values are stored as strings. When the box is unchecked, the password is
                // blanked and "ischecked" is set to "false".
                if (rememberPwd) {
                    pref.put("pwd", mFragments[PASSWORD_LOGIN].view!!
                        .findViewById<MaterialEditText>(R.id.password).getTextZ())
                    pref.put("ischecked","true")
                } else {
                    pref.put("pwd","")
                    pref.put("ischecked","false")
                }
            }
        }


        findViewById<TextView>(R.id.user_agreement).setOnClickListener {
            Intent().put("url", "https://company.logistics.example/pages/personal/userAgreement.html?type=android").start(this, WebviewActivity::class.java)
        }
        findViewById<TextView>(R.id.user_mz).setOnClickListener {
            Intent().put("url", "https://company.logistics.example/pages/home/disclaimer.html?type=android").start(this, WebviewActivity::class.java)
        }

    }

    /**
     * The order of the adds here defines the QUICK_LOGIN (0) and PASSWORD_LOGIN (1) indexes.
     */
    private fun getFragment(): List<Fragment> {
        val mFragments: MutableList<Fragment> = ArrayList()
        mFragments.add(QuickLoginFragment.newInstance())
        mFragments.add(PasswordLoginFragment.newInstance())
        return mFragments
    }
}
