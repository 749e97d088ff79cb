/*
 * Relays values from one swappable source LiveData into itself, and observes that source only
 * while this LiveData has active observers. setSource detaches the old source and attaches the new
 * one if anyone is watching. onActive and onInactive attach and detach the same observer.
 */
package com.torlavex.common.mySdk.entity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SingleSourceLiveData<T> extends MutableLiveData<T> {
    private T lastData;
    private LiveData<T> lastSource;

    private final Observer<T> observer = new Observer<T>() {
        @Override
        public void onChanged(T t) {
            // Skips a non-null value that is the same reference as the last one forwarded. Null
            // always passes through.
            if (t != null && t == lastData) return;

            lastData = t;
            setValue(t);
        }
    };

    @Override
    public void onActive() {
        super.onActive();

        if (lastSource != null) lastSource.observeForever(observer);
    }

    @Override
    public void onInactive() {
        super.onInactive();

        if (lastSource != null) lastSource.removeObserver(observer);
    }

    public void setSource(LiveData<T> source) {
        // Passing the current source again does nothing, so the observer is never added twice.
        if (lastSource == source) return;

        if (lastSource != null) lastSource.removeObserver(observer);

        lastSource = source;

        if (hasActiveObservers() && lastSource != null) lastSource.observeForever(observer);
    }
}
