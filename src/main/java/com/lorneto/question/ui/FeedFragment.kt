/*
 * Shows a feed read from the local database, split into tabs by item type. A pull-to-refresh
 * listener queries DBHelper on an IO thread and, on the main thread, replaces the full list and
 * rebuilds the tab strip from the distinct types. Re-selecting the saved tab fires the tab
 * callback, which filters the full list into the adapter. So the full list and the adapter hold
 * different data: the adapter holds only the items of the selected tab.
 */
package com.lorneto.question.ui

import android.os.Bundle
import android.text.TextUtils
import com.rxjava.rxlife.life
import com.lorneto.question.R
import com.lorneto.question.adapter.FeedAdapter
import com.lorneto.question.base.BaseFragment
import com.lorneto.question.bean.FeedBean
import com.lorneto.question.db.DBHelper
import com.lorneto.question.pulltorefresh.MyRecyclerView
import com.lorneto.question.pulltorefresh.MySwipeRefreshLayout
import com.lorneto.question.view.RecyclerViewTabStrip
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedFragment : BaseFragment() {

    companion object {

        const val TAG = "FeedFragment"

        fun newInstance(): FeedFragment {
            return FeedFragment()
        }
    }

    private lateinit var recyclerView: MyRecyclerView
    lateinit var refreshLayout: MySwipeRefreshLayout
    /**
     * Holds every feed item from the last refresh, across all types, and is the source each tab
     * filters from.
     */
    val list = mutableListOf<FeedBean>()
    /**
     * Holds only the items of the selected tab, so adapter positions do not match indexes in list.
     */
    private val adapter= FeedAdapter(mutableListOf())

    override fun getContentViewId(): Int {
        return R.layout.fragment_feed
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView=findViewById(R.id.recyclerView)
        refreshLayout=findViewById(R.id.refreshLayout)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        setToolTitle("发现")
        // The feed is loaded only by the refresh listener set in viewLoaded, and this call starts
        // the first load.
        refreshLayout.autoRefresh()
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        view?.setBackgroundResource(R.color.colorGrayBg)
        recyclerView.setVertical()
        // The position is looked up in adapter.data, the filtered tab list, and the null activity
        // check stops a detail screen from opening after the fragment is detached.
        adapter.setOnItemClickListener { _,_,i ->
            val bean = adapter.data[i]
            activity?.let { mContext->
                bean?.let { FeedDetails.start(mContext, it.id) }
            }
        }
        recyclerView.adapter = adapter

        requireView().findViewById<RecyclerViewTabStrip>(R.id.tabLayout).setOnPageChangeListener(object :RecyclerViewTabStrip.TabClickListener(){
            override fun onTabClick(index: Int) {
                // The tab label at index is compared with each item's type, so with tabs [news,
                // tips], index 1 shows only the items of type tips.
                adapter.setNewData(list.filter {
                    TextUtils.equals(requireView().findViewById<RecyclerViewTabStrip>(R.id.tabLayout).list[index],it.type)
                }.toMutableList())
            }
        })

        refreshLayout.setOnRefreshListener {
            Observable.create<List<FeedBean>> {
                it.onNext(DBHelper.getInstance().getFeeds())
                it.onComplete()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .life(this)
                .subscribe(object :Observer<List<FeedBean>>{
                    override fun onComplete() {
                        refreshLayout.isRefreshing=false
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: List<FeedBean>) {
                        // The full list is replaced before the tabs are rebuilt, so the filter in
                        // onTabClick runs on the new data.
                        list.clear()
                        list.addAll(t)
                        // one tab per distinct type, keeping the currently selected tab
                        val tabList= mutableListOf<String>()
                        // Types are collected in the order they are first seen, so items of type
                        // A, B, A give the tabs [A, B].
                        list.forEach {
                            if (tabList.contains(it.type).not()){
                                tabList.add(it.type)
                            }
                        }
                        // The selected index is read before setViewPager replaces the tabs, so the
                        // same position can be restored afterwards.
                        val index=requireView().findViewById<RecyclerViewTabStrip>(R.id.tabLayout).currentItem
                        requireView().findViewById<RecyclerViewTabStrip>(R.id.tabLayout).setViewPager(tabList,index)
                        // Setting currentItem again fires the tab callback that fills the adapter,
                        // since onNext never writes to the adapter itself.
                        requireView().findViewById<RecyclerViewTabStrip>(R.id.tabLayout).currentItem = index
                    }

                    // A failed query only stops the spinner, and the previous list, tabs and
                    // adapter contents stay as they were.
                    override fun onError(e: Throwable) {
                        refreshLayout.isRefreshing=false
                    }
                })


        }
    }



}
