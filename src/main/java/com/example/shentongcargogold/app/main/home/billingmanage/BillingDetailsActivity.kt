/*
 * Shows one billing record's details: initData reads the record id from the launching intent and
 * asks the view model to load it, and the observer registered in startObserve fills the views once
 * the result arrives. Company, bank and contact fields show "-" when null. The record's nested
 * list decides the layout: several entries become a two-column grid of serial numbers, while a
 * single entry fills the detail block with amount, quantity, driver, truck and payee. The rate and
 * the total amount are written on every emission, whatever the list holds.
 */
package com.example.shentongcargogold.app.main.home.billingmanage

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.BillingManageData
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.formatDouble2
import com.lxj.androidktx.core.getVM
import java.text.DecimalFormat

class BillingDetailsActivity : BaseActivity<BillingDetailsViewModel>() {
    override fun initVM(): BillingDetailsViewModel = getVM(BillingDetailsViewModel::class.java)


    override fun getLayoutResId(): Int = R.layout.activity_billing_details

    override fun initView() {
        setTitle("开票管理")
    }

    override fun initData() {
        // The `!!` throws NullPointerException when the intent has no "id" extra, so every caller
        // must supply it.
        val id = intent.getStringExtra("id")!!
        mViewModel.billDetail(id)
    }

    override fun initListener() {
    }

    override fun startObserve() {
        // Each emission rewrites every field, so a later result replaces the text from an earlier
        // one.
        mViewModel.billDetail.observe(this, Observer {
            findViewById<TextView>(R.id.company_name).text = it.name ?: "-"
            findViewById<TextView>(R.id.company_code).text = it.identifyCode ?: "-"
            findViewById<TextView>(R.id.bank_card_address).text = it.bank ?: "-"
            findViewById<TextView>(R.id.bank_card_code).text = it.bankCode ?: "-"
            findViewById<TextView>(R.id.company_address).text = it.companyAddress ?: "-"
            findViewById<TextView>(R.id.company_mobile).text = it.companyPhone ?: "-"
            findViewById<TextView>(R.id.contacts).text = it.contactName ?: "-"
            findViewById<TextView>(R.id.contacts_phone).text = it.phone ?: "-"
            findViewById<TextView>(R.id.contacts_address).text = it.address ?: "-"

            // A null or empty list leaves the grid and the detail block as the layout or an
            // earlier emission left them; only the rate and total below are updated.
            it.list?.let { list ->
                if (list.size != 0) {
                    // Several bills are shown as a grid, a single one in the detail block
                    if (list.size > 1) {
                        // With three entries, for example, the detail block is hidden and the grid
                        // shows three cells in two columns.
                        findViewById<ConstraintLayout>(R.id.cl_billDetail).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                            GridLayoutManager(this, 2)
                        findViewById<RecyclerView>(R.id.recyclerView).adapter = BillingDetailsAdapter(list)

                        // The count label shows the list size followed by a fixed suffix, e.g. "3"
                        // plus the suffix for three entries.
                        findViewById<TextView>(R.id.tv_empty39).text = list.size.toString() + "条"
                    } else {

                        findViewById<ConstraintLayout>(R.id.cl_billDetail).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

                        findViewById<TextView>(R.id.discharge_cargo_address).text = list[0].sno
                        // The "0.00" pattern always prints two decimals, so a price of 12.5
                        // becomes "12.50" and 3 becomes "3.00".
                        val decimalFormat = DecimalFormat("0.00")
                        val money = decimalFormat.format(list[0].price)
                        // The unit code picks the quantity after the money: "1" uses stAmount, "2"
                        // uses volume, and "3" and "4" both use amount with different suffixes.
                        // Any other value, null included, prints a fixed count of 1 with the same
                        // suffix as "3".
                        when (list[0].unit) {
                            "1" -> {
                                findViewById<TextView>(R.id.discharge_cargo_contacts).text =
                                    "${money}元，${list[0].stAmount}吨，${list[0].name}"
                            }
                            "2" -> {
                                findViewById<TextView>(R.id.discharge_cargo_contacts).text =
                                    "${money}元，${list[0].volume}方，${list[0].name}"
                            }
                            "3" -> {
                                findViewById<TextView>(R.id.discharge_cargo_contacts).text =
                                    "${money}元，${list[0].amount}车，${list[0].name}"
                            }
                            "4" -> {
                                findViewById<TextView>(R.id.discharge_cargo_contacts).text =
                                    "${money}元，${list[0].amount}件，${list[0].name}"
                            }
                            else -> {
                                findViewById<TextView>(R.id.discharge_cargo_contacts).text =
                                    "${money}元，1车，${list[0].name}"
                            }
                        }
                        // Both the driver name and the truck code must be non-null; if either is
                        // missing, both halves show "-".
                        if (list[0].driver?.name != null && list[0].truck?.code != null) {
                            findViewById<TextView>(R.id.discharge_cargo_idcard).text =
                                "${list[0].driver?.name} / ${list[0].truck?.code}"
                        } else {
                            findViewById<TextView>(R.id.discharge_cargo_idcard).text = "- / -"
                        }
                        // A null payee or a null payee name both give "-".
                        findViewById<TextView>(R.id.discharge_cargo_mobile).text =
                            if (list[0].payee?.name != null) {
                                list[0].payee?.name ?: "-"
                            } else {
                                "-"
                            }
                    }
                }
            }

            // Without a company the rate view keeps its previous text.
            it.company?.let { company ->
                findViewById<TextView>(R.id.tv_rate).text = "${company.rate}%"
            }
            val decimalFormat = DecimalFormat("0.00")
            // The total goes through formatDouble2 and is then printed with exactly two decimals
            // after a currency sign.
            val money = decimalFormat.format(it.money.formatDouble2())
            findViewById<TextView>(R.id.tv_total_freight_money).text = "¥ $money"

        })
    }

    /**
     * The list is copied with toMutableList because BaseQuickAdapter takes a mutable list; each
     * grid cell shows only the entry's sno.
     */
    class BillingDetailsAdapter(list: List<BillingManageData>) :
        BaseQuickAdapter<BillingManageData, BaseViewHolder>(R.layout.item_billing_details, list.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: BillingManageData) {
            holder.setText(R.id.items_orderNum, item.sno)
        }
    }


}
