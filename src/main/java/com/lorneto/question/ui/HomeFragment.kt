/*
 * Builds the home screen: a banner carousel filled with fixed entries, three buttons that each
 * open a list screen, and a ViewPager of question pages. viewLoaded wires up the carousel and the
 * buttons. loadData fills the carousel, shows a loading indicator, then subscribes to
 * SectionProblemSource on the io scheduler. The resulting list arrives on the main thread, where
 * ProblemPagerAdapter turns each item into a ProblemView page. The loading indicator is dismissed
 * on either completion or error.
 */
package com.lorneto.question.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.rxjava.rxlife.life
import com.lorneto.question.R
import com.lorneto.question.base.BaseFragment
import com.lorneto.question.bean.ADBean
import com.lorneto.question.bean.ProblemBean
import com.lorneto.question.enum_.ProblemEnum
import com.lorneto.question.extension.debounceClick
import com.lorneto.question.view.ProblemView
import com.lorneto.question.view.SearchAdPager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Function:主页
 */
class HomeFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun viewLoaded(savedInstanceState: Bundle?) {
        // addObserver only accepts a LifecycleObserver, so the carousel receives this fragment's
        // lifecycle events from here on.
        lifecycle.addObserver(requireView().findViewById<SearchAdPager>(R.id.searchAdPager))
        requireView().findViewById<SearchAdPager>(R.id.searchAdPager).isBlueIndicator(true)
        requireView().findViewById<SearchAdPager>(R.id.searchAdPager)
            .setIndicatorLayout(requireView().findViewById(R.id.ad_indicator))
        // activity?.let makes each click do nothing if the fragment is no longer attached to an
        // activity.
        requireView().findViewById<ConstraintLayout>(R.id.btn_chapter).debounceClick { activity?.let { ChapterList.start(it) } }
        requireView().findViewById<ConstraintLayout>(R.id.btn_history).debounceClick { activity?.let { HistoryList.start(it) } }
        requireView().findViewById<ConstraintLayout>(R.id.btn_simulation).debounceClick { activity?.let { SimulationList.start(it) } }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        setToolTitle("仁信题库")
        // The banner entries are built in code rather than fetched; each ADBean takes three
        // strings, and the carousel receives them in insertion order.
        val list = mutableListOf<ADBean>()
        list.add(
            ADBean(
                "2",
                "2020年期货从业考试准考证",
                "http://img.wangxiao.cn/bjupload/2019-04-28/594cde2e-39fd-4efc-a9f8-efff4899935c.jpg"
            )
        )
        list.add(
            ADBean(
                "3",
                "2020年期货从业考试成绩查询时间：考后7天",
                "http://img.wangxiao.cn/bjupload/2018-09-14/e2d84eb3-e4f7-428d-a6d8-eae6d43a5866.jpg"
            )
        )
        list.add(
            ADBean(
                "12",
                "中国期货业协会：2020年《期货法律法规汇编》内容改版",
                "http://img.wangxiao.cn/bjupload/2019-12-03/6fc3f9d6-4cb6-4253-b27f-b63cb420650e.jpg"
            )
        )
        list.add(
            ADBean(
                "8",
                "人社部：应试人员严重违纪违规将纳入全国信用信息共享平台",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1585494764046&di=dbf3ed8ee70fee4eccfab6043c2f8b4d&imgtype=0&src=http%3A%2F%2Fimg1.juimg.com%2F160518%2F330901-16051QK31732.jpg"
            )
        )
        requireView().findViewById<SearchAdPager>(R.id.searchAdPager).setData(list)
        // The indicator shown here is closed in both onComplete and onError, so either terminal
        // event dismisses it.
        showLoading()
        // life(this) ties the subscription to this fragment's lifecycle, so the callbacks below
        // are bound to the fragment rather than outliving it.
        Observable.create(SectionProblemSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .life(this).subscribe(object : Observer<List<ProblemBean>> {
                override fun onComplete() {
                    dismissLoading()
                }

                override fun onSubscribe(d: Disposable) {}
                // Each emission replaces the whole adapter; SectionProblemSource emits exactly
                // once, so only one adapter is set.
                override fun onNext(t: List<ProblemBean>) {
                    requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
                        ProblemPagerAdapter(t)
                    // The page is only reset to the first item when there is at least one problem;
                    // an empty list leaves the pager with zero pages.
                    if (t.isNotEmpty()) requireView().findViewById<ViewPager>(R.id.viewPager).currentItem =
                        0
                }
                override fun onError(e: Throwable) {
                    dismissLoading()
                }
            })
    }

    /**
     * Creates one ProblemView per visible page on demand; the page view itself serves as the key
     * object, which is why isViewFromObject compares by identity.
     */
    inner class ProblemPagerAdapter(private val list: List<ProblemBean>) : PagerAdapter() {

        override fun getCount(): Int {
            return this.list.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ProblemView(activity!!)
            // Each page is told its index and the total, e.g. the third of 20 problems gets
            // position 2 and count 20, and it is shown in EDIT mode.
            view.setData(this.list[position], position, count, ProblemEnum.EDIT)
            container.addView(view)
            return view
        }

        /**
         * Removes the same view that instantiateItem added; anything that is not a View is handed
         * to the base implementation instead.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as? View
            if (view != null) container.removeView(view)
            else super.destroyItem(container, position, `object`)
        }
    }

    /**
     * newInstance takes no arguments, so every HomeFragment starts from the same state.
     */
    companion object {
        const val TAG = "HomeFragment"

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

}
