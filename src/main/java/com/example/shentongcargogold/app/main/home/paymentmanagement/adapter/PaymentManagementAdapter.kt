package com.example.shentongcargogold.app.main.home.paymentmanagement.adapter

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.GlobalInfo
import com.example.shentongcargogold.app.data.WaybillManagementData
import com.example.shentongcargogold.app.main.mine.accountmanage.WaybillManagementFragment

/**
 * The payment list. A row shows what a waybill row shows, plus the checkbox on the tabs that
 * select rows ("11", "4") and the buttons of the tab.
 */
class PaymentManagementAdapter(
    list: MutableList<WaybillManagementData>,
    globalInfo: GlobalInfo,
    var state: String,
    var listener: checkBoxChangeListener
) : BaseQuickAdapter<WaybillManagementData, BaseViewHolder>(R.layout.item_waybill_management, list) {

    /**
     * Told of each change of a row's box, with the index in the data list.
     */
    interface checkBoxChangeListener {
        fun onCheckedChange(ischecked: Boolean, position: Int)
    }

    // Binds the waybill fields of a row; it reads the same list.
    private val waybillRows = WaybillManagementFragment.WaybillManagementAdapter(list, globalInfo, state)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // waybillRows takes its context from the RecyclerView.
        waybillRows.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // waybillRows binds first; convert, run by super, then sets the checkbox and buttons over
        // it.
        waybillRows.onBindViewHolder(holder, position)
        super.onBindViewHolder(holder, position)
    }

    override fun convert(holder: BaseViewHolder, item: WaybillManagementData) {
        val checkBox = holder.getView<CheckBox>(R.id.m_checkbox)
        // Detached first, so binding the value reports nothing.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.isChecked
        // Only the tabs "11" and "4" select rows.
        checkBox.visibility = if (state == "11" || state == "4") View.VISIBLE else View.GONE
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            listener.onCheckedChange(isChecked, holder.adapterPosition - headerLayoutCount)
        }

        // Button labels of the tab, in the order close, confirm, look; null hides the button.
        val labels = when (state) {
            "11" -> arrayOf("删除", "提交审核", "修改")
            "4" -> arrayOf("查看回单", "撤回", "上传回单")
            "5" -> arrayOf(null, "查看回单", null)
            else -> arrayOf<String?>(null, null, null)
        }
        // The three labels match these ids by index.
        intArrayOf(R.id.bt_close_waybill, R.id.bt_confirm_receipt, R.id.bt_look_receipt).forEachIndexed { i, id ->
            holder.setGone(id, labels[i] == null)
            holder.setText(id, labels[i])
        }
    }
}
