/*
 * Lists past chapters from the local database and opens one in ProblemActivity when it is tapped.
 * Each onResume starts a refresh, and the refresh listener queries DBHelper.getHistory on an IO
 * thread, then puts the result in the adapter on the main thread. Completion and errors both stop
 * the refresh spinner.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rxjava.rxlife.life
import com.lorneto.question.R
import com.lorneto.question.adapter.ChapterListAdapter
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.bean.ChapterBean
import com.lorneto.question.config.ToolBarConfig
import com.lorneto.question.db.DBHelper
import com.lorneto.question.enum_.ProblemEnum
import com.lorneto.question.pulltorefresh.MyRecyclerView
import com.lorneto.question.pulltorefresh.MySwipeRefreshLayout
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HistoryList : BaseActivity() {

    companion object {
        fun start(mContext: Context){
            val intent = Intent(mContext, HistoryList::class.java)
            // With CLEAR_TOP, an existing HistoryList in the task is brought back instead of
            // stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent)
            // The transition animation runs only when the caller is a BaseActivity, because a
            // plain Context has no openActivityAnim.
            if (mContext is BaseActivity) mContext.openActivityAnim()
        }
    }

    private lateinit var recyclerView: MyRecyclerView
    lateinit var refreshLayout: MySwipeRefreshLayout
    val adapter= ChapterListAdapter(mutableListOf())

    override fun getContentViewId(): Int {
        return R.layout.activity_history_list
    }

    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig? {
        val config = ToolBarConfig()
        config.title="历年真题"
        return config
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView=findViewById(R.id.recyclerView)
        refreshLayout=findViewById(R.id.refreshLayout)
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        recyclerView.setVertical()
        adapter.setOnItemClickListener { _,_,i->
            val bean = adapter.data[i]
            // The tapped chapter is passed by id and title, with a null first argument and
            // ProblemEnum.EDIT as the mode.
            ProblemActivity.start(context,null,bean.id,bean.title,ProblemEnum.EDIT)
        }
        recyclerView.adapter=adapter
        refreshLayout.setOnRefreshListener {
            Observable.create<List<ChapterBean>> {
                it.onNext(DBHelper.getInstance().getHistory())
                it.onComplete()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .life(this)
                .subscribe(object : Observer<List<ChapterBean>> {
                    override fun onComplete() {
                        refreshLayout.isRefreshing=false
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: List<ChapterBean>) {
                        // The whole list is replaced each time, so rows gone from the database
                        // also disappear here.
                        adapter.setNewData(t)
                    }

                    // An error only ends the spinner and leaves the rows that were shown before.
                    override fun onError(e: Throwable) {
                        refreshLayout.isRefreshing=false
                    }
                })
        }
    }

    /**
     * Nothing is loaded here, because onResume triggers every load.
     */
    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume means the list is updated after returning from
        // ProblemActivity.
        refreshLayout.autoRefresh()
    }

}
