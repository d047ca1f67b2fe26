/*
 * Part of the app server stand-in: a JSON object that keeps its keys in order and writes itself out.
 */
package stub.app;

import java.util.LinkedHashMap;
import java.util.Map;

class Json {
    private final Map<String, Object> values = new LinkedHashMap<>();

    Json put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return write(values);
    }

    private static String write(Object v) {
        if (v instanceof Json) {
            return v.toString();
        }
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(quote(String.valueOf(e.getKey())))
                        .append(':').append(write(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof Iterable) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (Iterable<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(write(o));
            }
            return sb.append(']').toString();
        }
        if (v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        return quote(String.valueOf(v));
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
