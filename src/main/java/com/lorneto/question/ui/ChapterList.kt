/*
 * Lists the chapters read from the local database in a pull-to-refresh list and opens
 * ProblemActivity in EDIT mode for the tapped chapter. The refresh listener set in viewLoaded runs
 * the database query on an io thread and hands the result to the adapter on the main thread.
 * onResume calls autoRefresh on the same layout. Both views are lateinit, so initView must assign
 * them before viewLoaded or onResume touch them.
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
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ChapterList : BaseActivity() {
    private lateinit var recyclerView: MyRecyclerView;
    lateinit var refreshLayout: MySwipeRefreshLayout;

    /**
     * The adapter starts with an empty list, and each load replaces its whole list.
     */
    val adapter = ChapterListAdapter(ArrayList());

    override fun getContentViewId(): Int {
        return R.layout.activity_chapter_list;
    }

    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        return ToolBarConfig().apply {
            title = "章节练习";
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        recyclerView.setVertical();
        adapter.setOnItemClickListener { _, _, position ->
            val chapterBean = adapter.data[position];
            ProblemActivity.start(
                context,
                chapterBean.id,
                null,
                chapterBean.title,
                ProblemEnum.EDIT
            );
        }
        recyclerView.adapter = adapter;

        refreshLayout.setOnRefreshListener {
            // Emits the chapter list once and then completes. life(this) from rxlife ties the
            // subscription to this activity, so a query still running is disposed along with the
            // screen.
            Observable.create(object : ObservableOnSubscribe<List<ChapterBean>?> {
                override fun subscribe(emitter: ObservableEmitter<List<ChapterBean>?>) {
                    // If getChapter returns null, RxJava 2 turns the null onNext into a
                    // NullPointerException sent to onError, which stops the spinner and leaves the
                    // list unchanged.
                    emitter.onNext(DBHelper.getInstance().getChapter());
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .life(this).subscribe(object : Observer<List<ChapterBean>?> {
                    override fun onComplete() {
                        // The spinner stays visible until the query finishes, whether it succeeds
                        // or fails.
                        refreshLayout.isRefreshing = false;
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: List<ChapterBean>) {
                        // setNewData swaps in the full list rather than appending, so repeated
                        // refreshes never duplicate rows.
                        adapter.setNewData(t);

                    }

                    override fun onError(e: Throwable) {
                        // On failure the previous list stays on screen.
                        refreshLayout.isRefreshing = false;
                    }

                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Chapters are reloaded each time the screen returns to the foreground, not only when it
        // is first created.
        refreshLayout.autoRefresh();
    }

    companion object {
        fun start(mContext: Context) {
            val intent = Intent(mContext, ChapterList::class.java);
            // If a ChapterList is already in the task, the activities above it are finished, so no
            // second copy is stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent);
            (mContext as? BaseActivity)?.openActivityAnim();
        }
    }
}
