/*
 * Shows the simulation exams stored in the local database as a pull-to-refresh list. The refresh
 * listener reads the exams on an io thread, hands the list to the adapter on the main thread, and
 * stops the spinner once the stream completes or fails; `life(this)` binds that subscription to
 * this activity's lifecycle. The views are lateinit, so `initView` must run before `viewLoaded`
 * and `onResume` touch them. Tapping a row wipes that exam's saved answers and then opens the
 * question screen in simulation mode.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rxjava.rxlife.life
import com.lorneto.question.R
import com.lorneto.question.adapter.SimulationAdapter
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.bean.ExamBean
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
import java.util.ArrayList

class SimulationList : BaseActivity() {
    companion object {
        /**
         * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and drops the activities
         * above it. The open animation runs only when the caller is a BaseActivity; a plain
         * Context skips it.
         */
        fun start(mContext: Context) {
            val intent = Intent(mContext, SimulationList::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent)
            (mContext as? BaseActivity)?.run {
                openActivityAnim()
            }
        }
    }


    /**
     * Starts empty and is filled only by the refresh's onNext.
     */
    val adapter = SimulationAdapter(ArrayList())

    private lateinit var recyclerView: MyRecyclerView
    private lateinit var refreshLayout: MySwipeRefreshLayout

    override fun getContentViewId(): Int {
        return R.layout.activity_history_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)

    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {

        recyclerView.setVertical()
        // Answers are cleared before the activity starts, so each attempt at an exam begins blank.
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            DBHelper.getInstance().clearAnswer(bean.id)
            ProblemActivity.start(context, null, bean.id, bean.title, ProblemEnum.SIMULATION)
        }
        recyclerView.adapter = adapter

        refreshLayout.setOnRefreshListener {
            // Emits a single list and then completes, so each refresh yields one onNext followed
            // by onComplete.
            Observable.create<List<ExamBean>> {
                it.onNext(DBHelper.getInstance().getSimulation())
                it.onComplete()
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .life(this)
                    .subscribe(object : Observer<List<ExamBean>> {
                        override fun onComplete() {
                            // The spinner is cleared here, after onNext has already set the data,
                            // not in onNext itself.
                            refreshLayout.isRefreshing = false
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: List<ExamBean>) {
                            adapter.setNewData(t)
                        }

                        // On failure the previous list stays on screen; only the spinner is reset.
                        override fun onError(e: Throwable) {
                            refreshLayout.isRefreshing = false
                        }
                    })
        }

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from ProblemActivity, so the list is
        // requested again each time.
        refreshLayout.autoRefresh()
    }

    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        return ToolBarConfig().apply {
            title = "模拟考试"
        }
    }
}
