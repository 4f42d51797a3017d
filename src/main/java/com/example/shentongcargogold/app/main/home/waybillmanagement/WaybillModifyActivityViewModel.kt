/*
 * Loads the history and usual address lists and submits a waybill modification, each as a form
 * POST to a caller-supplied URL. Every request runs in the view model's rxLifeScope, is parsed by
 * ResponseParser into the expected type, and its result is posted on a matching StateLiveData. On
 * failure the error and that same StateLiveData go to assignment, so observers of one live data
 * see both success and error for its request.
 */
package com.example.shentongcargogold.app.main.home.waybillmanagement

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.HistoryAddressData
import com.example.shentongcargogold.app.data.UsualAddressData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.parser.ResponseParser
import com.example.shentongcargogold.utils.ObjectList
import com.lxj.androidktx.livedata.StateLiveData
import rxhttp.delay
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class WaybillModifyActivityViewModel:BaseViewModel() {

    /**
     * Observed for the result of orderHistoryAddress; each call replaces its value.
     */
    var orderHistoryAddress: StateLiveData<ObjectList<HistoryAddressData>> = StateLiveData()

    fun orderHistoryAddress(url: String, curPage: Int) {
        rxLifeScope.launch({
            // A pageSize of 1000 asks for the whole history in one page, so curPage would normally
            // stay at the first page.
            val list = RxHttp.postForm(url)
                .add("curPage", curPage)
                .add("pageSize", 1000)
                .toParser<ObjectList<HistoryAddressData>>(object :
                    ResponseParser<ObjectList<HistoryAddressData>>() {}).await()
            orderHistoryAddress.postValueAndSuccess(list)
        }, {
            // Failures from the request or the parsing reach this block and are routed to this
            // request's own live data.
            assignment(it, orderHistoryAddress)
        })
    }

    var orderUsualAddress: StateLiveData<ObjectList<UsualAddressData>> = StateLiveData()

    fun orderUsualAddress(url: String, curPage: Int) {
        rxLifeScope.launch({
            // Unlike the history list, this asks for 10 items per page, so callers page through
            // with curPage.
            val list = RxHttp.postForm(url)
                .add("curPage", curPage)
                .add("pageSize", 10)
                .toParser<ObjectList<UsualAddressData>>(object :
                    ResponseParser<ObjectList<UsualAddressData>>() {}).await()
            orderUsualAddress.postValueAndSuccess(list)
        }, {
            assignment(it, orderUsualAddress)
        })
    }

    /**
     * Carries the parsed String reply of the modify request.
     */
    var ordermodify: StateLiveData<String> = StateLiveData()

    fun ordermodify(
        url: String,
        id: String,
        weight: String,
        stAmount: String,
        price: String,
        stTime:String,
        destTime:String,
        stpc:String,
        stcc:String,
        stcsc:String,
        stProvince: String,
        stCity: String,
        stArea: String,
        stAddress: String,
        destpc:String,
        destcc: String,
        destcsc: String,
        destProvince: String,
        destCity: String,
        destArea: String,
        destAddress: String
    ) {
        rxLifeScope.launch({
            // All fields are sent as strings exactly as passed, and empty values are not filtered
            // out here.
            val orderCustom = RxHttp.postForm(url)
                .add("id", id)
                .add("weight", weight)
                .add("stAmount", stAmount)
                .add("price", price)
                .add("stpc", stpc)
                .add("stcc", stcc)
                .add("stcsc", stcsc)
                .add("stAddress", stAddress)
                .add("stProvince", stProvince)
                .add("stCity", stCity)
                .add("stArea", stArea)
                .add("stTime", stTime)
                .add("destTime", destTime)
                .add("destpc", destpc)
                .add("destcc", destcc)
.add("destcsc", destcsc)
                .add("destAddress", destAddress)
                .add("destProvince", destProvince)
                .add("destCity", destCity)
                .add("destArea", destArea)
                .toParser<String>(object : ResponseParser<String>() {}).delay(500).await()
            // The result arrives only after the 500 ms delay applied to the parsed response.
            ordermodify.postValueAndSuccess(orderCustom)
        }, {
            assignment(it, ordermodify)
        })
    }


}
