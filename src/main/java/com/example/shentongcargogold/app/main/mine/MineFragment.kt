/*
 * The profile tab: it shows the company name and the masked mobile number from the shared user
 * info, and sets up taps that open other screens. The labels are filled once in initView, so
 * changes to userInfo after that are not shown until the view is rebuilt. Each listener starts its
 * activity with an empty Intent through the start extension.
 */
package com.example.shentongcargogold.app.main.mine

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.main.mine.accountmanage.AccountManageActivity
import com.example.shentongcargogold.app.main.mine.settings.SettingActivity
import com.example.shentongcargogold.base.BaseFragment
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.ciphertextPhone
import com.example.shentongcargogold.base.start

class MineFragment: BaseFragment<BaseViewModel>() {

    companion object{
        /**
         * Takes no arguments, so the fragment gets everything it needs from mShareViewModel.
         */
        fun newInstance(): MineFragment{
            return MineFragment()
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_main_mine

    override fun initView() {
        // A missing company or name shows an empty string rather than the word null.
        requireView().findViewById<TextView>(R.id.name).text = mShareViewModel.userInfo.value?.company?.name ?: ""
        // The number is shown in the form ciphertextPhone returns, and an empty string is used
        // when any link in the chain is null.
        requireView().findViewById<TextView>(R.id.phone).text = mShareViewModel.userInfo.value?.customer?.mobile?.ciphertextPhone() ?: ""
    }

    override fun initVM(): BaseViewModel = BaseViewModel()

    override fun initData() {

    }

    override fun initListener() {
        requireView().findViewById<ConstraintLayout>(R.id.btn_settings).setOnClickListener{
            // activity!! assumes the fragment is still attached when the tap comes in.
            Intent().start(activity!!,SettingActivity::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.btn_account_management).setOnClickListener{
            Intent().start(activity!!,AccountManageActivity::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.btn_enterprise_code).setOnClickListener{
            Intent().start(activity!!,EnterpriseQrCodeActivity::class.java)
        }

        // The QR image and the enterprise-code row open the same screen.
        requireView().findViewById<ImageView>(R.id.qr_code).setOnClickListener{
            Intent().start(activity!!,EnterpriseQrCodeActivity::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.btn_billing_settings).setOnClickListener{
            Intent().start(activity!!,BillingSettingsActivity::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.btn_authentication).setOnClickListener{
            Intent().start(activity!!,QualificationCertificationActivity::class.java)
        }

    }

    override fun startObserve() {

    }
}
