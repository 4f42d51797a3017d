/*
 * Each public method sends one form POST through RxHttp, waits for the reply parsed by a
 * ResponseParser, and posts it to the StateLiveData field of the same name. Any error goes instead
 * to the base class's assignment together with that same field, so the screen reads success and
 * failure from one object. Every method except upLoadImg and modifyReceiptUrl takes its endpoint
 * from the caller. Calls run as separate coroutines in rxLifeScope, so if one method is called
 * twice quickly, its field ends with whichever reply finishes last.
 */
package com.example.shentongcargogold.app.main.home.waybillmanagement

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.WaybillManagementData
import com.example.shentongcargogold.app.data.WaybillModifyPaymentData
import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.parser.ResponseParser
import com.example.shentongcargogold.utils.ObjectList
import com.lxj.androidktx.livedata.StateLiveData
import java.io.File
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class WaybillManagementViewModel : BaseViewModel() {

    /**
     * The fields are var, so an observer must subscribe again if one is replaced, because the old
     * instance no longer receives results.
     */
    var orderList = StateLiveData<ObjectList<WaybillManagementData>>()//查询运单列表

    var orderClose = StateLiveData<String>()//关闭订单

    /**
     * Receives the String reply of orderBatchRG, which sends several ids in one string.
     */
    var orderBatchRG = StateLiveData<String>()

    var orderDel = StateLiveData<String>()//删除运单

    var orderSubmitVerify = StateLiveData<String>()//提交验证

    var orderRevoke = StateLiveData<String>()//批量撤销

    var orderPay = StateLiveData<String>()//付款

    var orderBatchPrePay = StateLiveData<WaybillModifyPaymentData>()//批量预付

    var upLoadImg = StateLiveData<String>()//上传图片

    var modifyReceiptUrl = StateLiveData<String>()//修改回执图片

    /**
     * Loads one page of waybills with the page size fixed at 10, so curPage=3 asks the server for
     * page 3 of size 10. The four filter strings are sent exactly as given.
     */
    fun orderList(
        url: String,
        curPage: Int,
        state: String,
        name: String,
        phone: String,
        truckCode: String
    ) {
        // The first lambda is the request path and the second handles any exception thrown inside
        // it, including a failed parse.
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm(url)
                        .add("curPage", curPage)
                        .add("pageSize", 10)
                        .add("state", state)
                        .add("name", name)
                        .add("phone", phone)
                        .add("truckCode", truckCode)
                        .toParser(object : ResponseParser<ObjectList<WaybillManagementData>>() {})
                        .await()
                // Only reached after await returns, so observers never see a partial page.
                orderList.postValueAndSuccess(list)
            },
            {
                // Errors are routed through the same LiveData that success uses, so one observer
                // sees both outcomes.
                assignment(it, orderList)
            }
        )
    }


    /**
     * Sends a single id and a state value, and posts the raw String reply.
     */
    fun orderClose(url: String, id: String, state: String) {
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm(url)
                        .add("id", id)
                        .add("state", state)
                        .toParser(object : ResponseParser<String>() {})
                        .await()
                orderClose.postValueAndSuccess(list)
            },
            {
                assignment(it, orderClose)
            }
        )
    }

    /**
     * Takes ids as one String and sends it under the key ids, so the caller builds any joined
     * form.
     */
    fun orderBatchRG(url: String, ids: String, state: String) {
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm(url)
                        .add("ids", ids)
                        .add("state", state)
                        .toParser(object : ResponseParser<String>() {})
                        .await()
                orderBatchRG.postValueAndSuccess(list)
            },
            {
                assignment(it, orderBatchRG)
            }
        )
    }


    /**
     * Sends only the id, and the String reply goes to orderDel.
     */
    fun orderDel(url: String, id: String) {
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm(url)
                        .add("id", id)
                        .toParser(object : ResponseParser<String>() {})
                        .await()
                orderDel.postValueAndSuccess(list)
            },
            {
                assignment(it, orderDel)
            }
        )
    }

    fun orderSubmitVerify(url: String, id: String, state: String) {
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm(url)
                        .add("id", id)
                        .add("state", state)
                        .toParser(object : ResponseParser<String>() {})
                        .await()
                orderSubmitVerify.postValueAndSuccess(list)
            },
            {
                assignment(it, orderSubmitVerify)
            }
        )
    }

    /**
     * wbArr is sent as one form field, so the caller serializes the set of waybills before the
     * call.
     */
    fun orderRevoke(url: String, wbArr: String) {
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm(url)
                        .add("wbArr", wbArr)
                        .toParser(object : ResponseParser<String>() {})
                        .await()
                orderRevoke.postValueAndSuccess(list)
            },
            {
                assignment(it, orderRevoke)
            }
        )
    }

    /**
     * Sends the payer's name, mobile, idNo and pwd as plain form fields together with wbArr, and
     * posts the String reply to orderPay.
     */
    fun orderPay(url: String, wbArr: String, name: String, mobile: String, idNo: String, pwd: String) {
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm(url)
                        .add("wbArr", wbArr)
                        .add("name", name)
                        .add("mobile", mobile)
                        .add("idNo", idNo)
                        .add("pwd", pwd)
                        .toParser(object : ResponseParser<String>() {})
                        .await()
                orderPay.postValueAndSuccess(list)
            },
            {
                assignment(it, orderPay)
            }
        )
    }

    /**
     * This is the only batch call whose reply is parsed as WaybillModifyPaymentData rather than
     * String.
     */
    fun orderBatchPrePay(url: String, wbArr: String) {
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm(url)
                        .add("wbArr", wbArr)
                        .toParser(object : ResponseParser<WaybillModifyPaymentData>() {})
                        .await()
                orderBatchPrePay.postValueAndSuccess(list)
            },
            {
                assignment(it, orderBatchPrePay)
            }
        )
    }

    /**
     * Uploads the file at path as multipart field file with a fixed category field, using a fixed
     * endpoint instead of a caller URL.
     */
    fun upLoadImg(path: String) {
        rxLifeScope.launch(
            {
                // The File is built from path at request time, so the file must still exist when
                // the coroutine runs.
                val list =
                    RxHttp.postForm("https://portal.example/company/upload/img")
                        .add("category", "7")
                        .addFile("file", File(path))
                        .toParser(object : ResponseParser<String>() {})
                        .await()
                upLoadImg.postValueAndSuccess(list)
            },
            {
                assignment(it, upLoadImg)
            }
        )
    }

    /**
     * Does not upload anything: the path argument is sent as the text form field url alongside the
     * waybill id.
     */
    fun modifyReceiptUrl(id: String, path: String) {
        rxLifeScope.launch(
            {
                val list =
                    RxHttp.postForm("https://portal.example/company/order/modifyReceiptUrl")
                        .add("id", id)
                        .add("url", path)
                        .toParser(object : ResponseParser<String>() {})
                        .await()
                modifyReceiptUrl.postValueAndSuccess(list)
            },
            {
                assignment(it, modifyReceiptUrl)
            }
        )
    }


}
