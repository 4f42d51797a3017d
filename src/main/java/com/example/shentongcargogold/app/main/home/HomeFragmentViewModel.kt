package com.example.shentongcargogold.app.main.home

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.BillStatistics
import com.example.shentongcargogold.app.data.OrderWbStatistics
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.parser.ResponseParser
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

//首页VM
class HomeFragmentViewModel : BaseViewModel() {

    /**
     * Observers should read both the value and its state from this one object.
     */
    var orderWbStatistics = StateLiveData<OrderWbStatistics>()

    var billStatistics = StateLiveData<BillStatistics>()

    var noticeMessageHas = StateLiveData<Int>()

    fun orderWbStatistics(){
        rxLifeScope.launch({
            // The result is unwrapped by ResponseParser, so only the inner OrderWbStatistics
            // reaches the live data.
            val statistics = RxHttp.postForm("https://company.example/company/order/wbStatistics")
                .toParser(object : ResponseParser<OrderWbStatistics>() {})
                .await()
            orderWbStatistics.postValueAndSuccess(statistics)
        },{
            // On failure the error is handed to the same StateLiveData that would hold the result,
            // so observers see success and error through one source.
            assignment(it, orderWbStatistics)
        })
    }

    fun billStatistics(){
        rxLifeScope.launch({
            val statistics = RxHttp.postForm("https://company.example/company/bill/billStatistics")
                .toParser(object : ResponseParser<BillStatistics>() {})
                .await()
            billStatistics.postValueAndSuccess(statistics)
        },{
            assignment(it, billStatistics)
        })
    }

    fun noticeMessageHas(){
        rxLifeScope.launch({
            val unread = RxHttp.postForm("https://company.example/company/noticeMessage/has")
                .toParser(object : ResponseParser<Int>() {})
                .await()
            noticeMessageHas.postValueAndSuccess(unread)
        },{
            assignment(it, noticeMessageHas)
        })
    }

}
