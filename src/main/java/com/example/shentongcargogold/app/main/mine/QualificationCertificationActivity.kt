/*
 * Shows a company's qualification details. initData asks the view model to fetch them, and
 * startObserve binds each CompanyDetail posted on companyDetail to the text fields, the two
 * license images and a list of permits. The state stream of the same StateLiveData is passed to
 * the inherited getObserver.
 */
package com.example.shentongcargogold.app.main.mine

import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.R
import com.example.shentongcargogold.app.data.CompanyDetail
import com.example.shentongcargogold.app.data.Road
import com.example.shentongcargogold.base.BaseActivity
import com.example.shentongcargogold.base.loadImage
import com.example.shentongcargogold.base.stampToDate
import com.lxj.androidktx.core.getVM
import kotlinx.android.synthetic.main.activity_qualification_certification.*

class QualificationCertificationActivity : BaseActivity<QualificationCertificationViewModel>() {
    // Binds each Road to one permit row, in the order of the roadList it was built from.
    class CompanyDetailAdapter(list: MutableList<Road>) :
        BaseQuickAdapter<Road, BaseViewHolder>(R.layout.item_qualification_certification, list) {
    override fun convert(holder: BaseViewHolder, item: Road) {
        // Only type "1" gets the road-permit label; any other value, null included, gets the
        // ship-transport label.
        holder.setText(R.id.tv_empty9, if(item.type=="1") "道路许可证编号" else "船舶运输许可证编号")
        holder.setText(R.id.tv_empty10, item.code)
           // When termStart is null the row shows "暂无" and termEnd is not looked at; otherwise a
           // missing termEnd makes the period open-ended, giving "<start>至长期".
           holder.setText(R.id.time, if(item.termStart==null) "暂无" else "${item.termStart.stampToDate()}至${if (item.termEnd==null) "长期" else item.termEnd.stampToDate()}")
          holder.getView<ImageView>(R.id.image)
          holder.loadImage(R.id.image, item.url, R.mipmap.business_license_bg2)
    }
    }

    override fun initVM() = getVM<QualificationCertificationViewModel>()

    override fun getLayoutResId() = R.layout.activity_qualification_certification

    override fun initView() {
        setTitle("资质认证")
    }

    override fun initData() {
      // Only starts the request; the result reaches the screen through the observers registered in
      // startObserve.
      mViewModel.companyDetail()
    }

    override fun initListener() {

    }

    override fun startObserve() {
        mViewModel.companyDetail.observe(this, Observer<CompanyDetail> {
            tv_1.text = it.name
            tv_2.text = it.code
            tv_3.text = it.legalName
            tv_4.text = it.category
            tv_6.text = it.phone
            tv_7.text = "${it.province}${it.city}${it.area}${it.address}"
            iv_1.loadImage(it.license1Url, R.mipmap.business_license_bg)
            iv_2.loadImage(it.license2Url, R.mipmap.business_license_bg)
            // When roadList is null nothing is set, so the RecyclerView keeps its earlier adapter;
            // each non-null value builds a new adapter over a copy of the list.
            it.roadList?.let { data ->
             recyclerView.apply {
                 layoutManager = LinearLayoutManager(this@QualificationCertificationActivity)
                 adapter = CompanyDetailAdapter(data.toMutableList())
             }
            }
          // Reads termStart back from the LiveData value; without a start the period shows "暂无",
          // as in the permit list.
          if(it.termStart.isNullOrEmpty()){
              tv_5.text="暂无"
          }else if(it.termEnd!=null){
              tv_5.text="${mViewModel.companyDetail.value?.termStart?.stampToDate()}至${mViewModel.companyDetail.value?.termEnd?.stampToDate()}"
           }else{
              tv_5.text="${mViewModel.companyDetail.value?.termStart?.stampToDate()}至长期"

          }

        })
        mViewModel.companyDetail.state.observe(this, getObserver(mViewModel.companyDetail))
    }
}
