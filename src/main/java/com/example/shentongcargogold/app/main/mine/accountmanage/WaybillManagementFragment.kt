/*
 * Shows one tab of a company's waybill list, filtered by a status code and by an optional name,
 * phone or plate search, with paging, closing a waybill, confirming receipt and uploading a
 * receipt image. initData and the refresh and load-more listeners call the view model's orderList,
 * and startObserve merges each page into mData, which the adapter draws. Row buttons open dialogs
 * whose confirmations call orderClose or orderBatchRG, and each success reloads from page 1. A
 * receipt upload runs in two steps: upLoadImg sends the picked file, then its result and the order
 * id saved on the button tap go to modifyReceiptUrl.
 */
package com.example.shentongcargogold.app.main.mine.accountmanage

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.GlobalInfo
import com.example.shentongcargogold.app.data.WaybillManagementData
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillDetailedActivity
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementActivity
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementViewModel
import com.example.shentongcargogold.base.BaseFragment
import com.example.shentongcargogold.base.checkPhone
import com.example.shentongcargogold.base.formatDouble2
import com.example.shentongcargogold.base.isChineses
import com.example.shentongcargogold.base.loadImage
import com.example.shentongcargogold.base.openCamera
import com.example.shentongcargogold.base.openSingleGallery
import com.example.shentongcargogold.base.stampToDate
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.fragment_waybill_management.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

