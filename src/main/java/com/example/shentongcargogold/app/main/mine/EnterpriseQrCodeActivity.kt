/*
 * Shows the company's QR code and lets a long press save it to the gallery. initView builds the
 * bottom sheet, initData draws the code into mQrCode, and initListener opens the sheet on a long
 * press. Saving reads mQrCode, so initData must run before the sheet can be used.
 */
package com.example.shentongcargogold.app.main.mine

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.base.saveImageToGallery
import com.lxj.androidktx.core.toast
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class EnterpriseQrCodeActivity: BaseActivity< BaseViewModel>() {

    /**
     * Built once in initView and reused for every long press; both the save path and the cancel
     * item close it.
     */
    lateinit var bottomDialog: BottomSheet
    lateinit var mQrCode: Bitmap

    override fun getLayoutResId(): Int = R.layout.activity_enterprise_qrcode

    override fun initView() {
        setTitle("企业二维码")

        bottomDialog = BottomSheet.BottomListSheetBuilder(this)
            .addItem("长按保存二维码")
            .addItem("取消")
            .setIsCenter(true)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                when (position) {
                    // Only the first item saves. Camera and storage permission are both requested,
                    // and if they are denied the sheet stays open.
                    0 -> {
                        AndPermission.with(this@EnterpriseQrCodeActivity)
                            .runtime()
                            .permission(Permission.Group.CAMERA)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted {
                                // The toast reports whether saveImageToGallery returned true, and
                                // the sheet is dismissed only after the write has been tried.
                                if(mQrCode.saveImageToGallery(this@EnterpriseQrCodeActivity)){
                                    toast("保存成功")
                                }else{
                                    toast("保存失败")
                                }
                                bottomDialog.dismiss()
                            }
                            .onDenied {  }
                            .start()
                    }
                    else -> bottomDialog.dismiss()
                }
            }
            .build()
    }

    override fun initData() {
        // The encoded text is the company name and id joined by an underscore, so name "A" with id
        // "7" gives "A_7". With no user info, Kotlin's null concatenation gives "null_null". The
        // launcher icon goes in as the logo of the 400×400 image.
        mQrCode = CodeUtils.createImage(
            mShareViewModel.userInfo.value?.company?.name + "_" + mShareViewModel.userInfo.value?.company?.id,
            400,
            400,
            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        )
        findViewById<ImageView>(R.id.qr_code).setImageBitmap(mQrCode)
        // A null id leaves this label empty.
        findViewById<TextView>(R.id.tv_number_code).text = mShareViewModel.userInfo.value?.company?.id
    }

    override fun initVM(): BaseViewModel = BaseViewModel()

    override fun startObserve() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.qr_code).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                bottomDialog.show()
                // Returning true uses up the long press, so no click event follows it.
                return true
            }
        })
    }
}
