// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull-to-refresh and
// pull-up load-more around one content view.
package com.scwang.smartrefresh.layout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    companion object {
        private var headerCreator: DefaultRefreshHeaderCreator? = null
        private var footerCreator: DefaultRefreshFooterCreator? = null

        fun setDefaultRefreshHeaderCreator(creator: DefaultRefreshHeaderCreator) {
            headerCreator = creator
        }

        fun setDefaultRefreshFooterCreator(creator: DefaultRefreshFooterCreator) {
            footerCreator = creator
        }
    }

    /**
     * With no creator set, this stub uses a ClassicsHeader and no footer, while SmartRefreshLayout
     * 1.x falls back to a BezierRadarHeader and a BallPulseFooter.
     */
    private val header: RefreshHeader = headerCreator?.createRefreshHeader(context, this) ?: ClassicsHeader(context)
    private val footer: RefreshFooter? = footerCreator?.createRefreshFooter(context, this)
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var noMoreData = false
    private var footerFollow = false
    private var refreshing = false
    private var loading = false

    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    // 1 while pulling down, -1 while pulling up
    private var dragging = 0
    private var offset = 0f
    private var animator: ValueAnimator? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(header.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        footer?.let { addView(it.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        moveTo(offset)
    }

    fun setEnableRefresh(enabled: Boolean) {
        enableRefresh = enabled
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    override fun setEnableFooterFollowWhenNoMoreData(enabled: Boolean): RefreshLayout {
        footerFollow = enabled
        return this
    }

    fun setNoMoreData(noMoreData: Boolean) {
        this.noMoreData = noMoreData
        footer?.setNoMoreData(noMoreData)
    }

    fun finishRefresh() {
        if (!refreshing) return
        refreshing = false
        header.onRefreshing(false)
        animateTo(0f)
    }

    fun finishLoadMore() {
        if (!loading) return
        loading = false
        footer?.onLoading(false)
        animateTo(0f)
    }

    fun finishLoadMoreWithNoMoreData(): RefreshLayout {
        finishLoadMore()
        setNoMoreData(true)
        return this
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = 0
            }
            MotionEvent.ACTION_MOVE -> dragging = direction(ev.y - downY)
        }
        return dragging != 0
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                if (dragging == 0) dragging = direction(ev.y - downY)
                val dy = (ev.y - downY) / 2
                if (dragging != 0) animator?.cancel()
                if (dragging == 1) moveTo(maxOf(0f, dy)) else if (dragging == -1) moveTo(minOf(0f, dy))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> release()
        }
        return true
    }

    // Which pull a move starts: down at the content's top, up at its end, each only while enabled
    private fun direction(dy: Float): Int {
        val content = getChildAt(0)
        return when {
            refreshing || loading || content == null -> 0
            dy > slop && enableRefresh && !content.canScrollVertically(-1) -> 1
            dy < -slop && enableLoadMore && (!noMoreData || footerFollow) && !content.canScrollVertically(1) -> -1
            else -> 0
        }
    }

    private fun release() {
        val footerHeight = footer?.getView()?.height ?: 0
        if (dragging == 1 && offset >= header.getView().height) {
            refreshing = true
            header.onRefreshing(true)
            animateTo(header.getView().height.toFloat())
            // With no refresh listener, this stub ends the refresh at once, while the library ends
            // it by itself after a delay.
            refreshListener?.onRefresh(this) ?: finishRefresh()
        } else if (dragging == -1 && !noMoreData && -offset >= footerHeight) {
            loading = true
            footer?.onLoading(true)
            animateTo(-footerHeight.toFloat())
            // With no load-more listener, loading also ends at once here, not after the library's
            // delay.
            loadMoreListener?.onLoadMore(this) ?: finishLoadMore()
        } else {
            animateTo(0f)
        }
        dragging = 0
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(offset, target).setDuration(250).apply {
            addUpdateListener { moveTo(it.animatedValue as Float) }
            start()
        }
    }

    // Shifts the content by y, the header just above it and the footer just below it
    private fun moveTo(y: Float) {
        offset = y
        getChildAt(0)?.translationY = y
        header.getView().translationY = y - header.getView().height
        footer?.getView()?.translationY = height + y
    }
}
