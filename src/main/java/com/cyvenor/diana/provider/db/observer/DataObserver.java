/*
 * Lifecycle observer that ContentLiveData calls with each new non-null value.
 */
package com.cyvenor.diana.provider.db.observer;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

public interface DataObserver<T> extends Observer<T> {
    @Override
    void onChanged(@NonNull T t);
}
