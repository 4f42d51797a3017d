/*
 * Opens billing management from the third home menu item, then for each of its three state tabs
 * opens one listed bill and reads the detail screen. The local open helper clicks a tab, waits
 * until count rows are bound so that page has loaded, clicks row `row`, and returns the opened
 * screen's decor view. The text checks then run against that view.
 */
package com.example.shentongcargogold

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.shentongcargogold.app.main.home.billingmanage.BillingManageActivity
import com.flyco.tablayout.SlidingTabLayout
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test

class BillingTest : AppTest() {
    @Test
    fun billsByStateOpenGrossedUpAndBillDetails() {
        val menu = Host.signIn().findViewById<RecyclerView>(R.id.rv_menu)
        Host.waitUntil { menu.findViewHolderForAdapterPosition(2) != null }
        menu.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val a = Host.next() as BillingManageActivity
        fun open(tab: Int, row: Int, count: Int): View {
            (a.findViewById<SlidingTabLayout>(R.id.table_layout).getChildAt(0) as ViewGroup).getChildAt(tab).performClick()
            // The null-safe calls keep this polling while the tab's fragment has no view yet, and
            // a holder at count - 1 means count rows are bound.
            Host.waitUntil { a.mFragments[tab].view?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(count - 1) != null }
            a.mFragments[tab].requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            return Host.next()!!.window.decorView
        }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

        // The first tab's bill shows 9400.00 freight out of a 10000.00 total at a 6.0% rate.
        open(0, 0, 2).apply {
            assertEquals(listOf("YD20240601013", "6.0%", "¥ 9400.00", "¥ 10000.00"),
                listOf(R.id.tv_order_number, R.id.tv_rate, R.id.tv_freight_money, R.id.tv_total_freight_money).map { text(it) })
        }
        open(1, 0, 1).apply {
            // The total fills in after the screen opens, so the test waits for it before reading
            // the other fields.
            Host.waitUntil { text(R.id.tv_total_freight_money) == "¥ 25000.00" }
            // On this tab the bill detail block stays hidden, and only the count and company name
            // are shown.
            assertEquals(View.GONE, findViewById<View>(R.id.cl_billDetail).visibility)
            assertEquals(listOf("3条", "杭州示例物流有限公司"), listOf(text(R.id.tv_empty39), text(R.id.company_name)))
        }
        open(2, 1, 2).apply {
            Host.waitUntil { text(R.id.tv_total_freight_money) == "¥ 10000.00" }
            // On the third tab's second bill the detail block is visible and carries the order
            // number and cargo line.
            assertEquals(View.VISIBLE, findViewById<View>(R.id.cl_billDetail).visibility)
            assertEquals(listOf("YD20240601019", "9400.00元，30吨，钢材"), listOf(text(R.id.discharge_cargo_address), text(R.id.discharge_cargo_contacts)))
        }
    }
}
