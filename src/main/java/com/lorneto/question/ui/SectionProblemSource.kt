/*
 * Reads the problems for section "6" from DBHelper, emits them once and completes, all on
 * whichever thread subscribes; HomeFragment subscribes on io.
 */
package com.lorneto.question.ui

import com.lorneto.question.bean.ProblemBean
import com.lorneto.question.db.DBHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object SectionProblemSource : ObservableOnSubscribe<List<ProblemBean>> {

    override fun subscribe(it: ObservableEmitter<List<ProblemBean>>) {
        it.onNext(DBHelper.getInstance().getSectionProblem("6"))
        it.onComplete()
    }

}
