// Stand-in for XUI (com.xuexiang.xui.widget.flowlayout.BaseTagAdapter): the tag list of a FlowTagLayout.
package com.xuexiang.xui.widget.flowlayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class BaseTagAdapter<T, H>(private val context: Context?) : BaseAdapter() {
    private val items = mutableListOf<T>()

    abstract fun getLayoutId(): Int

    abstract fun newViewHolder(convertView: View): H

    abstract fun convert(holder: H?, item: T?, position: Int)

    fun addTags(tags: Array<T>) {
        items.addAll(tags)
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Ignores convertView and inflates a new view and holder on every call, where XUI reuses
     * convertView.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        convert(newViewHolder(view), items[position], position)
        return view
    }
}
