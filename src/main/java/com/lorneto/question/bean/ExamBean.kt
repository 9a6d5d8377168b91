/*
 * Exam record; SimulationAdapter treats a negative grade as not yet attempted.
 */
package com.lorneto.question.bean

data class ExamBean(val id: String, val title: String, val count: Int, val grade: Double)
