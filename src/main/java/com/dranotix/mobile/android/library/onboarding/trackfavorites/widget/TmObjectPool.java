/*
 * Extends androidx SimplePool so that acquire never returns null, building an object with
 * createObject when the pool is empty. release resets an object only when the pool accepts it; a
 * full pool drops it unreset.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.widget;

import androidx.core.util.Pools;

public abstract class TmObjectPool<T> extends Pools.SimplePool<T> {

    public TmObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        T instance = super.acquire();
        if (instance == null) {
            instance = createObject();
        }
        return instance;
    }

    @Override
    public boolean release(T instance) {
        boolean success = super.release(instance);
        if (success) {
            resetObject(instance);
        }
        return success;
    }


    protected abstract T createObject();

    protected abstract void resetObject(T instance);
}
