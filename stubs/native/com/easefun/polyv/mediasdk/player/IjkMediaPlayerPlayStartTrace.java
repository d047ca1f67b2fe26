/*
 * Stand-in for the native media player (a device renderer that no registry serves): the times at
 * which the steps of starting a play were reached, in milliseconds after setDataSource.
 */
package com.easefun.polyv.mediasdk.player;

import java.util.LinkedHashMap;
import java.util.Map;

public class IjkMediaPlayerPlayStartTrace {

    private final Map<String, Long> steps = new LinkedHashMap<>();
    private long origin;

    synchronized void begin() {
        steps.clear();
        origin = System.currentTimeMillis();
        steps.put("set_data_source", 0L);
    }

    synchronized void mark(String step) {
        if (!steps.containsKey(step)) {
            steps.put(step, System.currentTimeMillis() - origin);
        }
    }

    /** One line per step, "step: N ms"; empty before any data source is set. */
    public synchronized String toLogContent() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Long> step : steps.entrySet()) {
            text.append(step.getKey()).append(": ").append(step.getValue()).append(" ms\n");
        }
        return text.toString();
    }
}
