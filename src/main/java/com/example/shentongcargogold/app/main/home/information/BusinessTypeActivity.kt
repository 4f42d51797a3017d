/*
 * Lets the user pick exactly one business type from a tag list, then writes both the chosen label
 * and its matching category code into the shared information data before closing. initData fills
 * the tags from a string array and marks the one whose text equals the stored categoryStr as
 * selected. The confirm button reads that selection back and maps it to a code.
 */
package com.example.shentongcargogold.app.main.home.information

import android.content.Context
import android.view.View
import android.widget.TextView

import com.example.shentongcargogold.R
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.BaseViewModel
import com.xuexiang.xui.utils.ResUtils
import com.xuexiang.xui.widget.flowlayout.BaseTagAdapter
import kotlinx.android.synthetic.main.activity_business_type.*

class BusinessTypeActivity : BaseActivity<BaseViewModel>() {
    override fun initVM(): BaseViewModel = BaseViewModel()

    override fun getLayoutResId(): Int = R.layout.activity_business_type

    override fun initView() {
        setTitle("业务类型")
    }

    override fun initData() {
        taglayout.setAdapter(FlowTagAdapter(this))
        // single selection mode
        taglayout.setTagCheckedMode(1)
        taglayout.setOnTagClickListener { _, _, _ -> }
        val list = ResUtils.getStringArray(R.array.business_type_tags)
        taglayout.addTags(list)
        // Preselects the first tag, so a tag is selected even when no stored label matches or the
        // shared value is null.
        taglayout.setSelectedPositions(0)
        for (index in list.indices) {
            // A null shared value makes this comparison false. For example, a stored label equal
            // to the third array entry moves the selection to index 2.
            if (mShareViewModel.informationMaintainData.value?.categoryStr == list[index]) {
                taglayout.setSelectedPositions(index)
            }
        }
    }

    override fun initListener() {
        sure.setOnClickListener {
            val name = taglayout.getSelectedItem<String>()!!
            mShareViewModel.informationMaintainData.value?.categoryStr = name
            // The reverse of setBusinessType in InformationMaintainActivity. Any label not listed,
            // including that method's fallback label, gets 1002996.
            mShareViewModel.informationMaintainData.value?.category = when (name) {
                "集装箱运输" -> "1002998"
                "城市配送" -> "1003997"
                "农村配送" -> "1003998"
                "其他" -> "1003999"
                else -> "1002996"

            }
            finish()
        }
    }

    override fun startObserve() {

    }

    // newViewHolder hands back the tv_tag TextView of each inflated item as its holder, and
    // convert puts the tag string into it.
    class FlowTagAdapter(context: Context?) : BaseTagAdapter<String, TextView>(context) {
        override fun getLayoutId(): Int = R.layout.item_business_type_tag

        override fun newViewHolder(convertView: View): TextView {
            return convertView.findViewById(R.id.tv_tag)
        }

        override fun convert(holder: TextView?, item: String?, position: Int) {
            holder?.text = item
        }
    }
}
