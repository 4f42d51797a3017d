/*
 * Wraps three HTTP calls made with RxHttp in rxLifeScope coroutines. Each success is posted to a
 * LiveData for observers. Any thrown error is passed to assignment together with the matching
 * StateLiveData, so the screen observing that field sees the failure.
 */
package com.example.shentongcargogold.app.main

import androidx.lifecycle.rxLifeScope
import com.example.shentongcargogold.app.data.GlobalInfo
import com.example.shentongcargogold.app.data.ProvinceInfo
import com.example.shentongcargogold.app.data.Version
import com.example.shentongcargogold.base.BaseViewModel
import com.lxj.androidktx.livedata.StateLiveData
import com.xuexiang.xui.widget.progress.HorizontalProgressView
import kotlinx.coroutines.Dispatchers
import rxhttp.toDownload
import rxhttp.toList
import rxhttp.toResponse
import rxhttp.wrapper.param.RxHttp

class MainViewModel : BaseViewModel() {

    //获取地区json
    var regionJson = StateLiveData<ProvinceInfo>()

    //获取版本
    var version = StateLiveData<Version>()

    //下载
    var down = StateLiveData<String>()

    /**
     * Parses the response as a list of ProvinceInfo and posts it to the caller's GlobalInfo, not
     * to regionJson; regionJson is only handed to assignment when the request fails.
     */
    fun regionJson(info: GlobalInfo) {
        rxLifeScope.launch({
            RxHttp.get("https://t.cargo.example/region.json")
                .toList<ProvinceInfo>()
                .await().apply {
                    info.provinceInfo.postValue(this)
                }
        }, {
            assignment(it, regionJson)
        })
    }

    fun version() {
        rxLifeScope.launch({
            // Sends category=1 as a form field, and toResponse unwraps the body into a Version.
            RxHttp.postForm("https://app.cargo.example/company/version")
                .add("category", "1")
                .toResponse<Version>()
                .await().apply {
                    version.postValueAndSuccess(this)
                }
        }, {
            assignment(it, version)
        })
    }

    /**
     * The progress callback runs on Dispatchers.Main, so it can set the view's progress directly;
     * the String returned by the finished download is then posted to down.
     */
    fun down(path: String, url: String, v: HorizontalProgressView) {
        rxLifeScope.launch({
            RxHttp.get(url)
                .toDownload(path, Dispatchers.Main) { ph ->
                    v.progress = ph.progress
                }.await().apply {
                    down.postValueAndSuccess(this)
                }
        }, {
            assignment(it, down)
        })
    }
}
