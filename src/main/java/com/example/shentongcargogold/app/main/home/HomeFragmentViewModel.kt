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
            val orderWbStatistics = RxHttp.postForm("https://company.example/company/order/wbStatistics")
                .toParser(object : ResponseParser<OrderWbStatistics>() {})
                .await()
            // The qualified name is needed because the local val of the same name shadows the
            // property; without it, postValueAndSuccess would be called on the parsed result
            // instead of the StateLiveData.
            this@HomeFragmentViewModel.orderWbStatistics.postValueAndSuccess(orderWbStatistics)
        },{
            // On failure the error is handed to the same StateLiveData that would hold the result,
            // so observers see success and error through one source.
            assignment(it, this.orderWbStatistics)
        })
    }

    fun billStatistics(){
        rxLifeScope.launch({
            val billStatistics = RxHttp.postForm("https://company.example/company/bill/billStatistics")
                .toParser(object : ResponseParser<BillStatistics>() {})
                .await()
            this@HomeFragmentViewModel.billStatistics.postValueAndSuccess(billStatistics)
        },{
            assignment(it, this.billStatistics)
        })
    }

    fun noticeMessageHas(){
        rxLifeScope.launch({
            val noticeMessageHas = RxHttp.postForm("https://company.example/company/noticeMessage/has")
                .toParser(object : ResponseParser<Int>() {})
                .await()
            this@HomeFragmentViewModel.noticeMessageHas.postValueAndSuccess(noticeMessageHas)
        },{
            assignment(it, this.noticeMessageHas)
        })
    }

}
