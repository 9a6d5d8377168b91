/*
 * Backs the personal tab. Its buttons open the app's store page, the policy page and the login
 * screen, or show toasts. On load it sets the title and runs two database reads on the io
 * scheduler. Each read sums completed and total counts over its chapters and writes
 * "completed/total" into a text view on the main thread. RxLife ties each subscription to this
 * fragment's lifecycle.
 */
package com.lorneto.question.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.rxjava.rxlife.life
import com.lorneto.question.R
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.base.BaseApplication
import com.lorneto.question.base.BaseFragment
import com.lorneto.question.bean.ChapterBean
import com.lorneto.question.db.DBHelper
import com.lorneto.question.db.LoginHelper
import com.lorneto.question.extension.debounceClick
import com.lorneto.question.utils.ToastUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_me.view.*

class MeFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_me
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    @SuppressLint("CheckResult")
    override fun viewLoaded(savedInstanceState: Bundle?) {
        // view!! assumes the fragment's view exists when viewLoaded runs.
        view!!.btn_evaluate.debounceClick {
            try {
                // Builds a market URI with this app's package name; if no app can open it, the
                // exception is caught and an error toast is shown.
                val url = String.format(
                    "market://details?id=%s",
                    BaseApplication.getInstance().packageName
                )
                val uri = Uri.parse(url)
                val it = Intent(Intent.ACTION_VIEW, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // If the fragment is detached, activity is null and nothing opens.
                activity?.startActivity(it)
            } catch (e: Exception) {
                ToastUtil.show(R.string.tips_error)
            }
        }
        view!!.btn_cache.debounceClick {
            ToastUtil.show("清除缓存成功")
        }
        view!!.btn_policy.debounceClick {
            // Leaves the handler when the fragment has no host activity.
            val mContext = activity ?: return@debounceClick
            WebActivity.start(mContext)
        }
        view!!.btn_update.debounceClick {
            ToastUtil.show("已是最新版本")
        }
        view!!.btn_exitLogin.debounceClick {
            // Login state is cleared before the login screen opens; the host is then finished so
            // back cannot return to it.
            LoginHelper.exitLogin()
            val mContext = activity ?: return@debounceClick
            LoginActivity.start(mContext)
            if (mContext is BaseActivity) {
                mContext.finish()
                mContext.closeActivityAnim()
            }
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        setToolTitle("我的")
        loadChapter()
        loadHistory()
    }

    private fun loadChapter() {
        // getChapter runs on an io thread; exactly one list is emitted, then completion.
        Observable.create<List<ChapterBean>> {
            it.onNext(DBHelper.getInstance().getChapter())
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .life(this)
            .subscribe(object : Observer<List<ChapterBean>> {
                override fun onSubscribe(d: Disposable) {

                }

                // Example: chapters with count 10, completed 4 and count 5, completed 5 give
                // "9/15"; an empty list gives "0/0".
                override fun onNext(it: List<ChapterBean>) {
                    var all = 0
                    var complete = 0
                    it.forEach { item ->
                        all += item.count
                        complete += item.completeCount
                    }
                    val progress = "$complete/$all"
                    view!!.tv_chapter.text = progress
                }

                // A failed query is dropped here, so the text view keeps its earlier text.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    private fun loadHistory() {
        Observable.create<List<ChapterBean>> {
            // Same flow as loadChapter, but reads getHistory and fills tv_history.
            it.onNext(DBHelper.getInstance().getHistory())
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .life(this)
            .subscribe(object : Observer<List<ChapterBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(it: List<ChapterBean>) {
                    var all = 0
                    var complete = 0
                    it.forEach { item ->
                        all += item.count
                        complete += item.completeCount
                    }
                    val progress = "$complete/$all"
                    view!!.tv_history.text = progress
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    companion object {
        /**
         * MainActivity uses this as both the fragment manager tag and the key of its fragment map.
         */
        const val TAG = "MeFragment"

        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }
}
