package com.rallelio.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One line of an order reported to {@link Button}: an identifier, the total price in the
 * currency's minor unit, the quantity, a description and free attributes.
 */
public class LineItem {

    private final String identifier;
    private final int total;
    private final int quantity;
    private final String description;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public LineItem(String identifier, int total, int quantity, String description) {
        this.identifier = identifier;
        this.total = total;
        this.quantity = quantity;
        this.description = description;
    }

    /**
     * A null value removes the attribute.
     */
    public void setAttribute(String key, String value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * All values of the line item, e.g. {identifier=123, total=5000, quantity=2, ...}.
     */
    public Map<String, Object> getData() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("identifier", identifier);
        data.put("total", total);
        data.put("quantity", quantity);
        data.put("description", description);
        data.put("attributes", new LinkedHashMap<>(attributes));
        return data;
    }
}
