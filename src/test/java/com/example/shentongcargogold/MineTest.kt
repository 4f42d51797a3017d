/*
 * Robolectric tests of the main screen's third tab, the company's own page, and the screens it
 * opens. Each test starts with mine(), which signs in through Host, clicks that tab and waits
 * until the settings button is shown. open() then clicks a view on that page and takes the
 * activity it started from Host. The tests check the company name and the masked phone, that the
 * QR image decodes to the company's text and saves to pictures, and that the qualification screen
 * shows the company's fields and loads three document images from the backend.
 */
package com.example.shentongcargogold

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.shentongcargogold.app.main.mine.BillingSettingsActivity
import com.example.shentongcargogold.app.main.mine.EnterpriseQrCodeActivity
import com.example.shentongcargogold.app.main.mine.QualificationCertificationActivity
import com.example.shentongcargogold.app.main.mine.accountmanage.AccountManageActivity
import com.example.shentongcargogold.app.main.mine.settings.SettingActivity
import com.example.shentongcargogold.base.stampToDate
import com.flyco.tablayout.CommonTabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

class MineTest : AppTest() {
    /**
     * The tab layout's first child is the strip of tab views, so child 2 is the third tab. Waiting
     * until btn_settings is shown means later lookups run against the visible page.
     */
    private fun mine(): Activity = Host.signIn().also {
        ((it.findViewById<CommonTabLayout>(R.id.table_layout).getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        Host.waitUntil { it.findViewById<View>(R.id.btn_settings).isShown }
    }

    /**
     * Host.next() is asserted non-null, so a click that starts no activity fails at this point.
     */
    private fun Activity.open(id: Int) = findViewById<View>(id).performClick().let { Host.next()!! }

    @Test
    fun mineShowsCompanyAndOpensItsScreens() {
        val main = mine()
        assertEquals("杭州示例物流有限公司", main.findViewById<TextView>(R.id.name).text)
        assertEquals("138****8000", main.findViewById<TextView>(R.id.phone).text)
        // The two lists pair up by index: both the enterprise code button and the QR image open
        // EnterpriseQrCodeActivity. Every click goes to main, and each opened screen is left
        // running.
        assertEquals(listOf(SettingActivity::class.java, AccountManageActivity::class.java, EnterpriseQrCodeActivity::class.java,
            EnterpriseQrCodeActivity::class.java, BillingSettingsActivity::class.java, QualificationCertificationActivity::class.java),
            listOf(R.id.btn_settings, R.id.btn_account_management, R.id.btn_enterprise_code, R.id.qr_code, R.id.btn_billing_settings, R.id.btn_authentication)
                .map { main.open(it).javaClass })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun qrCodeShowsNameAndIdAndSavesToGallery() {
        val qr = mine().open(R.id.btn_enterprise_code)
        val image = qr.findViewById<ImageView>(R.id.qr_code)
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        // Passing the width as the stride fills the array row by row, the packed ARGB layout that
        // RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // The decoded text is the company name and the code joined by an underscore, while the
        // number field below shows only the code.
        assertEquals("杭州示例物流有限公司_c1001", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        assertEquals("c1001", qr.findViewById<TextView>(R.id.tv_number_code).text)

        // Permissions are granted and external storage is marked mounted before the long click, so
        // saving can write the image.
        shadowOf(qr.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(qr.getExternalFilesDir(null), Environment.MEDIA_MOUNTED)
        image.performLongClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        ((sheet.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        Host.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // single() fails if saving wrote no file or more than one, and length > 0 checks that
        // bytes were written.
        assertTrue(qr.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single().length() > 0)
    }

    @Test
    fun qualificationShowsCompanyLicencesAndPermits() {
        val q = mine().open(R.id.btn_authentication)
        val permits = q.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the permits list has bound its second row, so the screen text includes both
        // permits.
        Host.waitUntil { permits.findViewHolderForAdapterPosition(1) != null }
        // The four stamps go through the app's own stampToDate, so the expected validity ranges
        // use whatever format the screen uses.
        val (s1, e1, s2, e2) = listOf("1577836800000", "1893456000000", "1609459200000", "1735603200000").map { it.stampToDate() }
        // Host.screen is also passed as the message, so a failure prints the whole screen text.
        // endsWith ignores anything shown before the company block.
        assertTrue(Host.screen(q), Host.screen(q).endsWith("企业名称 | 杭州示例物流有限公司 | 信用代码 | 91330106MA2CXXXX1X | 法人姓名 | 陈经理 | " +
            "企业类型 | 干线普货运输 | 有效期 | ${s1}至$e1 | 联系电话 | 0571-88880000 | 企业地址 | 浙江省杭州市西湖区文三路100号 | 营业执照 | " +
            "道路许可证编号 | 浙交运管许可杭字330106000001号 | 有效期： | ${s1}至$e2 | 船舶运输许可证编号 | 浙船运许字330000000002号 | 有效期： | ${s2}至长期"))
        // Done once the road permit image was requested and both licence views hold drawables not
        // created from a resource id.
        Host.waitUntil { backend.received.any { it.path == "/files/road1.png" } && listOf(R.id.iv_1, R.id.iv_2).all { shadowOf(q.findViewById<ImageView>(it).drawable).createdFromResId <= 0 } }
        // Comparing as a set ignores the order of the image requests and any repeats.
        assertEquals(setOf("/files/licence1.png", "/files/licence2.png", "/files/road1.png"), backend.received.map { it.path }.filter { it.startsWith("/files/") }.toSet())
    }
}
