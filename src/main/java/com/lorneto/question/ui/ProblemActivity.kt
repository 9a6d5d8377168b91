/*
 * Shows a paged set of questions for exam, practice or review, driven by the mode, title, start
 * index and exam or chapter id that start puts in the launch intent. loadData reads these back,
 * queries the database on an IO thread, and on the main thread refills the shared list and
 * attaches a pager adapter that builds one question view per page. The arrow buttons move the
 * pager by one page. The answer button opens the answer sheet in simulation mode, or a dialog for
 * the current question otherwise. The key-down of back and the toolbar's left button both go
 * through backTips, and answer-sheet results either jump to a page or close the screen.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.PagerAdapter
import com.rxjava.rxlife.life
import com.lorneto.question.R
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.bean.ProblemBean
import com.lorneto.question.config.ResultCode
import com.lorneto.question.config.ToolBarConfig
import com.lorneto.question.db.DBHelper
import com.lorneto.question.dialog.ProblemAnswer
import com.lorneto.question.enum_.ProblemEnum
import com.lorneto.question.extension.debounceClick
import com.lorneto.question.utils.ToastUtil
import com.lorneto.question.view.ProblemView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_problem.*

/**
 * 专门进行答题地Activity(用于考试，练习，解析等)
 */
class ProblemActivity :BaseActivity() {
    companion object{
        /**
         * 考试/练习/解析
         * @param chapterId 通过章节id进行拉题（用于练习/解析）
         * @param examId 通过考试id进行拉题(用于考试)
         * @param title 标题
         * @param method 方法类型
         * @param index 初始显示的题目位置
         */
        fun start(mContext: Context, chapterId:String?, examId: String?, title:String, method: ProblemEnum, index: Int? = 0){
            // Only non-null ids and index become extras. loadData falls back to empty strings and
            // index 0 for absent ones, and loads nothing when both ids end up empty.
            val intent = Intent(mContext, ProblemActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("method", method)
            if(index != null) intent.putExtra("index", index)
            if(examId != null) intent.putExtra("examId", examId)
            if(chapterId != null) intent.putExtra("chapterId", chapterId)
            mContext.startActivity(intent)
            (mContext as? BaseActivity)?.openActivityAnim()
        }
    }
    /**考试Id*/
    private var examId = ""
    // Defaults to VIEW when the intent has no usable mode. It is read by the answer button,
    // backTips and every page the adapter builds, and loadData sets it before any adapter exists.
    private var method = ProblemEnum.VIEW
    // The adapter receives this same list object. It is cleared and refilled on each database
    // emission.
    private val list = mutableListOf<ProblemBean>()
    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig {
        val config = ToolBarConfig()
        // Back is switched off in the toolbar config. The left toolbar button is instead bound in
        // viewLoaded, so it goes through backTips.
        config.isOpenBack = false
        return config
    }

    override fun getContentViewId(): Int = R.layout.activity_problem

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        btn_last.debounceClick {
            //上一页
            if(viewPager.currentItem <= 0) return@debounceClick
            viewPager.setCurrentItem(viewPager.currentItem-1,true)
        }
        btn_next.debounceClick {
            //下一页
            val currentItem = viewPager.currentItem
            // The last index is count-1. With no adapter the count is 0, so the bound is -1 and
            // every tap stops here.
            if(currentItem >= ( viewPager.adapter?.count ?: 0)-1) return@debounceClick
            viewPager.setCurrentItem(viewPager.currentItem+1,true)
        }
        // In simulation mode the answer sheet opens for the exam. Otherwise getOrNull skips the
        // dialog when no question exists at the current page, for example before data has loaded.
        btn_answer.debounceClick {
            //答案
            if(method == ProblemEnum.SIMULATION){
                //考试模式
                AnswerSheet.start(getContext(), examId)
            }else{
                //默认
                list.getOrNull(viewPager.currentItem)?.let { ProblemAnswer(context, it).show() }
            }
        }
        // The safe call binds nothing if the layout has no such button.
        findViewById<View>(R.id.toolbar_common_btn_left)?.debounceClick {
            //左边第一个按钮
            backTips()
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // A missing extra, or one that is not a ProblemEnum, keeps the current default.
        method = intent.getSerializableExtra("method") as? ProblemEnum ?: method
        val title = intent.getStringExtra("title") ?:""
        examId = intent.getStringExtra("examId") ?: examId
        val chapterId = intent.getStringExtra("chapterId") ?: ""
        val index = intent.getIntExtra("index", 0)
        // With neither id there is nothing to query. A toast is shown and the screen stays open
        // with no pages.
        if(TextUtils.isEmpty(examId) && TextUtils.isEmpty(chapterId)) {
            ToastUtil.show(R.string.tips_error)
            return
        }
        setToolTitle(title)
        btn_answer.text = if(method == ProblemEnum.SIMULATION) "\u7b54\u9898\u5361"  else "\u7b54\u6848\u89e3\u6790"
        showLoading()
        // If both ids are set, two lists are emitted in turn. The chapter list comes second and
        // replaces the exam list in onNext.
        val observable: Observable<List<ProblemBean>> = Observable.create {
            if(!TextUtils.isEmpty(examId)) {it.onNext(DBHelper.getInstance().getProblem(examId))}
            if(!TextUtils.isEmpty(chapterId)){it.onNext(DBHelper.getInstance().getSectionProblem(chapterId))}
            it.onComplete()
        }
        // Queries run on the IO scheduler and results arrive on the main thread. life(this) ties
        // the subscription to this activity's lifecycle.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //主线程
                .life(this)
                .subscribe(object :Observer<List<ProblemBean>>{
                    override fun onNext(t: List<ProblemBean>) {
                        list.clear()
                        list.addAll(t)
                        // A new adapter is set on every emission, so the pages are rebuilt from
                        // the refilled list.
                        viewPager.adapter = ProblemPagerAdapter(list)
                        // ViewPager clamps the index to the page range. For example, index 7 with
                        // 5 questions shows position 4.
                        viewPager.setCurrentItem(index)
                    }

                    // Any database error hides the loading state and closes the screen.
                    override fun onError(e: Throwable) {
                        dismissLoading()
                        baseFinish()
                        baseCloseActivityAnim()
                    }

                    override fun onComplete() {
                        dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    // Only the down action of back is consumed and sent to backTips. The up action of back and all
    // other keys get the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when(keyCode){
            KeyEvent.KEYCODE_BACK -> {
                if(event.action == KeyEvent.ACTION_DOWN){
                    backTips()
                    return true
                }
                super.onKeyDown(keyCode, event)
            }
            else ->{
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**进行退出之前的拦截*/
    private fun backTips(){
        // Only simulation mode asks for confirmation. The positive button clears this exam's
        // stored answers before closing, while cancelling or dismissing the dialog keeps the
        // screen open.
        if(method == ProblemEnum.SIMULATION) {
            AlertDialog.Builder(getContext())
                    .setTitle("\u7ed3\u675f\u8003\u8bd5\uff1f")
                    .setMessage("\u7ed3\u675f\u8003\u8bd5\u4e0d\u4f1a\u4fdd\u5b58\u8003\u8bd5\u8fdb\u5ea6\uff01")
                    .setCancelable(true)
                    .setPositiveButton("\u7ed3\u675f"){ _, _ ->
                        DBHelper.getInstance().clearAnswer(examId)
                        baseFinish()
                        baseCloseActivityAnim()
                    }
                    .setNegativeButton("\u53d6\u6d88",null)
                    .show()
        }else{
            // Other modes close at once, without a dialog.
            baseFinish()
            baseCloseActivityAnim()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ANSWER_SHEET jumps to the returned index, keeping the current page if none is returned.
        // ANSWER_SHEET_CORRECT closes this screen too.
        when (resultCode) {
            ResultCode.ANSWER_SHEET-> {
                if (data != null) {
                    //跳转到对应
                    val intExtra = data.getIntExtra("index", viewPager.currentItem)
                    viewPager.setCurrentItem(intExtra, false)
                }
            }
            ResultCode.ANSWER_SHEET_CORRECT-> {
                //退出
                baseFinish()
                baseCloseActivityAnim()
            }
        }
    }

    // The ViewPager asks for pages on demand. Each page is a fresh ProblemView given its question,
    // position, total count and the activity's mode at that moment.
    inner class ProblemPagerAdapter(private val list:List<ProblemBean>): PagerAdapter(){

        override fun getCount(): Int = list.size

        /**
         * instantiateItem returns the page view itself, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ProblemView(context)
            view.setData(list[position],position,count, method)
            container.addView(view)
            return view
        }

        /**
         * Page views are removed from the container. Only an object that is not a View is passed
         * to the base implementation.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as? View)?.let { container.removeView(it) }  ?: super.destroyItem(container, position, obj)
        }
    }
}
