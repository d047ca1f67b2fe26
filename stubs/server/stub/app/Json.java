/*
 * Part of the app server stand-in: a JSON object that keeps its keys in order.
 */
package stub.app;

import java.util.LinkedHashMap;

class Json extends LinkedHashMap<String, Object> {

    @Override
    public Json put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return stub.Json.write(this);
    }
}
