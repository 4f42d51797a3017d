/*
 * Drives the account screens against the test backend, changing backend.state before each
 * navigation so that the next screen's load has to show the change. The single test runs in order
 * through the balance, recharge, bank cards, an emptied card list, and the paged spend and cash
 * records. Each step starts from whatever state the step before it left behind.
 */
package com.example.shentongcargogold

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.shentongcargogold.app.main.mine.accountmanage.*
import com.google.gson.JsonArray
import com.lxj.androidktx.livedata.StateLiveData.State
import host.Host
import org.junit.Assert.*
import org.junit.Test

class AccountTest : AppTest() {
    @Test
    fun accountShowsBalanceRechargeRefreshedCardsAndPagedRecords() {
        val login = backend.state["login"].asJsonObject
        val main = Host.signIn()
        ((main.findViewById<ViewGroup>(R.id.table_layout).getChildAt(0)) as ViewGroup).getChildAt(2).performClick()
        // The balance and the first bank card change only after sign-in, so the waits below pass
        // only once the account screen has fetched the login data again.
        login["balance"].asJsonObject.addProperty("totalBalance", "42000.00")
        login["bankList"].asJsonArray.remove(0)
        main.findViewById<View>(R.id.btn_account_management).performClick()
        val acc = Host.next() as AccountManageActivity
        Host.waitUntil { acc.mShareViewModel.userInfo.value!!.balance.totalBalance == "42000.00" && Host.screen(acc).contains("42000.00") }

        acc.findViewById<View>(R.id.recharge).performClick()
        assertTrue(Host.screen(Host.next()!!).contains("线下网银充值流程"))
        acc.findViewById<View>(R.id.bank_card).performClick()
        val cards = Host.next()!!
        Host.waitUntil { Host.screen(cards).contains("中国建设银行 | 未绑定") }
        assertFalse(Host.screen(cards).contains("中国工商银行"))

        // An empty bankList makes the card screen fall back to its empty-state text.
        login.add("bankList", JsonArray())
        main.findViewById<View>(R.id.btn_account_management).performClick()
        val acc2 = Host.next() as AccountManageActivity
        Host.waitUntil { acc2.mShareViewModel.userInfo.value!!.bankList.isEmpty() }
        acc2.findViewById<View>(R.id.bank_card).performClick()
        val empty = Host.next()!!
        Host.waitUntil { Host.screen(empty).contains("暂无数据") }

        val flows = backend.state["flows"].asJsonArray
        // Eight copies of the third flow grow the spend records past one page, to 10 rows and then
        // 12 after one load-more.
        repeat(8) { flows.add(flows[2].deepCopy()) }
        acc2.findViewById<View>(R.id.account_detailed).performClick()
        val det = Host.next() as AccountDetailedActivity
        // The spend fragment comes first and the cash fragment second, and requireView needs both
        // views to exist already.
        val (spend, cash) = det.mFragments.map { it.requireView() }
        val rv = spend.findViewById<RecyclerView>(R.id.rv_account_detailed)
        Host.waitUntil { rv.adapter!!.itemCount == 10 && cash.findViewById<RecyclerView>(R.id.rv_account_detailed).adapter!!.itemCount == 4 }
        assertTrue(Host.screen(det).contains("短信"))
        rv.scrollToPosition(9)
        // Load-more starts only from the bottom of the list, so the pull waits for the scroll to
        // get there.
        Host.waitUntil { !rv.canScrollVertically(1) }
        // A load-more lost on the network ends, and the next pull asks for the same page again
        offline()
        pull(spend, false)
        Host.waitUntil { (det.mFragments[0] as AccountDetailedFragment).mViewModel.flow.state.value == State.Error }
        online()
        pull(spend, false)
        Host.waitUntil { rv.adapter!!.itemCount == 12 }
        // The offline interceptor throws before anything is sent, so the backend records only page
        // 1 and the retried page 2, never page 3.
        assertEquals(listOf("1", "2"), backend.received.filter { it.path == "/company/flow/list" }.map { it.params["curPage"] })
        // The second tab lists the cash records, where a withdrawal shows as -5000.00.
        det.findViewById<ViewGroup>(R.id.table_layout).let { ((it.getChildAt(0)) as ViewGroup).getChildAt(1).performClick() }
        Host.waitUntil { Host.screen(det).contains("提现中") && Host.screen(det).contains("-5000.00") }
    }
}
