/*
 * Holds one exam question with its correct answer and explanation; only my_answer is mutable, so
 * the user's answer can be recorded later.
 */
package com.lorneto.question.bean

data class ProblemBean(
        val id: String,

        val title: String,

        val type: String,

        val right_answer: String,

        val knowledge_point: String,

        val explain: String,

        val exam_id: String,

        var my_answer: String  //我的答案
)
