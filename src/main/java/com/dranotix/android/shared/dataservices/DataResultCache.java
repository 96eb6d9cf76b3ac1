package com.dranotix.android.shared.dataservices;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;

import java.util.HashMap;
import java.util.Map;

/**
 * A data callback that keeps the last result under an id for a limited time and reports every
 * outcome to a {@link Handler} as a message: {@link #MSG_RESULT} (obj = result), {@link #MSG_ERROR}
 * (obj = error), {@link #MSG_PROGRESS} (obj = progress) and {@link #MSG_FINISH}. arg1 of each
 * message carries the action code, read back with {@link #getAction(Message)}.
 * The cache is shared by all instances, so a recreated screen finds a result that is still fresh.
 *
 * @param <T> the result type
 */
public class DataResultCache<T> implements DataCallback<T> {

    public static final int MSG_RESULT = 0x1000000;
    public static final int MSG_ERROR = 0x2000000;
    public static final int MSG_PROGRESS = 0x4000000;
    public static final int MSG_FINISH = 0x8000000;

    private static final Map<Integer, Entry> CACHE = new HashMap<>();

    private final Handler handler;
    private final int action;
    private final int id;
    private final long shelfLifeMs;

    public DataResultCache(Handler handler, int action, int id, long shelfLifeMs) {
        this.handler = handler;
        this.action = action;
        this.id = id;
        this.shelfLifeMs = shelfLifeMs;
    }

    /** The action code a message of this class carries. */
    public static int getAction(Message msg) {
        return msg.arg1;
    }

    /** The result cached under the id, or null when there is none or it is older than its shelf life. */
    public Object getResult(int resultId) {
        synchronized (CACHE) {
            Entry entry = CACHE.get(resultId);
            if (entry == null) {
                return null;
            }
            if (SystemClock.elapsedRealtime() - entry.storedAt > entry.shelfLifeMs) {
                CACHE.remove(resultId);
                return null;
            }
            return entry.result;
        }
    }

    @Override
    public void onSuccess(T result) {
        synchronized (CACHE) {
            CACHE.put(id, new Entry(result, SystemClock.elapsedRealtime(), shelfLifeMs));
        }
        send(MSG_RESULT, result);
    }

    @Override
    public void onFailure(Throwable t) {
        send(MSG_ERROR, t);
    }

    @Override
    public void onProgress(Progress progress) {
        send(MSG_PROGRESS, progress);
    }

    @Override
    public void onFinish() {
        send(MSG_FINISH, null);
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, action, id, obj));
        }
    }

    private static final class Entry {
        final Object result;
        final long storedAt;
        final long shelfLifeMs;

        Entry(Object result, long storedAt, long shelfLifeMs) {
            this.result = result;
            this.storedAt = storedAt;
            this.shelfLifeMs = shelfLifeMs;
        }
    }
}
