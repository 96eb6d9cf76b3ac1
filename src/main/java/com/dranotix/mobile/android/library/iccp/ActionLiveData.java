package com.dranotix.mobile.android.library.iccp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A LiveData class that delivers updates once and only once. Used for one-time messages where one would in the past
 * handle these messages by calling methods on an interface.
 *
 * @param <T> type of message
 */
public class ActionLiveData<T> extends MutableLiveData<T> {

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Wraps every observer, so once a value has been delivered the stored value is cleared.
        super.observe(owner, new ActionObserver(observer));
    }

    class ActionObserver implements Observer<T> {
        private final Observer<? super T> observer;

        ActionObserver(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(@Nullable T value) {
            // Null is the cleared state posted below. Skipping it means the reset never reaches
            // observers as a message.
            if (value == null) return;

            observer.onChanged(value);

            // The reset runs later on the main thread, and only while this value is still current.
            // It then triggers the null delivery that is skipped above.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ActionLiveData.this.getValue() == value) ActionLiveData.this.setValue(null);
            });
        }

        /**
         * Matches the wrapped observer, so a lookup by the original observer can find this
         * wrapper.
         */
        @Override
        public boolean equals(Object other) {
            return observer.equals(other);
        }
    }
}
