/*
 * Shows a leaderboard in a pull-to-refresh list, filling it from a constant JSON array rather than
 * a network call. The views are bound in initView, then viewLoaded attaches the adapter and a
 * refresh listener, and loadData calls autoRefresh, so refreshLayout must already be assigned by
 * then. The first list appears through the same listener path as a manual pull, once that listener
 * runs. Each refresh waits two seconds, stops the spinner, parses JSON into RankBean objects and
 * gives them to the adapter.
 */
package com.lorneto.question.ui

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.lorneto.question.R
import com.lorneto.question.adapter.RankAdapter
import com.lorneto.question.base.BaseFragment
import com.lorneto.question.bean.RankBean
import com.lorneto.question.pulltorefresh.MyRecyclerView
import com.lorneto.question.pulltorefresh.MySwipeRefreshLayout
import com.lorneto.question.utils.HouGardenNewHttpUtils

/**
 * @Description: 排行版
 */
class RankFragment : BaseFragment() {
    /**
     * Starts with an empty mutable list, so the screen stays blank until the first refresh's
     * delayed parse finishes.
     */
    private val adapter = RankAdapter(mutableListOf())

    private lateinit var recyclerView: MyRecyclerView
    /**
     * Reading this lateinit before initView has run throws UninitializedPropertyAccessException.
     */
    lateinit var refreshLayout: MySwipeRefreshLayout

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
    }

    override fun viewLoaded(savedInstanceState: Bundle?) {
        recyclerView.setVertical()
        recyclerView.adapter = adapter

        refreshLayout.setOnRefreshListener {
            // The 2000 ms post stands in for a request delay; the spinner is turned off first, so
            // it stops even when parsing yields nothing.
            refreshLayout.postDelayed({
                refreshLayout.isRefreshing = false
                // The TypeToken subclass keeps the List<RankBean> element type, which a plain
                // class literal would lose to erasure.
                val list = HouGardenNewHttpUtils.getBean<List<RankBean>>(
                    JSON,
                    object : TypeToken<List<RankBean>>() {}.type
                )

                // A null result leaves whatever the adapter already shows untouched.
                if (list == null) return@postDelayed
                // Each refresh parses the same constant again and passes the whole list in one
                // call.
                adapter.setNewData(list)
            }, 2000)

        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        setToolTitle("排行榜")
        refreshLayout.autoRefresh()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_rank
    }

    companion object {
        const val TAG = "RankFragment"
        fun newInstance(): RankFragment {
            return RankFragment()
        }

        /**
         * Fifteen objects with a numeric id, a nickname, an avatar URL (empty for two) and a grade
         * held as a string. They are stored in non-increasing grade order (100, 99.8 … 98, 98),
         * and nothing here sorts them, so the array order is the displayed order.
         */
        private const val JSON =
            "[\n  {\n    \"id\" : 192,\n    \"nickname\" : \"Player A\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/f4\\/0b\\/f40ba7133874d9ad4b87a1a4d1c7af85.jpg?x-oss-process=image\\/quality,q_80\",\n\"grade\":\"100\"\n  },\n  {\n    \"id\" : 51590,\n    \"nickname\" : \"Player B\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/af\\/4f\\/af4faf8f7f9940ff62f5ed743d125dc7.jpg\",\n\"grade\":\"99.8\"\n  },\n  {\n    \"id\" : 197,\n    \"nickname\" : \"Player C\",\n    \"avatar\" : \"\",\n\"grade\":\"99.5\"\n  },\n  {\n    \"id\" : 51595,\n    \"nickname\" : \"Player D\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/53\\/63\\/5363efa8da1c06e34e593934ce0f7046.jpeg\",\n\"grade\":\"99.3\"\n  },\n  {\n    \"id\" : 51459,\n    \"nickname\" : \"Player E\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/3d\\/b1\\/3db1d33e8c3b233859f1f934e1e3371c.jpg\",\n\"grade\":\"99.2\"\n  },\n  {\n    \"id\" : 51465,\n    \"nickname\" : \"Player F\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/28\\/c5\\/28c5c3bd0b95419b85ca5b381e2e9712.jpg\",\n\"grade\":\"99.2\"\n  },\n  {\n    \"id\" : 21597,\n    \"nickname\" : \"Player G\",\n    \"avatar\" : \"https:\\/\\/img.example\\/motor\\/15\\/83\\/15831fa4f54d3744bf55a43245a9ccb4.jpg?x-oss-process=image\\/quality,q_80\",\n\"grade\":\"99.2\"\n  },\n  {\n    \"id\" : 21655,\n    \"nickname\" : \"Player H\",\n    \"avatar\" : \"\",\n\"grade\":\"99\"\n  },\n  {\n    \"id\" : 879,\n    \"nickname\" : \"Player I\",\n    \"avatar\" : \"http:\\/\\/test.example\\/ufiles\\/avatar\\/395e6285c7adcd3e74832d4f38720faa.jpg\",\n\"grade\":\"98.8\"\n  },\n  {\n    \"id\" : 21283,\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/92\\/49\\/924992392b0a1ae03f0d665487229bfe.jpeg?x-oss-process=image\\/quality,q_80\",\n    \"name\" : \"Player J\",\n\"grade\":\"98.5\"\n  },\n  {\n    \"id\" : 21309,\n    \"nickname\" : \"Player K\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/31\\/08\\/3108324b928b43b7670ab4a74691ee00.jpg\",\n\"grade\":\"98.5\"\n  },\n  {\n    \"id\" : 237,\n    \"nickname\" : \"Player L\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/9c\\/d7\\/9cd7183ce804215fb21e4daf4fb4a061.jpg?x-oss-process=image\\/quality,q_80\",\n\"grade\":\"98.2\"\n  },\n  {\n    \"id\" : 55,\n    \"nickname\" : \"Player M\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/d6\\/09\\/d6096b8a7ef516d9ec5686944f6bc6a2.jpg\",\n\"grade\":\"98.1\"\n  },\n  {\n    \"id\" : 856,\n    \"nickname\" : \"1000****000\",\n    \"avatar\" : \"http:\\/\\/test.example\\/ufiles\\/avatar\\/9c0ac7d97927f89e115db5aae24d374a.jpg\",\n\"grade\":\"98\"\n  },\n  {\n    \"id\" : 80,\n    \"nickname\" : \"Player O\",\n    \"avatar\" : \"https:\\/\\/img.example\\/image\\/51\\/ee\\/51ee68f9dce08368051e848126482209.jpg\",\n\"grade\":\"98\"\n  }\n]"
    }
}
