/*
 * Selects how the problem screen opens; AnswerSheet passes VIEW when reopening a question after
 * grading.
 */
package com.lorneto.question.enum_

enum class ProblemEnum {
    //进入考试模式体现方式（查看，编辑，模拟）
    VIEW, EDIT, SIMULATION
}
