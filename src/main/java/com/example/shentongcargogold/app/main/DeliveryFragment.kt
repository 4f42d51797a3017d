/*
 * Serves as the delivery tab of the main screen. Three tappable views each open another screen:
 * two load a web page in WebviewActivity through a "url" extra, and the third opens waybill
 * management with a "delivery" extra. The other lifecycle hooks do nothing, so all of its
 * behaviour is wired up in initListener.
 */
package com.example.shentongcargogold.app.main

import android.content.Intent
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementActivity
import com.example.shentongcargogold.base.BaseFragment
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.put
import com.example.shentongcargogold.base.start

class DeliveryFragment : BaseFragment<BaseViewModel>() {

    companion object {
        fun newInstance() = DeliveryFragment()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_main_delivery

    override fun initVM(): BaseViewModel = BaseViewModel()

    override fun initView() {

    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    /**
     * Views are found through requireView, so this must run only after the layout is inflated. The
     * activity!! call throws if a click arrives while the fragment is detached.
     */
    override fun initListener() {
        requireView().findViewById<ConstraintLayout>(R.id.ordinary)
            .setOnClickListener {
                Intent().put("url", "https://company.example/pages/ordinary.html?type=android").start(activity!!, WebviewActivity::class.java)
            }
        requireView().findViewById<ConstraintLayout>(R.id.plannedDelivery)
            .setOnClickListener {
                Intent().put("url", "https://company.example/pages/plannedDelivery.html?type=android").start(activity!!, WebviewActivity::class.java)
            }
        requireView().findViewById<TextView>(R.id.deliver_goods)
            .setOnClickListener {
                val intent = Intent(activity!!, WaybillManagementActivity::class.java)
                intent.putExtra("false", "delivery")
                startActivity(intent)
            }
    }
}
