/*
 * Two distinct integer result codes, kept as compile-time constants for callers to compare.
 */
package com.lorneto.question.config

object ResultCode {
    const val ANSWER_SHEET = 1
    const val ANSWER_SHEET_CORRECT = 2
}
