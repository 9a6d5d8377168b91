/*
 * Turns clicks on a view into a throttled Rx stream, so repeated taps run the consumer only once
 * per time window.
 */
package com.lorneto.question.extension

import android.view.View

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * 防抖动（防重复点击）
 *
 * @return Disposable
 */
@JvmOverloads
fun View.debounceClick(time: Long = 250, consumer: Consumer<Any>): Disposable {
    // With the default 250 ms, taps at 0, 100 and 300 ms deliver only the 0 and 300 ms taps.
    return RxView.clicks(this)
            .throttleFirst(time, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)
}
