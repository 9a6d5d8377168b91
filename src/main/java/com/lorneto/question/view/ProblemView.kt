/*
 * Shows one quiz question with its type, title and an "n/total" counter, and lists its options,
 * loaded from DBHelper, in a MyRecyclerView. setData first marks the options already chosen in the
 * comma-separated my_answer. It then wires option taps: in VIEW mode a tap only shows a toast.
 * Otherwise a tap toggles the option (multiple choice) or moves the selection (single choice), and
 * the selected values are saved to the database and written back into problemBean.
 */
package com.lorneto.question.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.lorneto.question.R
import com.lorneto.question.adapter.ProblemOptionAdapter
import com.lorneto.question.bean.ProblemBean
import com.lorneto.question.db.DBHelper
import com.lorneto.question.enum_.ProblemEnum
import com.lorneto.question.pulltorefresh.MyRecyclerView
import com.lorneto.question.utils.ToastUtil

class ProblemView : FrameLayout {
    constructor(context: Context) : super(context) {
        // Each constructor inflates the same layout into this view, so the child views exist
        // before setData looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.view_problem, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_problem, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_problem, this, true)
    }

    /**
     * 设置数据
     */
    fun setData(problemBean: ProblemBean, position: Int, count: Int, method: ProblemEnum) {
        findViewById<TextView>(R.id.tv_type).text = problemBean.type
        findViewById<TextView>(R.id.tv_title).text = problemBean.title
        // Position is zero-based, so position 0 with count 10 shows "1/10".
        findViewById<TextView>(R.id.tv_count).text = String.format("%s/%s", position + 1, count)
        val problemOption = DBHelper.getInstance().getProblemOption(problemBean.id)
        // Multiple choice is chosen only when the type string matches exactly; any other type is
        // handled as single choice.
        val isMultiple = TextUtils.equals(problemBean.type, "多选题") // 是否是多选题
        // 判断之前是否已经选过了
        val answers = problemBean.my_answer.split(",") // 答案
        for (answer in answers) {
            // Marks every option whose value equals the stored answer; map is used only for its
            // side effect.
            problemOption.filter { TextUtils.equals(answer, it.value) }.map { it.isSelect = true }
        }
        findViewById<MyRecyclerView>(R.id.recyclerView).setVertical()
        val myRecyclerView = findViewById<MyRecyclerView>(R.id.recyclerView)
        val adapter = ProblemOptionAdapter(isMultiple, problemOption)
        // This position shadows the question position and is the tapped option's index.
        adapter.setOnItemClickListener { _, _, position ->
            if (method == ProblemEnum.VIEW) {
                ToastUtil.show("预览模式不支持答题～")
                return@setOnItemClickListener
            }
            val answers = ArrayList<String>()
            val bean = adapter.data[position]
            if (isMultiple) { // 多选
                bean.isSelect = !bean.isSelect
            } else { // 单选
                // Tapping the already selected single-choice option saves nothing.
                if (bean.isSelect) { // 如果当前是选中状态 直接返回
                    return@setOnItemClickListener
                }
                // 把全部取消
                adapter.data.map {
                    it.isSelect = false
                }
                bean.isSelect = true
            }
            // Answers follow adapter order, not tap order, so selecting C and then A saves "A,C".
            adapter.data.filter { it.isSelect }.map { answers.add(it.value) }
            // 保存结果
            val value = TextUtils.join(",", answers)
            DBHelper.getInstance().answer(bean.problemId, value)
            // Updating the bean keeps the in-memory answer in step with the database for later
            // setData calls.
            problemBean.my_answer = value
            // A full refresh is needed because single choice can deselect other rows.
            adapter.notifyDataSetChanged()
        }
        myRecyclerView.adapter = adapter
    }
}
