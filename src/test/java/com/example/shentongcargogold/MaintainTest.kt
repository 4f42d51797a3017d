/*
 * Drives the maintenance screens reached from the home menu and the mine tab. These cover company
 * information with its shipper, receiver and business type, lines with their listing, paging,
 * deletion and adding, and billing settings. Edits are made through the UI and checked against
 * backend.state through s. main signs in lazily and waits for provinceInfo, since the address
 * pickers driven by pick need the province data.
 */
package com.example.shentongcargogold

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.shentongcargogold.app.main.home.linemaintenance.LineMaintenanceActivity
import com.example.shentongcargogold.app.main.mine.BillingSettingsActivity
import com.example.shentongcargogold.base.BaseActivity
import com.flyco.tablayout.CommonTabLayout
import com.lxj.androidktx.livedata.StateLiveData.State
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MaintainTest : AppTest() {
    /**
     * The sign-in runs lazily, on first use inside a test, after the backend has been started.
     */
    private val main by lazy {
        (Host.signIn() as BaseActivity<*>).also { m -> Host.waitUntil { m.mShareViewModel.provinceInfo.value != null } }
    }

    private fun menu(item: Int): Activity {
        val rv = main.findViewById<RecyclerView>(R.id.rv_menu)
        Host.waitUntil { rv.findViewHolderForAdapterPosition(item) != null }
        rv.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
        return Host.next()!!
    }

    /**
     * click returns Host.next(), which callers use as the opened screen or ignore.
     */
    private fun Activity.click(id: Int): Activity? { findViewById<View>(id).performClick(); return Host.next() }
    private fun Activity.type(id: Int, s: String) { findViewById<TextView>(id).text = s }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    // stand-in state: an object, or the last of a list
    private fun s(obj: String) = backend.state[obj].let { if (it.isJsonArray) it.asJsonArray.last() else it }.asJsonObject
    private fun s(obj: String, vararg k: String) = k.map { s(obj)[it].asString }

    // province, city, area in the open picker, then confirm
    private fun pick(vararg at: Int) {
        // Child 1 of the dialog root holds the province, city and area NumberPickers in that
        // order, and child 0's third child is the confirm button.
        val root = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        at.forEachIndexed { i, v ->
            val w = (root.getChildAt(1) as ViewGroup).getChildAt(i) as NumberPicker
            w.value = v
            // Setting value in code does not call the value-change listener, so the listener is
            // invoked by hand.
            shadowOf(w).onValueChangeListener?.onValueChange(w, 0, v)
        }
        (root.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
    }

    @Test
    fun infoEditsShipperReceiverTypeAndSubmits() {
        val info = menu(4)
        // Both the shipper and the receiver already show as added before any edit.
        Host.waitUntil { info.text(R.id.start) == "已添加" && info.text(R.id.end) == "已添加" }
        info.click(R.id.deliver_goods_info)!!.apply { type(R.id.contacts, "王发货"); click(R.id.sure) }
        info.click(R.id.receiving_goods_info)!!.apply {
            type(R.id.mobile, "")
            click(R.id.sure)
            // An empty mobile is rejected with a toast, and the form stays open for the second
            // try.
            assertEquals("内容不能为空", toast())
            type(R.id.mobile, "13900000009")
            click(R.id.sure)
        }
        // The third tag of taglayout picks the business type that is submitted below.
        info.click(R.id.business_type)!!.apply { findViewById<ViewGroup>(R.id.taglayout).getChildAt(2).performClick(); click(R.id.sure) }
        info.click(R.id.sure)
        Host.waitUntil { toast() == "提交成功" }
        // The saved info carries the new shipper name, the receiver mobile 13900000009, and the
        // chosen type's code 1003997 with its label.
        assertEquals(listOf("王发货", "13900000009", "1003997", "城市配送"), s("companyInfo", "startName", "endMobile", "category", "categoryStr"))
    }

    @Test
    fun infoReportsFirstMissingField() {
        // With the shipper name, shipper mobile and receiver name removed, submit fails on the
        // first missing field.
        s("companyInfo").apply { remove("startName"); remove("startMobile"); remove("endName") }
        val info = menu(4)
        // A non-empty categoryStr shows that the info has loaded, so the empty fields come from
        // the data rather than from a load still running.
        Host.waitUntil { (info as BaseActivity<*>).mShareViewModel.informationMaintainData.value?.categoryStr.isNullOrEmpty().not() }
        info.click(R.id.sure)
        assertEquals("发货联系人不能为空", toast())
        info.click(R.id.deliver_goods_info)!!.apply { type(R.id.contacts, "王发货"); type(R.id.mobile, "13900000008"); click(R.id.sure) }
        info.click(R.id.sure)
        assertEquals("收货联系人不能为空", toast())
        // Neither failed submit reached modifyInfo.
        assertTrue(backend.received.none { it.path.endsWith("modifyInfo") })
    }

    @Test
    fun linesPageAndDeleteBySwipeMenu() {
        val lines = backend.state["lines"].asJsonArray
        // Three lines plus nine copies makes 12: the first page holds 10 and the load-more brings
        // the last 2.
        repeat(9) { lines.add(lines[0].asJsonObject.deepCopy().apply { addProperty("id", "x$it") }) }
        val a = menu(3) as LineMaintenanceActivity
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil { a.mViewModel.settled() && a.mData.size == 10 }
        rv.scrollToPosition(9)
        Host.waitUntil { !rv.canScrollVertically(1) }
        // A load-more lost on the network ends, and the next pull asks for the same page again
        offline()
        pull(a.findViewById(R.id.refreshlayout), false)
        Host.waitUntil { a.mViewModel.lineGetList.state.value == State.Error }
        online()
        pull(a.findViewById(R.id.refreshlayout), false)
        Host.waitUntil { a.mData.size == 12 }
        rv.scrollToPosition(0)
        Host.waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0).performClick()
        Host.waitUntil { toast() == "删除成功" }
        assertEquals(11, a.mData.size)
        // Deleting l1 leaves 11 lines both on the screen and in the backend.
        assertEquals(11, lines.size())
        assertTrue(lines.none { it.asJsonObject["id"].asString == "l1" })
    }

    @Test
    fun emptyLinesLeadToAddLineCheckedInFormOrder() {
        // Removing until the list is empty clears the same JsonArray the backend serves, rather
        // than replacing it.
        backend.state["lines"].asJsonArray.apply { while (size() > 0) remove(0) }
        val list = menu(3)
        val status = list.findViewById<ViewGroup>(R.id.status_view)
        Host.waitUntil { Host.screen(list).contains("暂无数据") }
        // The last child of status_view is the empty state's add button.
        status.getChildAt(status.childCount - 1).performClick()
        val add = Host.next()!!
        val steps = listOf<() -> Unit>(
            { add.click(R.id.cl_deliver_goods_address); pick(4, 0, 1) }, { add.type(R.id.deliver_goods_address_details, "文三路1号") },
            { add.click(R.id.cl_receiving_goods_address); pick(0, 1) }, { add.type(R.id.receiving_goods_address_details, "朝阳路2号") })
        // Each submit fails on the first unfilled field in form order, and the step after it fills
        // that field, so the four toasts arrive in this order.
        listOf("请选择装货地址", "请填写装货详细地址", "请选择卸货地址", "请填写卸货详细地址").zip(steps).forEach { (msg, step) ->
            add.click(R.id.sure)
            assertEquals(msg, toast())
            step()
        }
        add.click(R.id.sure)
        Host.waitUntil { toast() == "添加成功" }
        // pick(4, 0, 1) stores 浙江省, 杭州市 and 西湖区 with their codes, while the municipality pick(0,
        // 1) stores 朝阳区 and 110105 as both city and area.
        assertEquals(listOf("浙江省", "杭州市", "330100", "西湖区", "330106", "北京市", "朝阳区", "110105", "朝阳区", "110105", "朝阳路2号"),
            s("lines", "stProvince", "stCity", "stCityCode", "stArea", "stAreaCode", "destProvince", "destCity", "destCityCode", "destArea", "destAreaCode", "destAddress"))
    }

    @Test
    fun pickersStoreHongKongMacauAndMunicipalities() {
        // sure on the lines screen opens the add form.
        val add = menu(3).click(R.id.sure)!!
        add.click(R.id.cl_deliver_goods_address); pick(6)
        add.type(R.id.deliver_goods_address_details, "弥敦道1号")
        add.click(R.id.cl_receiving_goods_address); pick(7)
        add.type(R.id.receiving_goods_address_details, "新马路1号")
        add.click(R.id.sure)
        Host.waitUntil { toast() == "添加成功" }
        // A pick of only the province, such as Hong Kong or Macau, stores the region's name as
        // both city and area, with codes 810000 and 820000.
        assertEquals(listOf("香港特别行政区", "香港特别行政区", "810000", "澳门特别行政区", "820000"), s("lines", "stCity", "stArea", "stAreaCode", "destArea", "destCityCode"))

        val conf = settings()
        conf.click(R.id.contacts_address); pick(6)
        // The address shows the region name followed by two spaces, because city and area are
        // empty.
        assertEquals("香港特别行政区  ", conf.text(R.id.contacts_address))
        conf.click(R.id.contacts_address); pick(3)
        conf.click(R.id.commit)
        Host.waitUntil { toast() == "修改成功" }
        // pick(3) on the settings picker stores 重庆市 as province, 渝中区 as city and an empty area.
        assertEquals(listOf("重庆市", "渝中区", ""), s("conf", "province", "city", "area"))
    }

    private fun settings(): Activity {
        ((main.findViewById<CommonTabLayout>(R.id.table_layout).getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        Host.waitUntil { main.findViewById<View>(R.id.btn_billing_settings) != null }
        // The wait for the loaded company name keeps later edits from racing the settings load.
        return main.click(R.id.btn_billing_settings)!!.also { c -> Host.waitUntil { c.text(R.id.name) == "杭州示例物流有限公司" } }
    }

    @Test
    fun billingSettingsEditAndCommit() {
        val conf = settings()
        // The loaded address shows province, city and area separated by single spaces.
        assertEquals("浙江省 杭州市 西湖区", conf.text(R.id.contacts_address))
        conf.type(R.id.bank, "中国银行杭州分行")
        conf.click(R.id.contacts_address); pick(4, 0, 0)
        conf.click(R.id.commit)
        Host.waitUntil { toast() == "修改成功" }
        // pick(4, 0, 0) moves the area to 上城区, while the contact name stays as it was loaded.
        assertEquals(listOf("中国银行杭州分行", "浙江省", "杭州市", "上城区", "陈经理"), s("conf", "bank", "province", "city", "area", "contactName"))

        // Committed while the settings could not be loaded: nothing to send
        offline()
        (main.click(R.id.btn_billing_settings) as BillingSettingsActivity).apply {
            // confDetail in Error means no settings were loaded, and the test ends on the commit
            // click, so it passes as long as that click does not throw.
            Host.waitUntil { mViewModel.confDetail.state.value == State.Error }
            click(R.id.commit)
        }
    }
}
