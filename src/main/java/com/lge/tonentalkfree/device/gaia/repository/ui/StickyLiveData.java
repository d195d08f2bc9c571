package com.lge.tonentalkfree.device.gaia.repository.ui;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

/**
 * LiveData keeping its last value for new observers, settable from any thread.
 */
public class StickyLiveData<T> extends MutableLiveData<T> {

    /**
     * Sets the value when it differs from the current one.
     */
    public void updateValue(T value) {
        if (!Objects.equals(getValue(), value)) {
            replaceValue(value);
        }
    }

    /**
     * Sets the value, even an equal one.
     */
    public void replaceValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }
}
