/*
 * Holds one answer option, tied to its question by problemId; isSelect defaults to false.
 */
package com.lorneto.question.bean

data class ProblemOptionBean(
        val value: String,
        val answer: String,
        val problemId: String,
        var isSelect: Boolean = false
)
