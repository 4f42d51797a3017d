/*
 * Shows a paged, refreshable list of waybills filtered by a state code and by optional name, phone
 * and truck-code search terms, loaded through the view model's orderList call and redrawn when its
 * LiveData emits. initView builds the adapter and the two image dialogs. initData reloads page 1
 * and, depending on state, wires the bottom batch button. initListener hooks up refresh, paging,
 * selection and the per-row buttons, and startObserve turns each server result into a toast and
 * usually a reload. Selection lives on the list items themselves, calcTotalMoney recomputes the
 * footer after every change, and a receipt upload runs from picking an image, through upLoadImg,
 * to modifyReceiptUrl for the row saved in mOrderId.
 */
package com.example.shentongcargogold.app.main.home.paymentmanagement

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.WaybillManagementData
import com.example.shentongcargogold.app.main.home.paymentmanagement.adapter.PaymentManagementAdapter
import com.example.shentongcargogold.app.main.home.waybillmanagement.WaybillManagementViewModel
import com.example.shentongcargogold.base.BaseFragment
import com.example.shentongcargogold.base.checkPhone
import com.example.shentongcargogold.base.formatDouble2
import com.example.shentongcargogold.base.isChineses
import com.example.shentongcargogold.base.loadImage
import com.example.shentongcargogold.base.openCamera
import com.example.shentongcargogold.base.openSingleGallery
import com.example.shentongcargogold.picture.GlideEngine
import com.example.shentongcargogold.utils.ArithUtils
import com.google.gson.Gson
import com.lxj.androidktx.core.getVM
import com.lxj.androidktx.core.toast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.fragment_payment_management.*

class PaymentManagementFragment() : BaseFragment<WaybillManagementViewModel>(), PaymentManagementActivity.searchAndRefresh, PaymentManagementAdapter.checkBoxChangeListener {
    // Writes the five values through the argument() delegates instead of plain fields; the empty
    // primary constructor remains because Android recreates fragments through a no-argument
    // constructor.
    constructor(url: String, state: String, name: String, phone: String, truckCode: String) : this() {
        this.url = url; this.state = state; this.name = name; this.phone = phone; this.truckCode = truckCode
    }
    // url is the endpoint passed to every orderList call, and state picks which bottom button and
    // which row actions apply; name, phone and truckCode are the search filters that search()
    // rewrites.
    var url by argument()
    var state by argument()
    var name by argument()
    var phone by argument()
    var truckCode by argument()

    // startObserve clears and refills this list and then notifies the adapter, which was built
    // from it in initView; row clicks index into it by adapter position.
    var mData: MutableList<WaybillManagementData> = ArrayList()
    lateinit var mAdapter: PaymentManagementAdapter

    lateinit var mBottomDialog: BottomSheet
    lateinit var mUpLoadDialog: MaterialDialog
    // The ImageView inside the upload dialog's custom view; it previews the chosen file or shows
    // the upload placeholder.
    lateinit var mLoadImage: ImageView

    // Path of the image picked for upload; an empty value means nothing is chosen, and the confirm
    // button then refuses to upload.
    var mFilePath = ""
    var mOrderId = ""

    override fun initVM() = getVM(WaybillManagementViewModel::class.java)