//运单
class WaybillManagementFragment() :
    BaseFragment<WaybillManagementViewModel>(), WaybillManagementActivity.searchAndRefresh{
    /**
     * Runs the no-arg constructor first, then stores the five values in the delegated properties
     * below.
     */
    constructor(url: String, state: String, name: String, phone: String, truckCode: String) : this() {
        this.url = url; this.state = state; this.name = name; this.phone = phone; this.truckCode = truckCode
    }
    /**
     * url is the first argument of every orderList request; state is the tab's status filter,
     * which also sets the adapter's button layout and is passed to the detail screen; name, phone
     * and truckCode are the search filters that search() sets.
     */
    var url by argument()
    var state by argument()
    var name by argument()
    var phone by argument()
    var truckCode by argument()

    /**
     * Supplies the view model that BaseFragment exposes as mViewModel.
     */
    override fun initVM() = getVM(WaybillManagementViewModel::class.java)

    /**
     * Draws one waybill row. localState is the fragment's tab state, not the row's own state, and
     * it picks which buttons show. mShareViewModel provides the company rate for the total price.
     */
    class WaybillManagementAdapter(list: MutableList<WaybillManagementData>, var mShareViewModel: GlobalInfo, var localState: String) :
        BaseQuickAdapter<WaybillManagementData, BaseViewHolder>(R.layout.item_waybill_management, list) {
        // Every branch sets the visibility of the views it touches both ways, so a recycled row
        // does not keep flags from an earlier item. The later driver and driveState blocks then
        // override tv_contact.
        override fun convert(holder: BaseViewHolder, item: WaybillManagementData) {
            //订单状态
            holder.setText(R.id.tv_statue,
                when {
                    // Row status code to label; any code not listed, such as "10", leaves the
                    // label empty.
                    item.state == "0" -> "待承接"//待承接
                    item.state == "1" -> "待提货"//待提货
                    item.state == "2" -> "待运抵"
                    item.state == "3" -> "待收货"//待收货
                    item.state == "4" -> "待支付"//待支付
                    item.state == "5" -> "支付中"//支付中
                    item.state == "6" -> "已完成"//已完成
                    item.state == "7" -> "支付失败"//支付失败
                    item.state == "8" -> "余额不足"
                    item.state == "9" -> "已关闭"//已关闭
                    item.state == "11" -> "待提交审核"
                    item.state == "12" -> "运单审核中"
                    item.state == "13" -> "审核失败"
                    else -> ""
                })

            // Button layout per tab: "3" is the only tab that shows confirm-receipt and
            // look-receipt. Tabs "0" to "3" keep close-waybill visible, and "9" hides it.
            when (localState) {
                "0" -> {
                    holder.setGone(R.id.tv_contact,true)
                    holder.setGone(R.id.m_checkbox,true)
                    holder.setGone(R.id.bt_confirm_receipt,true)
                    holder.setGone(R.id.bt_look_receipt,true)
                    holder.setVisible(R.id.bt_close_waybill,true)
                    holder.setGone(R.id.tv_contact,true)
                    holder.setGone(R.id.bt_contact,true)
                    holder.setGone(R.id.tv_driver,true)
                    holder.setVisible(R.id.tv_cancel_time_1,true)
                    holder.setVisible(R.id.tv_cancel_time,true)
                }
                "1" -> {
                    holder.setVisible(R.id.tv_contact,true)
                    holder.setGone(R.id.m_checkbox,true)
                    holder.setGone(R.id.bt_confirm_receipt,true)
                    holder.setGone(R.id.bt_look_receipt,true)
                    holder.setVisible(R.id.bt_close_waybill,true)
                }
                "2" -> {
                    holder.setVisible(R.id.tv_contact,true)
                    holder.setGone(R.id.m_checkbox,true)
                    holder.setGone(R.id.bt_confirm_receipt,true)
                    holder.setGone(R.id.bt_look_receipt,true)
                    holder.setVisible(R.id.bt_close_waybill,true)
                }
                "3" -> {
                    holder.setVisible(R.id.tv_contact,true)
                    holder.setGone(R.id.m_checkbox,true)
                    holder.setVisible(R.id.bt_confirm_receipt,true)
                    holder.setVisible(R.id.bt_look_receipt,true)
                    holder.setVisible(R.id.bt_close_waybill,true)
                    holder.setVisible(R.id.ll_contact,true)
                    holder.setVisible(R.id.bt_look_track,true)
                }
                "9" -> {
                    holder.setVisible(R.id.tv_contact,true)
                    holder.setGone(R.id.m_checkbox,true)
                    holder.setGone(R.id.bt_confirm_receipt,true)
                    holder.setGone(R.id.bt_look_receipt,true)
                    holder.setGone(R.id.bt_close_waybill,true)
                }
                else -> {
                    // Tabs not listed above, for example an all-states tab, decide by the row's
                    // own state: state "0" shows the cancel deadline and hides the driver fields,
                    // and any other state does the reverse. Both cases hide all action buttons.
                    if (item.state == "0"){
                        holder.setGone(R.id.tv_contact,true)
                        holder.setGone(R.id.bt_contact,true)
                        holder.setGone(R.id.tv_driver,true)
                        holder.setVisible(R.id.tv_cancel_time_1,true)
                        holder.setVisible(R.id.tv_cancel_time,true)
                        holder.setGone(R.id.m_checkbox,true)
                        holder.setGone(R.id.bt_confirm_receipt,true)
                        holder.setGone(R.id.bt_look_receipt,true)
                        holder.setGone(R.id.bt_close_waybill,true)
                    }else{
                        holder.setGone(R.id.tv_cancel_time_1,true)
                        holder.setGone(R.id.tv_cancel_time,true)
                        holder.setVisible(R.id.bt_contact,true)
                        holder.setVisible(R.id.tv_driver,true)
                        holder.setVisible(R.id.tv_contact,true)
                        holder.setGone(R.id.m_checkbox,true)
                        holder.setGone(R.id.bt_confirm_receipt,true)
                        holder.setGone(R.id.bt_look_receipt,true)
                        holder.setGone(R.id.bt_close_waybill,true)
                    }
                }
            }



            // Prefixing with "" turns a null sno into the text "null" instead of failing.
            holder.setText(R.id.tv_number, "" + item.sno)
            // When city and area are equal the area is dropped, so city "X" with area "X" under
            // province "P" shows "P X" rather than "P X X".
            if(item.stCity==item.stArea){
                holder.setText(R.id.tv_start_address, "" + item.stProvince + " " + item.stCity)
            }else{
                holder.setText(R.id.tv_start_address, "" + item.stProvince + " " + item.stCity +" " + item.stArea)
            }
            if(item.destCity==item.destArea){
                holder.setText(R.id.tv_end_address, "" + item.destProvince + " " + item.destCity)
            }else{
                holder.setText(R.id.tv_end_address, "" + item.destProvince + " " + item.destCity + " " + item.destArea)
            }

            // The rate comes from the shared user info; the !! on the next line means a missing
            // company rate throws while binding.
            val rate = mShareViewModel.userInfo.value?.company?.rate
            val price = item.price
            // The total grosses the price up by the rate percent: price 94 and rate 6 give 94 / (1
            // - 0.06) = 100, shown as "¥ 100.00".
            holder.setText(R.id.tv_total_money, "¥ "+ DecimalFormat("0.00").format((price/(1-rate!!*0.01)).formatDouble2()))

            // The freight line shows the unadjusted price, so 94 appears here while the total
            // shows 100.
            val priceText = DecimalFormat("0.00").format(item.price)

            // The unit code picks the quantity field and word: "1" uses stAmount in tons, "2"
            // volume in cubic metres, "3" amount in trucks, "4" amount in pieces. Any other code
            // shows a fixed "1车".
            if(item.unit == "1" ){
                holder.setText(R.id.tv_freight,"$priceText" + "元，" + item.stAmount + "吨，" + item.name)
            }else if(item.unit == "2"){
                holder.setText(R.id.tv_freight,"$priceText" + "元，" + item.volume +"方，" + item.name)
            }else if(item.unit == "3"){
                holder.setText(R.id.tv_freight,"$priceText" + "元，" + item.amount + "车，" + item.name)
            }else if (item.unit == "4") {
                holder.setText(R.id.tv_freight, "$priceText" + "元，" + item.amount + "件，" + item.name)
            }else{
                holder.setText(R.id.tv_freight, "$priceText" + "元，" +"1车，" + item.name)
            }
            //司机与车牌
            if (item.driver?.name != null) {
                // Driver and plate show only when both names exist; otherwise "- / -" is shown and
                // the contact label is hidden.
                if (item.truck?.code != null) {
                    holder.setText(R.id.tv_driver, item.driver?.name  + " / " + item.truck?.code )
                } else {
                    holder.setText(R.id.tv_driver, "- / -")
                    holder.setGone(R.id.tv_contact,true)
                }
            } else {
                holder.setText(R.id.tv_driver, "- / -")
                holder.setGone(R.id.tv_contact,true)
            }
            //司机认证状态
            if (item.driveState == "1") {
                holder.setVisible(R.id.tv_contact,true)
                holder.setText(R.id.tv_contact, "已注册")
                holder.setTextColor(R.id.bt_confirm_receipt, context.getColor(R.color.gray_9e))
                holder.setBackgroundResource(R.id.bt_confirm_receipt, R.drawable.bg_waybill_management_button4)
            } else if (item.driveState == "2") {
                holder.setVisible(R.id.tv_contact,true)
                holder.setText(R.id.tv_contact, "认证中")
                holder.setTextColor(R.id.bt_confirm_receipt, context.getColor(R.color.gray_9e))
                holder.setBackgroundResource(R.id.bt_confirm_receipt, R.drawable.bg_waybill_management_button4)
            } else if (item.driveState == "3") {
                // "3" is the only driveState that hides the label and colors confirm-receipt blue,
                // which matches the click handler, where confirming only works for "3".
                holder.setGone(R.id.tv_contact,true)
                holder.setText(R.id.tv_contact, "已认证")
                holder.setTextColor(R.id.bt_confirm_receipt, context.getColor(R.color.blue_main))
                holder.setBackgroundResource(R.id.bt_confirm_receipt, R.drawable.bg_waybill_management_button1)
            } else if (item.driveState == "4") {
                holder.setVisible(R.id.tv_contact,true)
                holder.setText(R.id.tv_contact, "认证失败")
                holder.setTextColor(R.id.bt_confirm_receipt, context.getColor(R.color.gray_9e))
                holder.setBackgroundResource(R.id.bt_confirm_receipt, R.drawable.bg_waybill_management_button4)
            } else {
                // For an unknown or missing driveState the contact label is hidden and the confirm
                // button keeps the gray style.
                holder.setGone(R.id.tv_contact,true)
                holder.setTextColor(R.id.bt_confirm_receipt, context.getColor(R.color.gray_9e))
                holder.setBackgroundResource(R.id.bt_confirm_receipt, R.drawable.bg_waybill_management_button4)
            }
            //createTime +24H
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // If parsing fails the date stays null and the cancel time shows "-".
            var createDate: Date? = null
            try {
                createDate = simpleDateFormat.parse(item.createTime.stampToDate())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Calendar is used only when parsing succeeded; it shifts the parsed creation time.
            val calendar = Calendar.getInstance()
            if (createDate != null) {
                calendar.setTime(createDate)
                // The cancel deadline is creation plus 24 hours, so a waybill created at 08:30
                // shows 08:30 on the next day, in the same pattern as the parsed text.
                calendar.add(Calendar.HOUR, 24)
                holder.setText(R.id.tv_cancel_time, simpleDateFormat.format(calendar.time))
            } else holder.setText(R.id.tv_cancel_time, "-")
            //payee
            //支付方
            if (item.payee?.name != null) {
                // The bt_look_track view is reused to show the payee name, or "-" when there is
                // none.
                holder.setText(R.id.bt_look_track, item.payee?.name)
            } else {
                holder.setText(R.id.bt_look_track, "-")
            }
        }
    }

    /**
     * 搜索：中文按姓名，手机号按电话，其余按车牌号
     */
    override fun search(s: String) {
        // An empty query clears all three filters and reloads from page 1.
        if (TextUtils.isEmpty(s)) {
            name = ""
            phone = ""
            truckCode = ""
            initData()

        } else {
            // Checks run in order: Chinese text goes to name, a valid phone to phone, anything
            // else to truckCode. Only that one field is overwritten, so the other two keep their
            // earlier values.
            if (s.isChineses()) {
                name = s
            } else if (s.checkPhone()) {
                phone = s
            } else {
                truckCode = s
            }
            initData()
        }
    }

    /**
     * Created in initView; initListener and startObserve use it, so initView must run first.
     */
    lateinit var mAdapter: WaybillManagementAdapter
    /**
     * This list is passed to the adapter and changed in place by the orderList observer, which
     * then notifies the adapter.
     */
    var mData: MutableList<WaybillManagementData> = mutableListOf()

    override fun getLayoutResId() = R.layout.fragment_waybill_management

    override fun initView() {
        // The tab state is fixed into the adapter here as its localState.
        mAdapter = WaybillManagementAdapter(mData, mShareViewModel, state)
        rv_waybill_management.layoutManager = LinearLayoutManager(activity)
        rv_waybill_management.adapter = mAdapter


        // Photo source sheet; picking any item first dismisses it, and each path leads back to the
        // upload dialog.
        mBottomDialog = BottomSheet.BottomListSheetBuilder(activity)
            .addItem("拍照")
            .addItem("去相册选择")
            .addItem("取消")
            .setIsCenter(true)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                mBottomDialog.dismiss()
                // The camera needs the camera group plus both storage permissions; a denial does
                // nothing, so neither dialog is shown again.
                if (position == 0) {
                    AndPermission.with(this).runtime()
                        .permission(Permission.Group.CAMERA)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .onGranted {
                        // The upload dialog reopens whether or not a photo was taken; only a
                        // successful capture sets mFilePath and the preview.
                        activity!!.openCamera { i, filePath ->
                            mUpLoadDialog.show()
                            if (i) {
                                mFilePath = filePath
                                mLoadImage.loadImage(mFilePath)
                            }
                        }
                    }.onDenied {

                    }.start()
                } else if (position == 1) {
                    // The gallery path asks only for storage permissions and then works like the
                    // camera path.
                    AndPermission.with(this).runtime()
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .onGranted {
                        activity!!.openSingleGallery { i, filePath ->
                            mUpLoadDialog.show()
                            if (i) {
                                mFilePath = filePath
                                mLoadImage.loadImage(mFilePath)
                            }
                        }
                    }.onDenied {

                    }.start()
                } else {
                    // "Cancel" returns to the upload dialog without changing the chosen file.
                    mUpLoadDialog.show()
                }
            }
            .build()

        // Custom content for the upload dialog; the inflated view has no parent and is attached by
        // customView.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_waybill_management_up_load, null)
        mLoadImage = view.findViewById(R.id.content)
        // Tapping the preview swaps the upload dialog for the source sheet, so only one of the two
        // is on screen.
        mLoadImage.setOnClickListener {
            mUpLoadDialog.dismiss()
            mBottomDialog.show()
        }
        // The positive button starts the upload and the negative button clears the chosen file and
        // the preview.
        mUpLoadDialog = MaterialDialog.Builder(activity!!)
            .customView(view, false)
            .positiveText("确认")
            .negativeText("取消")
            .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                if(mFilePath.isEmpty()){
                    // With no file chosen the tap only shows a toast and nothing is uploaded.
                    toast("请选择图片")
                    return@SingleButtonCallback
                }
                // The upload result arrives in the upLoadImg observer, which sends it on with
                // mOrderId.
                mViewModel.upLoadImg(mFilePath)
            })
            .onNegative(MaterialDialog.SingleButtonCallback { dialog, which ->
                mFilePath = ""
                // Resets the preview to the placeholder, since an empty path makes loadImage fall
                // back to errId.
                mLoadImage.loadImage( mFilePath ,errId = R.mipmap.upload_receipt)
                dialog.dismiss()
            }).build()
    }

    override fun initData() {
        // Always restarts at page 1, so the orderList observer replaces mData instead of
        // appending.
        mPage = 1
        mViewModel.orderList(url, mPage, state, name, phone, truckCode)
    }

    override fun initListener() {
        // Pull-to-refresh repeats initData's request with the current filters.
        refreshlayout.setEnableRefresh(true)
        refreshlayout.setOnRefreshListener(OnRefreshListener {
            mPage = 1
            mViewModel.orderList(url, mPage, state, name, phone, truckCode)
        })
        refreshlayout.setOnLoadMoreListener(OnLoadMoreListener {
            // mPageSize holds the len of the last response and is used as the last page number:
            // with len 3, pages 1 to 3 load and the next pull makes mPage 4, which stops paging. A
            // refresh resets mPage to 1.
            mPage++
            if (mPage > mPageSize) {
                refreshlayout.finishLoadMoreWithNoMoreData()
                // Keeps the footer showing the no-more-data state under the last row.
                refreshlayout.setEnableFooterFollowWhenNoMoreData(true)
            } else {
                mViewModel.orderList(url, mPage, state, name, phone, truckCode)
            }
        })
        // The detail screen receives the tab state and the tapped row serialized to JSON with
        // Gson.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(activity!!, WaybillDetailedActivity::class.java).apply {
                putExtra("state",state)
                putExtra("data", Gson().toJson(mData[position]))
            })
        }
        // Child clicks fire only for the three ids registered here.
        mAdapter.addChildClickViewIds(R.id.bt_close_waybill, R.id.bt_confirm_receipt, R.id.bt_look_receipt)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            //关闭运单
            if (view.id == R.id.bt_close_waybill) {
                // After confirmation, the order is closed with target state "9", and the
                // orderClose observer reloads the list.
                MaterialDialog.Builder(activity!!)
                    .content("是否确认关闭当前运单？")
                    .positiveText("确认")
                    .negativeText("取消")
                    .onPositive { _, _ ->
                        mViewModel.orderClose(
                            "https://api.freight-platform.example/company/order/closeOrder",
                            mAdapter.getItem(position).id,
                            "9"
                        )
                    }
                    .show()
            }
            //确认收货
            if (view.id == R.id.bt_confirm_receipt) {
                // Confirming receipt submits with state "11"; when driveState is not "3" the tap
                // does nothing.
                if (mAdapter.getItem(position).driveState == "3") {
                    MaterialDialog.Builder(activity!!)
                        .content("确认后，运单将提交运营审核，可在【支付管理】界面查看，是否确认收货？")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                            mViewModel.orderBatchRG("https://api.freight-platform.example/company/order/batchRG",mAdapter.getItem(position).id,"11")
                        }).show()
                }
            }
            //查看回单
            if (view.id == R.id.bt_look_receipt) {
                // The order's id is stored so the upload result can be tied to this order later,
                // after the image upload comes back.
                mOrderId = mAdapter.getItem(position).id
                // Opens the upload dialog with whatever file was chosen earlier, unless a cancel
                // or a finished upload cleared it.
                mUpLoadDialog.show()
            }
        }
    }


    /**
     * Order id for the receipt upload; set on the look-receipt tap and read when the upload result
     * arrives.
     */
    var mOrderId = ""

    /**
     * These four fields link the two dialogs and hold the chosen file; all except mFilePath are
     * set in initView.
     */
    lateinit var mBottomDialog: BottomSheet
    lateinit var mLoadImage: ImageView
    lateinit var mUpLoadDialog: MaterialDialog
    /**
     * Empty means no file is chosen; the positive button checks for this before uploading.
     */
    var mFilePath: String = ""
    /**
     * Each request has two streams: the value, observed here for success, and its state, passed to
     * the shared observer helpers.
     */
    override fun startObserve() {

        mViewModel.orderList.observe(this, Observer {
            // The page limit is refreshed from every response.
            mPageSize = it.len
            // Page 1 clears old rows first, so a reload or search never appends to stale results.
            if (mPage == 1) {
                mData.clear()
            }
            mData.addAll(it.content)
            mAdapter.notifyDataSetChanged()
            // Stops both refresh and load-more indicators, whichever one started the request.
            refreshlayout.finishLoadMore()
            refreshlayout.finishRefresh()
        })
        // The list's state handler also gets refreshlayout.
        mViewModel.orderList.state.observe(this, getObserver(mViewModel.orderList, refreshlayout))

        mViewModel.orderClose.observe(this, Observer {
            toast("关闭运单成功")
            // A successful close reloads the current tab from page 1.
            initData()
        })
        mViewModel.orderClose.state.observe(this, getObserver(mViewModel.orderClose))

        mViewModel.orderBatchRG.observe(this, Observer {
            toast("收货成功")
            // A successful receipt confirmation reloads from page 1 in the same way.
            initData()
        })
        mViewModel.orderBatchRG.state.observe(this, getObserver(mViewModel.orderBatchRG))

        mViewModel.upLoadImg.observe(this, Observer {
            // Uses the order saved when the dialog opened, wherever its row is now.
            mViewModel.modifyReceiptUrl(mOrderId, it)
        })

        mViewModel.upLoadImg.state.observe(this, getObserver(mViewModel.upLoadImg))



        // After the receipt URL is saved, the chosen file and the preview are reset for the next
        // upload.
        mViewModel.modifyReceiptUrl.observe(this, Observer {
            toast("上传完成")
            mFilePath = ""
            mLoadImage.loadImage( mFilePath ,errId = R.mipmap.upload_receipt)
        })

        // Every state change of the receipt request also clears the file and preview, then calls
        // observer with the same request holder.
        mViewModel.modifyReceiptUrl.state.observe(this, Observer {
            mFilePath = ""
            mLoadImage.loadImage( mFilePath ,errId = R.mipmap.upload_receipt)
            observer(mViewModel.modifyReceiptUrl)
        })

    }
}
