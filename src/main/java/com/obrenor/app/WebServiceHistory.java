/*
 * Records, for each int action code, the parameter map of the last job added and the time it was
 * added, so callers can ask how long ago an action ran or drop its record. The map is created on
 * the first add and pruned of day-old entries once it grows past fifty. clearDeltaForAction drops
 * a record only when its parameters, minus a set of common keys, equal the caller's.
 */
package com.obrenor.app;

import com.obrenor.app.ws.ParameterKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the web service calls made, keyed by action, with their parameters
 * and the time they were recorded.
 * 
 * 
 */
public class WebServiceHistory {
    /**
     * 24l makes the multiplication long; 60 * 60 * 24 * 1000 gives 86,400,000.
     */
    private static final long OLDEST_REQUEST_MILLIS = 1 * 60 * 60 * 24l * 1000; // purge entries older than one day

    private static final int MAX_HISTORY_ITEMS = 50;
    private static Logger logger = LoggerFactory.getLogger(WebServiceHistory.class);
    private Map<Integer, HistoryItem> map;

    /**
     * Each action keeps one entry, so adding a job whose action is already present replaces its
     * parameters and time.
     */
    public void add(PendingJob job) {
        if (map == null) {
            map = new HashMap<Integer, HistoryItem>();
        } else if (map.size() > MAX_HISTORY_ITEMS) {
            purgeMap();
        }
        HistoryItem item = new HistoryItem(job.getParamMap(), System.currentTimeMillis());
        map.put(job.getAction(), item);
    }

    private void purgeMap() {
        List<Integer> keys = new ArrayList<Integer>();
        for (Map.Entry<Integer, HistoryItem> e : map.entrySet()) {
            HistoryItem value = e.getValue();
            if (System.currentTimeMillis() - value.getTime() > OLDEST_REQUEST_MILLIS) {
                keys.add(e.getKey());
            }
        }

        // Keys are gathered first and removed afterwards, because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        for (Integer key : keys) {
            map.remove(key);
        }

    }

    public void clearDeltaForAction(Map<ParameterKey, Object> parameters, int action) {

        if (map == null) {
            return;
        }

        HistoryItem historyItem = this.map.get(action);
        if (historyItem == null) {
            return;
        }

        Map<ParameterKey, Object> historyItemParameters = historyItem.getParameters();
        if (historyItemParameters != null) {
            // Stripping acts on the stored map itself, the same map the PendingJob held, so these
            // keys stay removed from it afterwards; the caller's parameters are not stripped.
            removeTapAdditionalParamaters(historyItemParameters);
        }

        if (!parametersMatch(historyItemParameters, parameters)) {
            return;
        }

        map.remove(action);

    }

    public void clearDeltaForEventSearchLight() {
        if (map == null) {
            return;
        }

        // 26 is the event search light action
        HistoryItem historyItem = this.map.get(Action.DO_EVENT_SEARCH_LIGHT);
        if (historyItem == null) {
            return;
        }
        map.remove(Action.DO_EVENT_SEARCH_LIGHT);
    }

    /**
     * Returns the milliseconds since the action's last add, so an add at 1,000 with the clock now
     * at 61,000 gives 60,000; it returns -1 when nothing is recorded.
     */
    public long getLastSuccessTimeDelta(Map<ParameterKey, Object> parameters, int action) {
        if (map == null) {
            return -1;
        }
        HistoryItem historyItem = this.map.get(action);
        if (historyItem == null) {
            return -1;
        }

        Long historyTime = historyItem.getTime();
        if (historyTime == null) {
            return -1;
        }

        return System.currentTimeMillis() - historyTime;
    }

    /**
     * Determines if the parameters have the same key/value pairs.
     * Note this only checks that the values of the same key are equal;
     * it is a shallow parameter check.
     * @param param1 the first parameter map
     * @param param2 the second parameter map
     * @return true if both are null or both are equal
     */
    private static boolean parametersMatch(Map<ParameterKey, Object> param1, Map<ParameterKey, Object> param2) {
        boolean match = false;
        if (param1 == null) {
            match = (param2 == null);
        } else if (param2 == null) {
            match = (param1 == null);
        } else {
            // Map.equals holds when both maps have the same keys and each value equals its
            // counterpart, so a value that is itself a map or list is compared by its own equals.
            match = param1.equals(param2);
        }
        return match;
    }

    private void removeTapAdditionalParamaters(Map<ParameterKey, Object> historyItemParameters) {

        historyItemParameters.remove(ParameterKey.PAGING_KEY);
        historyItemParameters.remove(ParameterKey.APP_IDENTIFIER);
        historyItemParameters.remove(ParameterKey.LANGUAGE);
        historyItemParameters.remove(ParameterKey.SERVICE_TOKEN);
        historyItemParameters.remove(ParameterKey.SUPPORTS_V2);

    }

    private class HistoryItem {
        private Map<ParameterKey, Object> parameters;
        private long time;

        private HistoryItem(Map<ParameterKey, Object> parameters, long time) {
            this.parameters = parameters;
            this.time = time;
        }

        public Map<ParameterKey, Object> getParameters() {
            return parameters;
        }

        public long getTime() {
            return time;
        }
    }

}
