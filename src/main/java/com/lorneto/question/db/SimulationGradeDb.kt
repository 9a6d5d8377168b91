package com.lorneto.question.db

import org.litepal.crud.LitePalSupport

/**
 * One graded mock exam (LitePal model): grade in percent, updateTime in milliseconds.
 */
class SimulationGradeDb : LitePalSupport() {
    /**
     * In percent: 45 of 50 correct is stored as 90.0.
     */
    var grade: Double = 0.0
    var examId: String = ""
    var updateTime: Long = 0
}
