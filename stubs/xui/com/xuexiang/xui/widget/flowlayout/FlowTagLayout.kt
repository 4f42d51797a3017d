// Stand-in for XUI (com.xuexiang.xui.widget.flowlayout.FlowTagLayout): tags from an adapter laid out in wrapping
// rows; clicked tags get selected (View.isSelected).
package com.xuexiang.xui.widget.flowlayout

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class FlowTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {
    private var adapter: BaseTagAdapter<*, *>? = null
    // 1: single choice
    private var checkedMode = 0
    private val selected = sortedSetOf<Int>()
    private var tagClickListener: OnTagClickListener? = null
    private val positions = mutableListOf<Point>()

    fun interface OnTagClickListener {
        fun onItemClick(parent: FlowTagLayout, view: View, position: Int)
    }

    fun setAdapter(adapter: BaseTagAdapter<*, *>) {
        this.adapter = adapter
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = reload()
        })
        reload()
    }

    fun setTagCheckedMode(mode: Int) {
        checkedMode = mode
    }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        tagClickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> addTags(tags: Array<T>) = (adapter as BaseTagAdapter<T, *>).addTags(tags)

    fun setSelectedPositions(vararg positions: Int) {
        selected.clear()
        selected.addAll(positions.toList())
        refreshSelection()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getSelectedItem(): T? = selected.firstOrNull()?.let { adapter?.getItem(it) as T }

    private fun reload() {
        removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.count) {
            val view = adapter.getView(i, null, this)
            view.setOnClickListener { onTagClick(view, i) }
            addView(view)
        }
        refreshSelection()
    }

    private fun onTagClick(view: View, position: Int) {
        // Only mode 1 changes selection here, so XUI's multiple-choice mode selects nothing in
        // this stub.
        if (checkedMode == 1) setSelectedPositions(position)
        tagClickListener?.onItemClick(this, view, position)
    }

    private fun refreshSelection() {
        for (i in 0 until childCount) getChildAt(i).isSelected = i in selected
    }

    // Places the tags left to right, starting a new row where one does not fit
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var width = 0
        positions.clear()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight
                x = 0
                rowHeight = 0
            }
            positions.add(Point(paddingLeft + x + lp.leftMargin, paddingTop + y + lp.topMargin))
            x += w
            width = maxOf(width, x)
            rowHeight = maxOf(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val p = positions[i]
            child.layout(p.x, p.y, p.x + child.measuredWidth, p.y + child.measuredHeight)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?) = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?) = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams
}
