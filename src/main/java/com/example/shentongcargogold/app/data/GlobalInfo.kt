/*
 * Groups app-wide observable values in a view model: the logged-in user, information-maintenance
 * data, provinces and a billing detail.
 */
package com.example.shentongcargogold.app.data

import com.example.shentongcargogold.base.BaseViewModel
import com.example.shentongcargogold.utils.UnPeekLiveData

class GlobalInfo : BaseViewModel(){
    val userInfo = UnPeekLiveData<LoginData>()
    val informationMaintainData = UnPeekLiveData<InformationMaintainData>()
    /**
     * The province list is mutable, so its contents can change without a new value being posted.
     */
    val provinceInfo = UnPeekLiveData<MutableList<ProvinceInfo>>()
    val toBeBillingDetail = UnPeekLiveData<BillingManageData>()
}
