/*
 * Stand-in for the RxLife library (com.rxjava.rxlife), which no registry here serves: only the call
 * this app makes. life(owner) ends the subscription when the owner is destroyed, so no result
 * reaches a screen that is gone.
 */
package com.rxjava.rxlife

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

fun <T> Observable<T>.life(owner: LifecycleOwner): Observable<T> {
    var observer: LifecycleEventObserver? = null
    return doOnSubscribe { disposable ->
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            disposable.dispose()
            return@doOnSubscribe
        }
        observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
        }
        owner.lifecycle.addObserver(observer!!)
    }.doFinally {
        observer?.let { owner.lifecycle.removeObserver(it) }
    }
}
