/*
 * Shows one feed item, looked up by the "id" extra that start writes and loadData reads. A missing
 * id closes the screen with an error toast before any query runs. Otherwise the row is read on an
 * io thread. onSubscribe shows the loading indicator, onNext fills four TextViews, and onComplete
 * or onError dismisses it. A row that is not found is reported through onError, so it takes the
 * same close-and-toast path as a missing id.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.rxjava.rxlife.life
import com.lorneto.question.R
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.bean.FeedBean
import com.lorneto.question.config.ToolBarConfig
import com.lorneto.question.db.DBHelper
import com.lorneto.question.utils.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedDetails : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_feed_details;
    }

    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        return ToolBarConfig().apply {
            title = "资讯详情";
        };
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun loadData(savedInstanceState: Bundle?) {
        val id = intent.getStringExtra("id");
        // This catches both a null and an empty id.
        if (TextUtils.isEmpty(id)) {
            baseFinish();
            baseCloseActivityAnim();
            ToastUtil.show(R.string.tips_error);
            // The return keeps the query from running with no id after finish has been requested.
            return;
        }
        Observable.create(object : ObservableOnSubscribe<FeedBean?> {
            override fun subscribe(emitter: ObservableEmitter<FeedBean?>) {
                val bean = DBHelper.getInstance().getFeed(id);
               if(bean!=null){
                   emitter.onNext(bean);
               }else{
                   // The not-found case is sent as a plain Throwable. tryOnError drops it quietly
                   // if the subscription was already disposed, for example after the activity is
                   // destroyed.
                   emitter.tryOnError(Throwable());
               }
                // After an error this call does nothing, because the emitter has already
                // terminated. So onComplete follows only a successful onNext.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).life(this)
            .subscribe(object : Observer<FeedBean?> {
            override fun onComplete() {
                // The loading indicator started in onSubscribe is dismissed here on success, and
                // in onError when no row is found.
                dismissLoading();
            }

            override fun onSubscribe(d: Disposable) {
                // Runs on the subscribing thread before the io work starts, so the indicator
                // appears before the lookup begins.
                showLoading();
            }

            override fun onNext(bean: FeedBean) {
                // At most one item is emitted, so each view is looked up and filled at most once.
                findViewById<TextView>(R.id.tv_title).text = bean.title;
                findViewById<TextView>(R.id.tv_type).text = bean.type;
                findViewById<TextView>(R.id.tv_time).text = bean.time;
                findViewById<TextView>(R.id.tv_desc).text = bean.desc;
            }

            override fun onError(e: Throwable) {
                // An exception thrown inside getFeed also lands here, because Observable.create
                // passes it to onError.
                dismissLoading();
                baseFinish();
                baseCloseActivityAnim();
                ToastUtil.show(R.string.tips_error);
            }

        })
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {

    }

    companion object {
        fun start(mContext: Context, id: String) {
            val intent = Intent(mContext, FeedDetails::class.java);
            // The key must stay "id" to match what loadData reads.
            intent.putExtra("id", id);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent);
            (mContext as? BaseActivity)?.openActivityAnim();
        }
    }
}
