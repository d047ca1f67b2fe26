/*
 * Stand-in for the native media player (a device renderer that no registry serves): the format of
 * one track, as far as the stand-in reads it from the container.
 */
package com.easefun.polyv.mediasdk.player;

import java.util.Map;
import java.util.TreeMap;

public class IjkMediaFormat {

    private final Map<String, Object> values = new TreeMap<>();

    IjkMediaFormat set(String key, Object value) {
        if (value != null) {
            values.put(key, value);
        }
        return this;
    }

    /** The value of {@code key} ("mime", say), or null when the container does not tell it. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    /** The number under {@code key} ("width", "height"); 0 when the container does not tell it. */
    public int getInteger(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
