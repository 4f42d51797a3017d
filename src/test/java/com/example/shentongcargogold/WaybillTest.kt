/*
 * Robolectric tests of the waybill list, payment management, pay and waybill edit screens against
 * the backend's waybill records. The helpers reach the screens from the home page, scroll rows
 * into view before using them, confirm dialogs, and feed a photo to the picture selector by
 * calling its result listener directly. Each test checks both the screen and the record in
 * backend.state, found by id with w(). Several tests check that a receipt goes to the waybill it
 * was chosen for, even when the list reloads in between. The last test checks decimal adding and
 * the price input filter without any screen.
 */
package com.example.shentongcargogold

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.shentongcargogold.app.main.home.paymentmanagement.PaymentManagementActivity
import com.example.shentongcargogold.app.main.home.paymentmanagement.PaymentManagementFragment
import com.example.shentongcargogold.app.main.home.paymentmanagement.WaybillModifyActivity
import com.example.shentongcargogold.app.main.home.paymentmanagement.WaybillModifyInputFilter
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementActivity
import com.example.shentongcargogold.app.main.mine.accountmanage.WaybillManagementFragment
import com.example.shentongcargogold.utils.ArithUtils
import com.flyco.tablayout.SlidingTabLayout
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class WaybillTest : AppTest() {
    /**
     * Read on each use, so it follows the application of the current test.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)
    /**
     * Clicks OK on the latest alert dialog, then calls Host.waitUntil with a condition that is
     * already met before returning.
     */
    private fun ok() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { Host.waitUntil { true } }
    // Item [i] of the latest sheet or picker bar
    private fun item(i: Int, bar: Boolean = false) = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        .let { if (bar) it.getChildAt(0) as ViewGroup else it }.getChildAt(i)
    /**
     * first throws if no waybill has that id. Properties added to the returned object change what
     * the backend serves from then on.
     */
    private fun w(id: String) = backend.state["waybills"].asJsonArray.first { it.asJsonObject["id"].asString == id }.asJsonObject
    private fun Fragment.row(i: Int, id: Int = 0): View {
        // Waybill lists use rv_waybill_management. The lookup falls back to rv_account_detailed
        // for fragments whose list has that id.
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_waybill_management) ?: requireView().findViewById(R.id.rv_account_detailed)
        // A row far down has no view holder until it is scrolled into view and laid out.
        rv.scrollToPosition(i)
        Host.waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
        // id 0 returns the whole row. Any other id returns that child of the row.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView.let { if (id == 0) it else it.findViewById(id) }
    }
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    /**
     * Clicks the parent of tab i's title view.
     */
    private fun Activity.tab(i: Int) = (v<SlidingTabLayout>(R.id.table_layout).getTitleView(i).parent as View).performClick()

    // PictureSelector drops a tap within 800 ms of its last, timed by the clock each test restarts
    private fun pick(v: View) {
        // Resets the selector's static lastClickTime through reflection. Clearing its static
        // result listener lets upload wait for the listener this pick installs.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        PictureSelectionConfig.listener = null
        v.performClick()
    }

    private fun upload(item: Int): File {
        // Taps the latest dialog's content view, then grants camera and storage so the picker can
        // open.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.content).performClick()
        app.grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        // Picks the sheet entry at the given index.
        pick(item(item))
        Host.waitUntil { PictureSelectionConfig.listener != null }
        // The backend's receipt1.png bytes go into a temp file, so the stored upload can be
        // compared byte for byte.
        val photo = File.createTempFile("receipt", ".png").apply { writeBytes(backend.files["receipt1.png"]!!) }
        // Calls the selector's listener directly with the temp file, as if the user had chosen it.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = photo.path }))
        // Confirms the upload and waits for the 上传完成 toast.
        ok()
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "上传完成" }
        return photo
    }

    private fun waybills(): WaybillManagementActivity {
        // allwaybill on the home screen opens the waybill management screen.
        Host.signIn().v<View>(R.id.allwaybill).performClick()
        return Host.next() as WaybillManagementActivity
    }

    // The payment screen from the home menu, on tab [i], its rows loaded as [ids]
    private fun payments(i: Int, vararg ids: String): PaymentManagementFragment {
        val menu = Host.signIn().v<RecyclerView>(R.id.rv_menu)
        // Waits until the menu's second entry is bound, then clicks it to open payment management.
        Host.waitUntil { menu.findViewHolderForAdapterPosition(1) != null }
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val p = Host.next() as PaymentManagementActivity
        p.tab(i)
        // Ready once the view model has settled and the row ids match the given ids exactly, in
        // order.
        return (p.mFragments[i] as PaymentManagementFragment).also { f -> Host.waitUntil { f.mViewModel.settled() && f.mData.map { it.id } == ids.toList() } }
    }

    // The result of [done] handed back to the screen that started it
    private fun Fragment.returned(done: Activity) {
        Host.waitUntil { done.isFinishing }
        // Passes the finished screen's result code and intent to the starting activity through
        // receiveResult, which calls its result callback.
        shadowOf(requireActivity()).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    @Test
    fun waybillsByStateWithPagingCloseDialConfirmAndUpload() {
        val w = waybills()
        val all = w.mFragments[0] as WaybillManagementFragment
        // The first page holds 10 rows.
        Host.waitUntil { all.mData.size == 10 }
        all.row(9)
        // Scrolled to the last row, a pull with false loads the next page, giving 20 rows.
        pull(all.requireView().findViewById(R.id.refreshlayout), false)
        Host.waitUntil { all.mData.size == 20 }

        w.tab(1)
        val open = w.mFragments[1] as WaybillManagementFragment
        // Tab 1 lists only 1001.
        Host.waitUntil { open.mViewModel.settled() && open.mData.map { it.id } == listOf("1001") }
        open.row(0, R.id.bt_close_waybill).performClick()
        ok()
        Host.waitUntil { open.mData.isEmpty() }
        // Closing 1001 from its row and confirming removes it from the list and sets its state to
        // 9.
        assertEquals("9", w("1001")["state"].asString)

        w.tab(2)
        val pick = w.mFragments[2] as WaybillManagementFragment
        Host.waitUntil { pick.mViewModel.settled() && pick.mData.size == 1 }
        pick.row(0).performClick()
        val d = Host.next()!!
        assertEquals("待提货", d.v<TextView>(R.id.tv_status).text)
        d.v<View>(R.id.tv_button).performClick()
        ok()
        val dial = app.nextStartedActivity
        // Confirming the detail button starts a dial intent for tel:13700000011.
        assertEquals(Intent.ACTION_DIAL to "tel:13700000011", dial.action to dial.dataString)

        w.tab(4)
        val receive = w.mFragments[4] as WaybillManagementFragment
        Host.waitUntil { receive.mViewModel.settled() && receive.mData.size == 2 }
        receive.row(0).performClick()
        val d2 = Host.next()!!
        d2.v<View>(R.id.tv_button).performClick()
        ok()
        // Confirming on the receive detail closes it and drops 1004 from the list, and the backend
        // sets 1004 to 11.
        Host.waitUntil { d2.isFinishing && receive.mData.map { it.id } == listOf("1005") }
        assertEquals("11", w("1004")["state"].asString)

        // The list is refreshed while the receipt is chosen: the receipt still goes to 1005, now the second row
        receive.row(0, R.id.bt_look_receipt).performClick()
        // Puts 1004 back in a state the receive tab lists. The refresh then puts it first and
        // moves 1005 to index 1.
        w("1004").addProperty("state", "3")
        pull(receive.requireView().findViewById(R.id.refreshlayout), true)
        Host.waitUntil { receive.mViewModel.settled() && receive.mData.map { it.id } == listOf("1004", "1005") }
        // upload(1) picks the second sheet entry. The bytes must be found under 1005's receiptUrl.
        val photo = upload(1)
        assertEquals(photo.readBytes().toList(), backend.files[w("1005")["receiptUrl"].asString.substringAfterLast('/')]!!.toList())
        // 1004, now at the row that was tapped, gets no receipt.
        assertEquals("", w("1004")["receiptUrl"].asString)
    }

    @Test
    fun reviewSubmitSingleAndBatchDeleteRevokeUploadPreviewAndPayableTotal() {
        // With an empty createTime, 1012's detail shows - as its deadline.
        w("1012").addProperty("createTime", "")
        val pay = payments(2, "1010", "1011", "1012")
        pay.requireView().findViewById<View>(R.id.m_all_checkbox).performClick()
        // All three selected comes to 40000.00. Unchecking row 1 leaves 30000.00, so 1011 counts
        // for 10000.00.
        assertEquals("¥ 40000.00 已选3条", pay.text(R.id.tv_pay_total_money) + " " + pay.text(R.id.tv_number_articles_pay))
        pay.row(1, R.id.m_checkbox).performClick()
        assertEquals("¥ 30000.00", pay.text(R.id.tv_pay_total_money))
        pay.row(2).performClick()
        // Row 2 is 1012. Its detail shows the cargo line, the total freight and - for the
        // deadline.
        assertEquals("18800.00元，2车，钢材 ¥ 20000.00 -", Host.next()!!.let { "${it.v<TextView>(R.id.tv_cargo_information).text} ${it.v<TextView>(R.id.tv_total_freight_money).text} ${it.v<TextView>(R.id.tv_failure_time).text}" })

        pay.row(1, R.id.bt_look_receipt).performClick()
        val photo = upload(0)
        assertEquals(photo.readBytes().toList(), backend.files[w("1011")["receiptUrl"].asString.substringAfterLast('/')]!!.toList())
        pay.row(0, R.id.bt_confirm_receipt).performClick()
        ok()
        Host.waitUntil { pay.mData.size == 2 }
        // Confirming receipt on 1010 removes it from this tab and sets its state to 11.
        assertEquals("11", w("1010")["state"].asString)
        // On this tab the button opens an image preview. pick clears the selector's double-tap
        // guard first.
        pick(pay.row(0, R.id.bt_close_waybill))
        assertEquals(PictureExternalPreviewActivity::class.java.name, app.nextStartedActivity.component!!.className)

        val p = pay.requireActivity()
        p.tab(1)
        val review = (p as PaymentManagementActivity).mFragments[1] as PaymentManagementFragment
        // 1010 is now listed for review as well.
        Host.waitUntil { review.mViewModel.settled() && review.mData.map { it.id } == listOf("1007", "1008", "1009", "1010") }
        p.v<TextView>(R.id.et_searchs).text = "13700000013"
        p.v<View>(R.id.cl_search).performClick()
        // A phone-number search narrows the list to 1008.
        Host.waitUntil { review.mData.map { it.id } == listOf("1008") }
        p.v<TextView>(R.id.et_searchs).text = ""
        // Emptying the box restores all four rows without another search click.
        Host.waitUntil { review.mData.size == 4 }
        review.row(2, R.id.bt_confirm_receipt).performClick()
        // Row 2, 1009, is refused before any dialog because it has already been submitted.
        assertEquals("不可重复提交审核", ShadowToast.getTextOfLatestToast())
        review.row(3, R.id.bt_confirm_receipt).performClick()
        ok()
        // The toast comes before the reload it starts
        Host.waitUntil { w("1010")["state"].asString == "12" && ShadowToast.getTextOfLatestToast() == "提交审核成功" && review.mViewModel.settled() }
        review.row(0, R.id.bt_close_waybill).performClick()
        ok()
        // Closing row 0, 1007, removes it from the list.
        Host.waitUntil { review.mData.map { it.id } == listOf("1008", "1009", "1010") }
        review.row(0, R.id.m_checkbox).performClick()
        review.requireView().findViewById<View>(R.id.tv_batch_confirmation_receipt).performClick()
        ok()
        // Checking 1008 and then batch confirming submits it, so its state becomes 12.
        Host.waitUntil { w("1008")["state"].asString == "12" }
    }

    @Test
    fun modifyWaybillWithPickerTimesAndUsualAddressThenListReloads() {
        // At this point tab 1 holds 1007 to 1009.
        val review = payments(1, "1007", "1008", "1009")
        review.row(0, R.id.bt_look_receipt).performClick()
        val m = Host.next() as WaybillModifyActivity
        // Waits for both address lists, so the usual and history sheets have entries to pick.
        Host.waitUntil { m.mViewModel.orderUsualAddress.value != null && m.mViewModel.orderHistoryAddress.value != null }
        // The form is filled in from 1007.
        assertEquals("30 9400.00 浙江省 杭州市 西湖区", "${m.v<TextView>(R.id.amount).text} ${m.v<TextView>(R.id.price).text} ${m.v<TextView>(R.id.st_address).text}")
        m.v<TextView>(R.id.amount).text = "28"
        m.v<TextView>(R.id.price).text = "8800"
        m.v<View>(R.id.dest_time).performClick()
        // The second item of the time sheet holds the pickers, and its third child is the day
        // picker. The listener is called with value + 1, as a scroll would.
        val day = (item(1) as ViewGroup).getChildAt(2) as NumberPicker
        shadowOf(day).onValueChangeListener.onValueChange(day, day.value, day.value + 1)
        // The third view in the picker bar confirms the chosen time.
        item(2, true).performClick()
        m.v<View>(R.id.st_address).performClick()
        item(2, true).performClick()
        // Confirming the region picker without changing it gives 北京市 东城区 东城区.
        assertEquals("北京市 东城区 东城区", m.v<TextView>(R.id.st_address).text)
        m.v<View>(R.id.st_choose).performClick()
        item(2).performClick()
        m.v<View>(R.id.dest_choose).performClick()
        // The two sheet picks fill the start and destination fields that 1007 is checked for
        // below.
        item(3).performClick()
        m.v<View>(R.id.sure).performClick()
        review.returned(m)
        // The returned result makes the list reload. Waits until 1007 shows the new price, 8800.
        Host.waitUntil { review.mData.firstOrNull()?.price == 8800.0 }
        val got = w("1007")
        // weight and stAmount both take the typed 28. destTime is the picked time as a millisecond
        // stamp.
        assertEquals("28 28 1717586400000 上海市 浦东新区 310115 张江路1号 浙江省 杭州市 西湖区 330106 文三路100号",
            listOf("weight", "stAmount", "destTime", "stCity", "stArea", "stcsc", "stAddress", "destProvince", "destCity", "destArea", "destcsc", "destAddress").joinToString(" ") { got[it].asString })
    }

    @Test
    fun payChosenWaybillsWithTransactionPassword() {
        val pay = payments(2, "1010", "1011", "1012")
        pay.row(0, R.id.m_checkbox).performClick()
        pay.row(1, R.id.m_checkbox).performClick()
        // With 1010 and 1011 checked, the batch button opens the pay screen.
        pay.requireView().findViewById<View>(R.id.tv_batch_confirmation_receipt).performClick()
        val p = Host.next()!!
        Host.waitUntil { p.v<TextView>(R.id.tv_balance).text.isNotEmpty() }
        // Two rows totalling 20000.00, paid from a balance of 50000.00.
        assertEquals("2条 60.00 ¥ 18800.00 ¥ 20000.00 ¥ 50000.00", listOf(R.id.tv_count, R.id.tv_st_amount, R.id.tv_price, R.id.tv_money, R.id.tv_balance).joinToString(" ") { p.v<TextView>(it).text })
        p.v<TextView>(R.id.pay_password).text = "123123"
        p.v<View>(R.id.pay).performClick()
        // A wrong transaction password leaves the screen open and shows 交易密码错误.
        Host.waitUntil { ShadowToast.getTextOfLatestToast() == "交易密码错误" }
        p.v<TextView>(R.id.pay_password).text = "888888"
        p.v<View>(R.id.pay).performClick()
        pay.returned(p)
        Host.waitUntil { pay.mData.map { it.id } == listOf("1012") }
        // Paid rows leave the tab, and the selection resets to 0 rows and ¥ 0.00.
        assertEquals("¥ 0.00 已选0条", pay.text(R.id.tv_pay_total_money) + " " + pay.text(R.id.tv_number_articles_pay))
        // 50000.00 minus the 20000.00 paid leaves 30000.00.
        assertEquals("30000.00", backend.state["login"].asJsonObject["balance"].asJsonObject["totalBalance"].asString)

        // The list reloads, its tab chosen again, while a receipt is chosen for 1012: it still goes to 1012, now the second row
        pay.row(0, R.id.bt_look_receipt).performClick()
        // With state 4, 1011 is listed again on this tab, before 1012.
        w("1011").addProperty("state", "4")
        // Switching to tab 1 and back to tab 2 reloads the list.
        pay.requireActivity().apply { tab(1); tab(2) }
        Host.waitUntil { pay.mViewModel.settled() && pay.mData.map { it.id } == listOf("1011", "1012") }
        val photo = upload(0)
        // The receipt goes to 1012 even though 1011 now sits at the tapped row.
        assertEquals(photo.readBytes().toList(), backend.files[w("1012")["receiptUrl"].asString.substringAfterLast('/')]!!.toList())
        assertEquals("", w("1011")["receiptUrl"].asString)

        // Pull to refresh after a load-more starts again from page 1
        val all = pay.requireActivity().also { it.tab(0) }.let { (it as PaymentManagementActivity).mFragments[0] as PaymentManagementFragment }
        Host.waitUntil { all.mViewModel.settled() && all.mData.size == 10 }
        all.row(9)
        pull(all.requireView().findViewById(R.id.refreshlayout), false)
        // The load-more leaves 20 rows.
        Host.waitUntil { all.mViewModel.settled() && all.mData.size == 20 }
        all.row(0)
        pull(all.requireView().findViewById(R.id.refreshlayout), true)
        // The refresh asks for curPage 1 of the unfiltered list.
        Host.waitUntil { all.mViewModel.settled() && backend.received.last { it.path == "/company/order/list" && it.params["state"] == "" }.params["curPage"] == "1" }
        // The rows are 1001 to 1010 again, not 20.
        assertEquals((1001..1010).map { "$it" }, all.mData.map { it.id })
    }

    @Test
    fun searchTakesChineseAsNamePhoneAsPhoneElseTruckCodeAndEmptyClears() {
        val w = waybills()
        val all = w.mFragments[0] as WaybillManagementFragment
        Host.waitUntil { all.mData.size == 10 }
        // The most recent request for the unfiltered list.
        fun last() = backend.received.last { it.path == "/company/order/list" && it.params["state"] == "" }
        // Each query must land in exactly one parameter: Chinese text in name, a phone number in
        // phone, anything else in truckCode. n is the expected row count.
        for ((q, key, n) in listOf(Triple("王师傅", "name", 7), Triple("13700000013", "phone", 6), Triple("浙A12345", "truckCode", 7))) {
            w.v<TextView>(R.id.et_searchs).text = q
            w.v<View>(R.id.cl_search).performClick()
            Host.waitUntil { all.mData.size == n }
            assertEquals(q, last().params[key])
            w.v<TextView>(R.id.et_searchs).text = ""
            Host.waitUntil { all.mData.size == 10 }
            // Emptying the box reloads 10 rows, and the request clears all three parameters.
            assertEquals(listOf("", "", ""), listOf("name", "phone", "truckCode").map { last().params[it] })
        }
    }

    @Test
    fun detailShowsCargoByUnit() {
        // 1003 gets unit 3 and amount 2, which the detail shows as 2车.
        w("1003").addProperty("unit", "3")
        w("1003").addProperty("amount", "2")
        // With no createTime, 1001 shows - for its cancel deadline.
        w("1001").addProperty("createTime", "")
        val all = waybills().mFragments[0] as WaybillManagementFragment
        Host.waitUntil { all.mData.size == 10 }
        // Rows 0, 1, 2 and 6 cover the four units: 件, 吨, 车 and 方.
        val details = listOf(0, 1, 2, 6).map { all.row(it).performClick(); Host.next()!! }
        // removePrefix drops the shared price part, so only amount, unit and cargo are compared.
        assertEquals(listOf("120件，家电", "30吨，钢材", "2车，钢材", "60方，纺织品"), details.map { it.v<TextView>(R.id.tv_cargo_information).text.removePrefix("9400.00元，") })
        // No creation time: no cancel deadline in the row or the detail
        assertEquals("- -", (all.row(0, R.id.tv_cancel_time) as TextView).text.toString() + " " + details[0].v<TextView>(R.id.tv_failure_time).text)
    }

    @Test
    fun decimalsAddExactlyAndPriceKeepsTwo() {
        // 0.1 + 0.2 gives exactly 0.3. 0.00 + 12.5 gives 12.50, keeping the two decimals of 0.00.
        assertEquals("0.3 12.50", ArithUtils.add("0.1", "0.2") + " " + ArithUtils.add("0.00", "12.5"))
        val price = EditText(RuntimeEnvironment.getApplication()).apply { filters = arrayOf(WaybillModifyInputFilter) }
        "12.345".forEach { price.append("$it") }
        assertEquals("12.34", price.text.toString())
        // Deleting index 4, the 4, leaves 12.3. Appending 9 gives 12.39.
        price.text.delete(4, 5)
        price.append("9")
        assertEquals("12.39", price.text.toString())
        // With two decimals, a digit still goes into the whole part, or over a selected decimal
        price.text.insert(0, "1")
        price.text.replace(5, 6, "5")
        assertEquals("112.35", price.text.toString())
    }
}