    override fun initView() {
        // The adapter gets state too and reports checkbox changes back through onCheckedChange on
        // this fragment.
        mAdapter = PaymentManagementAdapter(mData, mShareViewModel, state, this@PaymentManagementFragment)
        rv_account_detailed.layoutManager = LinearLayoutManager(activity)
        rv_account_detailed.adapter = mAdapter

        // Every choice in the sheet first dismisses it. Cancel reopens the upload dialog at once,
        // while camera and gallery reopen it only after permission is granted and the picker
        // returns, whether or not it succeeded. The lambdas use mUpLoadDialog and mLoadImage,
        // which are assigned later in this method, before any click can happen.
        mBottomDialog = BottomSheet.BottomListSheetBuilder(activity)
                .addItem("拍照")
                .addItem("去相册选择")
                .addItem("取消")
                .setIsCenter(true)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    mBottomDialog.dismiss()
                    // Camera needs the camera group plus both storage permissions; onDenied is
                    // empty, so a refusal leaves both dialogs closed.
                    if (position == 0) {
                        AndPermission.with(this@PaymentManagementFragment)
                                .runtime()
                                .permission(Permission.Group.CAMERA)
                                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                                .permission(Permission.READ_EXTERNAL_STORAGE)
                                .onGranted {
                                    activity!!.openCamera { isSuccess, filePath ->
                                        mUpLoadDialog.show()
                                        if (isSuccess) {
                                            // On success the path is kept and previewed; on
                                            // failure the path picked earlier, if any, stays in
                                            // place.
                                            mFilePath = filePath!!
                                            mLoadImage.loadImage(mFilePath)
                                        }
                                    }

                                }.onDenied { }
                                .start()

                    } else if (position == 1) {
                        AndPermission.with(this@PaymentManagementFragment)
                                .runtime()
                                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                                .permission(Permission.READ_EXTERNAL_STORAGE)
                                .onGranted {
                                    // Same flow as the camera branch, but only storage permissions
                                    // are requested.
                                    activity!!.openSingleGallery { isSuccess, filePath ->
                                        mUpLoadDialog.show()
                                        if (isSuccess) {
                                            mFilePath = filePath!!
                                            mLoadImage.loadImage(mFilePath)
                                        }
                                    }
                                }.onDenied {

                                }
                                .start()

                    } else {
                        mUpLoadDialog.show()
                    }
                }.build()
        // Inflated without a parent because it becomes the dialog's custom view; tapping its image
        // swaps the upload dialog for the picker sheet.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_waybill_management_up_load, null)
        mLoadImage = view.findViewById<ImageView>(R.id.content)
        mLoadImage.setOnClickListener {
            mUpLoadDialog.dismiss()
            mBottomDialog.show()
        }
        // Confirm only starts upLoadImg, and the result is handled in the upLoadImg observer.
        // Cancel clears the path and restores the placeholder, so the next opening starts empty.
        mUpLoadDialog = MaterialDialog.Builder(activity!!)
                .customView(view, false)
                .positiveText("确认")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    if (mFilePath.isEmpty()) {
                        toast("请选择图片")
                    } else {
                        mViewModel.upLoadImg(mFilePath)
                    }
                }
                .onNegative { dialog, which ->
                    mFilePath = ""
                    mLoadImage.loadImage(mFilePath, R.mipmap.upload_receipt)
                    dialog.dismiss()
                }
                .build()

    }

    // Called on start, from search, after each successful delete, submit or revoke, and from
    // onActivityResult. Each call resets paging to page 1 and installs the bottom button's
    // listener again; setOnClickListener replaces the old one instead of adding another.
    override fun initData() {
        mPage = 1
        mViewModel.orderList(url, mPage, state, name, phone, truckCode)
        // Only states 11 and 4 change the bottom bar here; any other state leaves it as the layout
        // defines it.
        when (state) {
            "11" -> {
                // In state 11 the select-all row and the plain count show, the payment total views
                // are hidden, and the button submits every checked waybill.
                cl_all_checked.visibility = View.VISIBLE
                tv_pay.visibility = View.GONE
                tv_pay_total_money.visibility = View.GONE
                tv_all_checked_pay.visibility = View.GONE
                tv_number_articles_pay.visibility = View.GONE
                tv_all_checked.visibility = View.VISIBLE
                tv_number_articles.visibility = View.VISIBLE
                tv_batch_confirmation_receipt.setOnClickListener {
                    val dataList: MutableList<String> = mutableListOf()
                    mAdapter.data.forEach {
                        if (it.isChecked) {
                            dataList.add(it.id)
                        }
                    }
                    // Checked ids are joined by commas, for example ids a and b give "a,b". With
                    // nothing checked the string is empty and only a toast is shown.
                    val dataStr = dataList.joinToString(",")
                    if (TextUtils.isEmpty(dataStr)) {
                        toast("请选择运单")
                    } else {
                        // Sends the joined ids with the fixed value "12", the same value the
                        // per-row button sends for one waybill; success reaches the
                        // orderSubmitVerify observer, which reloads the list.
                        MaterialDialog.Builder(activity!!)
                                .content("是否确认提交审核？")
                                .positiveText("确认")
                                .negativeText("取消")
                                .onPositive { dialog, which ->
                                    mViewModel.orderSubmitVerify("https://api.example/company/order/submitVerify", dataStr, "12")
                                }.show()
                    }
                }
            }
            "4" -> {
                cl_all_checked.visibility = View.VISIBLE
                // In state 4 the same button is relabelled and opens the payment screen with the
                // checked ids, how many there are, and their summed amount.
                tv_batch_confirmation_receipt.text = "去支付"
                tv_batch_confirmation_receipt.setOnClickListener {
                    val dataList: MutableList<String> = mutableListOf()
                    // ArithUtils.add works on strings, starting from "0.00". This sum uses each
                    // row's stAmount, not the price-and-rate figure that calcTotalMoney shows in
                    // the footer.
                    var totalMoney = "0.00"
                    var count = 0
                    mAdapter.data.forEach {
                        if (it.isChecked) {
                            dataList.add(it.id)
                            count++
                            totalMoney = ArithUtils.add(totalMoney, it.stAmount)
                        }
                    }
                    val dataStr = dataList.joinToString(",")
                    if (TextUtils.isEmpty(dataStr)) {
                        toast("请选择运单")
                    } else {
                        val intent = Intent(activity!!, WaybillModifyPaymentActivity::class.java)
                        intent.putExtra("id", dataStr)
                        intent.putExtra("count", count)
                        intent.putExtra("stAmount", totalMoney)
                        // Request code 100; onActivityResult reloads the list whatever code or
                        // result comes back.
                        startActivityForResult(intent, 100)
                    }

                }
            }
        }
    }

    /**
     * 计算总金额
     */
    fun calcTotalMoney() {
        // For each checked row, price is divided by (1 - rate/100), rounded by formatDouble2 and
        // added as a string, for example price 99 with rate 1 gives 99 / 0.99 = 100 for that row.
        // Both price and the user's company rate must be non-null once any row is checked.
        var totalMoney = "0.00"
        var count = 0
        mAdapter.data.forEach {
            if (it.isChecked) {
                totalMoney = ArithUtils.add(totalMoney, (it.price!! / (1 - 0.01 * mShareViewModel.userInfo.value?.company?.rate!!)).formatDouble2().toString())
                count++
            }
        }
        // Both footer variants are written every time, even those hidden in the current state.
        tv_pay_total_money.text = "¥ $totalMoney"
        tv_number_articles_pay.text = "已选${count}条"
        tv_number_articles.text = "已选${count}条"
    }

    override fun initListener() {
        // Refresh reloads page 1; the orderList observer then replaces the list.
        refreshlayout.setEnableRefresh(true)
        refreshlayout.setOnRefreshListener {
            mPage = 1
            mViewModel.orderList(url, mPage, state, name, phone, truckCode)
        }
        refreshlayout.setOnLoadMoreListener {
            // mPage is compared with mPageSize, which the observer sets from the server's len. For
            // example, with len 3, pulling past page 3 makes mPage 4, so no request is sent and
            // the footer shows the end of the data.
            mPage++
            if (mPage > mPageSize) {
                refreshlayout.finishLoadMoreWithNoMoreData()
                refreshlayout.setEnableFooterFollowWhenNoMoreData(true)
            } else {
                mViewModel.orderList(url, mPage, state, name, phone, truckCode)
            }
        }
        // Select-all writes the same value into every row, redraws, and recomputes the totals;
        // onCheckedChange installs the same logic again after muting this listener.
        m_all_checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            for (item in mAdapter.data) {
                item.isChecked = isChecked
            }
            mAdapter.notifyDataSetChanged()
            calcTotalMoney()
        }

        // Row taps open the detail screen with the current state and the row serialized to JSON.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity!!, PaymentDetailedActivity::class.java)
            intent.putExtra("state", state)
            intent.putExtra("data", Gson().toJson(mData[position]))
            startActivity(intent)
        }

        // The same three button ids mean different actions depending on state, so each branch
        // below checks state first and then the view id.
        mAdapter.addChildClickViewIds(R.id.bt_close_waybill, R.id.bt_confirm_receipt, R.id.bt_look_receipt, R.id.m_checkbox)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (state == "11") {
                if (view.id == R.id.bt_close_waybill) {
                    MaterialDialog.Builder(activity!!)
                            .content("是否确认删除当前运单？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive { dialog, which ->
                                mViewModel.orderDel("https://api.example/company/order/del", mAdapter.getItem(position).id)
                            }.show()
                }
                if (view.id == R.id.bt_confirm_receipt) {
                    // A row already in state "12" can't be submitted again.
                    if (mAdapter.getItem(position).state == "12") {
                        toast("不可重复提交审核")
                    } else {
                        MaterialDialog.Builder(activity!!)
                                .content("是否确定提交审核？")
                                .positiveText("确认")
                                .negativeText("取消")
                                .onPositive { dialog, which ->
                                    mViewModel.orderSubmitVerify("https://api.example/company/order/submitVerify", mAdapter.getItem(position).id, "12")
                                }.show()
                    }
                }
                if (view.id == R.id.bt_look_receipt) {
                    // Rows in state "12" can't be edited; otherwise the edit screen is opened for
                    // result, so the list reloads when it returns.
                    if (mAdapter.getItem(position).state == "12") {
                        toast("待审核运单不可修改")
                    } else {
                        val intent = Intent(activity!!, WaybillModifyActivity::class.java)
                        intent.putExtra("data", Gson().toJson(mData[position]))
                        startActivityForResult(intent, 100)
                    }
                }
            }
            if (state == "4") {
                if (view.id == R.id.bt_confirm_receipt) {
                    // In state 4 the confirm button asks before sending a revoke for that row;
                    // success reloads the list.
                    MaterialDialog.Builder(activity!!)
                            .content("是否确定撤销回单？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive { dialog, which ->
                                mViewModel.orderRevoke("https://api.example/company/order/revoke", mAdapter.getItem(position).id)
                            }.show()
                }
                if (view.id == R.id.bt_look_receipt) {
                    // The order's id is saved here because the upload result arrives later, in the
                    // upLoadImg observer.
                    mOrderId = mAdapter.getItem(position).id
                    mUpLoadDialog.show()
                }
                if (view.id == R.id.bt_close_waybill) {
                    // receiptUrl holds paths separated by semicolons, for example "a.jpg;b.jpg"
                    // becomes two preview items, opened at the first one. An empty value means
                    // there is no receipt yet.
                    if (mAdapter.getItem(position).receiptUrl != "") {
                        val list = mAdapter.getItem(position).receiptUrl.split(";")
                        val selectList = mutableListOf<LocalMedia>()
                        list.forEach {
                            val media = LocalMedia()
                            media.path = it
                            selectList.add(media)
                        }
                        PictureSelector.create(context as Activity)
                                .themeStyle(R.style.picture_default_style)
                                .isNotPreviewDownload(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(0, selectList)
                    } else {
                        toast("暂无回单")
                    }

                }
            }
            // In state 5 the confirm button only previews the receipts, with the same parsing as
            // in state 4.
            if (state == "5") {
                if (view.id == R.id.bt_confirm_receipt) {
                    if (mAdapter.getItem(position).receiptUrl != "") {
                        val list = mAdapter.getItem(position).receiptUrl.split(";")
                        val selectList = mutableListOf<LocalMedia>()
                        list.forEach {
                            val media = LocalMedia()
                            media.path = it
                            selectList.add(media)
                        }
                        PictureSelector.create(context as Activity)
                                .themeStyle(R.style.picture_default_style)
                                .isNotPreviewDownload(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(0, selectList)
                    } else {
                        toast("暂无回单")
                    }
                }
            }
        }

    }

    override fun startObserve() {
        mViewModel.orderList.observe(this, Observer {
            // len from the response sets the page limit that load-more checks against.
            mPageSize = it.len
            // Only the first page replaces the list, unchecked, with select-all off; later pages are
            // appended to it.
            if (mPage == 1) {
                m_all_checkbox.isChecked = false
                mData.clear()
            }
            // After each page the adapter is redrawn, the totals are recomputed for the current
            // selection, and both refresh indicators are stopped.
            mData.addAll(it.content)
            mAdapter.notifyDataSetChanged()
            calcTotalMoney()
            refreshlayout.finishLoadMore()
            refreshlayout.finishRefresh()
        })
        // Each request's state LiveData goes to getObserver; only the list also passes
        // refreshlayout.
        mViewModel.orderList.state.observe(this, getObserver(mViewModel.orderList, refreshlayout))
        // Successful delete, submit and revoke all toast and call initData, which goes back to
        // page 1 and drops the current selection.
        mViewModel.orderDel.observe(this, Observer {
            toast("删除成功")
            initData()
        })
        mViewModel.orderDel.state.observe(this, getObserver(mViewModel.orderDel))
        mViewModel.orderSubmitVerify.observe(this, Observer {
            toast("提交审核成功")
            initData()
        })
        mViewModel.orderSubmitVerify.state.observe(this, getObserver(mViewModel.orderSubmitVerify))
        mViewModel.orderRevoke.observe(this, Observer {
            toast("运单已撤销支付")
            initData()
        })
        mViewModel.orderRevoke.state.observe(this, getObserver(mViewModel.orderRevoke))
        mViewModel.upLoadImg.observe(this, Observer {
            // The uploaded image result is attached to the waybill saved in mOrderId when its upload
            // button was pressed, even if the list reloaded meanwhile.
            mViewModel.modifyReceiptUrl(mOrderId, it)
        })
        mViewModel.upLoadImg.state.observe(this, getObserver(mViewModel.upLoadImg))
        // After the receipt URL is saved, the dialog's image and path are reset; the list itself
        // isn't reloaded here.
        mViewModel.modifyReceiptUrl.observe(this, Observer {
            toast("上传完成")
            mFilePath = ""
            mLoadImage.loadImage(mFilePath, R.mipmap.upload_receipt)
        })
        // Every state change of modifyReceiptUrl, including a failure, also clears the picked
        // image, so a retry needs a new pick.
        mViewModel.modifyReceiptUrl.state.observe(this, Observer {
            mFilePath = ""
            mLoadImage.loadImage(mFilePath, R.mipmap.upload_receipt)
            observer(mViewModel.modifyReceiptUrl)
        })
    }

    // A non-empty value sets only one filter: name if isChineses matches, otherwise phone if
    // checkPhone matches, otherwise truckCode. The other two keep their earlier values, so a name
    // search followed by a plate search filters by both. An empty value clears all three.
    override fun search(value: String) {
        if (!TextUtils.isEmpty(value)) {
            if (value.isChineses()) {
                name = value
            } else if (value.checkPhone()) {
                phone = value
            } else {
                truckCode = value
            }
            initData()
        } else {
            name = ""
            phone = ""
            truckCode = ""
            initData()
        }
    }

    // Called by the adapter when one row's checkbox changes. isAll stays true only if every row is
    // checked, and an empty list also counts as all checked.
    override fun onCheckedChange(ischecked: Boolean, position: Int) {
        mAdapter.getItem(position).isChecked = ischecked
        var isAll = true
        for (item in mAdapter.data) {
            if (!item.isChecked) {
                isAll = false
                break
            } else {
                isAll = true
            }
        }
        // The listener is removed before setting isChecked, because otherwise setting it would run
        // select-all and overwrite every row's own choice.
        m_all_checkbox.setOnCheckedChangeListener(null)
        m_all_checkbox.isChecked = isAll
        m_all_checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            for (item in mAdapter.data) {
                item.isChecked = isChecked
            }
            mAdapter.notifyDataSetChanged()
            calcTotalMoney()
        }
        // Totals are recomputed after the single change, whether or not the select-all box moved.
        calcTotalMoney()
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_payment_management
    }

    // Runs for both screens opened with request code 100 and reloads page 1 no matter what they
    // return.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        initData()
    }
}
