/*
 * Exercises the signed-in home screen: its figures and message icon, a refresh after the backend
 * data changes, and the tiles and menu that open other screens on a given tab. It also covers
 * message paging, row colours and mark-all-read, and screens rebuilt by the system. The figures
 * helper cuts Host.screen's text between two fixed labels, so a whole row of numbers compares as
 * one string.
 */
package com.example.shentongcargogold

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.shentongcargogold.app.main.WebviewActivity
import com.example.shentongcargogold.app.main.home.billingmanage.BillingManageActivity
import com.example.shentongcargogold.app.main.home.information.InformationMaintainActivity
import com.example.shentongcargogold.app.main.home.linemaintenance.LineMaintenanceActivity
import com.example.shentongcargogold.app.main.home.message.MessageActivity
import com.example.shentongcargogold.app.main.home.message.MessageFragment
import com.example.shentongcargogold.app.main.home.paymentmanagement.PaymentManagementActivity
import com.example.shentongcargogold.app.main.home.paymentmanagement.PaymentManagementFragment
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementActivity
import com.example.shentongcargogold.app.main.mine.accountmanage.AccountDetailedActivity
import com.example.shentongcargogold.app.main.mine.accountmanage.AccountDetailedFragment
import com.example.shentongcargogold.app.main.mine.accountmanage.WaybillManagementFragment
import com.google.gson.JsonArray
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * createdFromResId names the mipmap the icon was set from, which is new_message while unread
     * messages exist and message once none are left.
     */
    private fun Activity.icon() = shadowOf(findViewById<ImageView>(R.id.message).drawable).createdFromResId
    private fun Activity.figures() = Host.screen(this).substringAfter("运单统计 | ").substringBefore(" | 下拉")

    @Test
    fun dashboardFiguresAndPullToRefresh() {
        val main = Host.signIn()
        // Total, withdrawal and the icon each fill in on their own, so the wait checks all three
        // before comparing the figures.
        Host.waitUntil { main.text(R.id.total) != "0" && main.text(R.id.tv_withdrawal) != "0" && main.icon() == R.mipmap.new_message }
        assertEquals("杭州示例物流有限公司", main.text(R.id.company_name))
        assertEquals("20 | 全部运单 | 5 | 进行中 | 1 | 待提货 | 8 | 已完成 | 开票统计（万元） | 4.00 | 已开票 | 2.00 | 未开票 | 4.00 | 已提现", main.figures())

        // Marking every message read, emptying bills and dropping the first cash entry change what
        // the next refresh returns.
        backend.state["messages"].asJsonArray.forEach { it.asJsonObject.addProperty("isRead", "1") }
        backend.state.add("bills", JsonArray())
        backend.state["cash"].asJsonArray.remove(0)
        pull(main.findViewById(R.id.refreshlayout), true)
        // After the refresh, invoiced drops to 0, uninvoiced rises to 8.50, withdrawn falls from
        // 4.00 to 2.00, and the order counts 20/5/1/8 stay as they were.
        Host.waitUntil { main.text(R.id.tv_already_invoiced) == "0" && main.icon() == R.mipmap.message }
        assertEquals("20 | 全部运单 | 5 | 进行中 | 1 | 待提货 | 8 | 已完成 | 开票统计（万元） | 0 | 已开票 | 8.50 | 未开票 | 2.00 | 已提现", main.figures())
    }

    @Test
    fun tilesAndMenuOpenTheirScreensOnTheRightTab() {
        val main = Host.signIn()
        fun open(id: Int) = main.findViewById<View>(id).performClick().let { Host.next()!! }
        fun Activity.tab() = findViewById<ViewPager>(R.id.vp_fragment).currentItem
        // Each waybill tile opens WaybillManagementActivity on its own tab (0, 1 and 2), while the
        // done tile opens payment management on tab 3.
        listOf(R.id.allwaybill to 0, R.id.goingwaybill to 1, R.id.waiting_delivery to 2).forEach { (id, tab) ->
            assertEquals(tab, (open(id) as WaybillManagementActivity).tab())
        }
        assertEquals(3, (open(R.id.waybilldone) as PaymentManagementActivity).tab())
        val menu = main.findViewById<RecyclerView>(R.id.rv_menu)
        Host.waitUntil { menu.findViewHolderForAdapterPosition(5) != null }
        // The six menu items are clicked in turn, and the order of the started screens fixes which
        // class belongs to which position.
        val opened = (0..5).map { menu.findViewHolderForAdapterPosition(it)!!.itemView.performClick(); Host.next()!! }
        assertEquals(listOf(WaybillManagementActivity::class.java, PaymentManagementActivity::class.java, BillingManageActivity::class.java,
            LineMaintenanceActivity::class.java, InformationMaintainActivity::class.java, WebviewActivity::class.java), opened.map { it.javaClass })
        assertEquals(0, opened[0].tab())
        // The sixth item is a web screen, and it receives its address through the intent's url
        // extra.
        assertEquals("https://company.example/pages/home/carList.html?type=android", opened[5].intent.getStringExtra("url"))
    }

    @Test
    fun messagesPageColourAndMarkAllRead() {
        val main = Host.signIn()
        main.findViewById<View>(R.id.message).performClick()
        val page = (Host.next() as MessageActivity).mFragments[0].requireView()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = page.findViewById<View>(R.id.refreshlayout)
        // A row has no holder until it has been scrolled to and bound, so colours visits the list
        // one position at a time.
        fun colours() = (0 until list.adapter!!.itemCount).map { list.scrollToPosition(it); Host.waitUntil { list.findViewHolderForAdapterPosition(it) != null }
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.message).currentTextColor }
        // Only getList calls with category 1, this page's type, are counted, and their curPage
        // values give the paging order.
        fun pages() = backend.received.filter { it.path.endsWith("getList") && it.params["category"] == "1" }.map { it.params["curPage"] }
        // Load-more needs the list at its end, followed by an upward drag on the refresh layout.
        fun loadMore() { list.scrollToPosition(list.adapter!!.itemCount - 1); Host.waitUntil { !list.canScrollVertically(1) }; pull(refresh, false) }
        Host.waitUntil { list.adapter!!.itemCount == 10 }
        loadMore()
        // The first page holds 10 messages and one load-more adds the 11th.
        Host.waitUntil { list.adapter!!.itemCount == 11 }
        val (dark, grey) = listOf(R.color.black_22, R.color.gray_9e).map { main.getColor(it) }
        // The three unread messages show in black_22 and the other eight in gray_9e.
        assertEquals(List(3) { dark } + List(8) { grey }, colours())
        loadMore()
        Host.waitUntil { Host.screen(page.context as Activity).contains("没有更多数据了") }
        // The second load-more shows the no-more-data footer without a new request, so only pages
        // 1 and 2 appear.
        assertEquals(listOf("1", "2"), pages())

        page.findViewById<View>(R.id.mark_as_read).performClick()
        Host.waitUntil { pages().size == 3 && list.adapter!!.itemCount == 10 }
        // Mark-all-read reloads from page 1, which brings the list back to 10 rows, all of them
        // grey.
        assertEquals(listOf("1", "2", "1"), pages())
        // The three unread ids are sent joined with commas, including one after the last id.
        assertEquals("m1,m2,m3,", backend.received.first { it.path.endsWith("isRead") }.params["ids"])
        assertEquals(List(10) { grey }, colours())
        page.findViewById<View>(R.id.mark_as_read).performClick()
        // With nothing unread, a second click only shows a toast.
        assertEquals("暂无未读消息", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun screensRecreatedByTheSystemComeBackWithTheirTabsAndLines() {
        Host.signIn()
        // Robolectric's setup takes the activity through create, start and resume without any
        // click, and recreate runs the destroy-and-rebuild path the system uses.
        fun <T : Activity> screen(cls: Class<T>) = Robolectric.buildActivity(cls, Intent().setClassName(RuntimeEnvironment.getApplication(), cls.name)).setup()
        fun <T : Activity> recreated(cls: Class<T>) = screen(cls).recreate().get() as androidx.fragment.app.FragmentActivity
        // After recreation each screen's fragments keep their arguments: message types 1 and 2,
        // account URLs ending in list and cash, waybill states "" and 0, and payment states "" and
        // 11.
        assertEquals(listOf("1", "2"), recreated(MessageActivity::class.java).supportFragmentManager.fragments.filterIsInstance<MessageFragment>().map { it.type })
        assertEquals(listOf("list", "cash"), recreated(AccountDetailedActivity::class.java).supportFragmentManager.fragments
            .filterIsInstance<AccountDetailedFragment>().map { it.url.substringAfterLast('/') })
        assertEquals(listOf("", "0"), recreated(WaybillManagementActivity::class.java).supportFragmentManager.fragments.filterIsInstance<WaybillManagementFragment>().map { it.state })
        assertEquals(listOf("", "11"), recreated(PaymentManagementActivity::class.java).supportFragmentManager.fragments.filterIsInstance<PaymentManagementFragment>().map { it.state })

        // A line deleted, then the screen recreated: the new screen gets the delete's result again and keeps its lines
        val lines = screen(LineMaintenanceActivity::class.java)
        val rv = lines.get().findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        // The first action in the first line's swipe_right menu deletes line l1, which leaves l2
        // and l3.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0).performClick()
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        val again = lines.recreate().get()
        // settled makes sure the rebuilt view model has handled every reply before mData is
        // compared, so a late result cannot change the list after the check.
        Host.waitUntil { again.mViewModel.settled() && again.mData.map { it.id } == listOf("l2", "l3") }
    }
}
