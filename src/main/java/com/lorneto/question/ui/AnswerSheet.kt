/*
 * Shows an exam's questions as a grid answer sheet, loaded from DBHelper on an io thread and
 * delivered on the main thread. The submit button's text also serves as the screen state. While it
 * reads "交卷", tapping a cell returns that index to the caller and closes the sheet. Confirming
 * submission grades the exam, rewrites and recolours the button, and switches the adapter to its
 * graded display; after that, cells open ProblemActivity in VIEW mode.
 */
package com.lorneto.question.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.rxjava.rxlife.life
import com.lorneto.question.R
import com.lorneto.question.adapter.AnswerSheetAdapter
import com.lorneto.question.base.BaseActivity
import com.lorneto.question.base.BaseApplication
import com.lorneto.question.bean.ProblemBean
import com.lorneto.question.config.ResultCode
import com.lorneto.question.config.ToolBarConfig
import com.lorneto.question.db.DBHelper
import com.lorneto.question.enum_.ProblemEnum
import com.lorneto.question.extension.debounceClick
import com.lorneto.question.pulltorefresh.MyRecyclerView
import com.lorneto.question.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AnswerSheet : BaseActivity() {

    /**
     * Empty until loadData reads the intent extra; an empty value stops loading.
     */
    private var examId: String = ""

    // adapter
    private val adapter = AnswerSheetAdapter(mutableListOf())

    companion object {

        fun start(mContext: Context, examId: String) {
            (mContext as? BaseActivity)?.let {
                val intent = Intent(mContext, AnswerSheet::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("examId", examId)
                it.startActivityForResult(intent, 0)
            }
            (mContext as? BaseActivity)?.openActivityAnim()
        }

    }

    // 获取头部配置
    override fun getToolBarConfig(savedInstanceState: Bundle?): ToolBarConfig? {
        return ToolBarConfig().apply {
            title = "答题卡"
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_answer_sheet
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        findViewById<MyRecyclerView>(R.id.recyclerView).let {
            // Six questions per row.
            it.setGridLayout(6)
            it.adapter = adapter
            // The branch taken depends on the submit button's current text rather than on a
            // separate flag.
            adapter.setOnItemClickListener { _, view, position ->
                val bean = adapter.data[position]

                // 判断操作
                findViewById<TextView>(R.id.btn_submit).let { button ->
                    if (TextUtils.equals(button.text, "交卷")) {
                        // ANSWER_SHEET means jump to the question in "index"; ANSWER_SHEET_CORRECT
                        // below means the exam was graded.
                        setResult(ResultCode.ANSWER_SHEET, Intent().apply {
                            // The caller receives the tapped position, so it must match the order
                            // in which it supplied the questions.
                            putExtra("index", position)
                        })
                        baseFinish()
                        baseCloseActivityAnim()
                    } else ProblemActivity.start(context, null, bean.exam_id, bean.title,
                            ProblemEnum.VIEW, position)
                }

            }
        }

        findViewById<TextView>(R.id.btn_submit).let {
            it.debounceClick(consumer = Consumer {
                // After grading, the button text is the score, so further taps do nothing.
                if (!TextUtils.equals(findViewById<TextView>(R.id.btn_submit).text, "交卷")) return@Consumer
                AlertDialog.Builder(context).setTitle("提示").setMessage("确认交卷？").setCancelable(true)
                        .setPositiveButton("交卷", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, i: Int) {
                                //分数
                                val grad = DBHelper.getInstance().addGrad(examId)

                                findViewById<TextView>(R.id.btn_submit).text = String.format(
                                        if (grad >= 60.0) "成绩及格（%s分）" else "成绩不及格（%s分）", grad)
                                findViewById<TextView>(R.id.btn_submit).setBackgroundColor(
                                        BaseApplication.getResColor(if (grad >= 60.0) R.color
                                                .color_blue else R.color.color_edit_error))

                                //改变adapater里面的展示
                                adapter.changeCorrect(true)
                                // Only the result code is set; the sheet stays open so the user
                                // can review the graded answers.
                                setResult(ResultCode.ANSWER_SHEET_CORRECT)

                            }
                        }).setNegativeButton("取消", null).show()
            })
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // A missing extra keeps the current value.
        examId = intent.getStringExtra("examId") ?: examId
        // With no id, only a toast appears; no loading indicator is shown and the grid stays
        // empty.
        if (TextUtils.isEmpty(examId)) {
            ToastUtil.show(R.string.tips_error)
            return
        }

        showLoading()
        // life(this) ties the subscription to this activity, so the query result is not delivered
        // to a finished screen.
        Observable.create(ObservableOnSubscribe<List<ProblemBean>> { emitter ->
            emitter.onNext(DBHelper.getInstance().getProblem(examId))
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).life(this)
                .subscribe(object : Observer<List<ProblemBean>> {
                    override fun onComplete() {
                        dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: List<ProblemBean>) {
                        adapter.setNewData(t)
                    }

                    // A failed query hides the loading indicator and closes the sheet.
                    override fun onError(e: Throwable) {
                        dismissLoading()

                        baseFinish()
                        baseCloseActivityAnim()
                    }
                })
    }

}
