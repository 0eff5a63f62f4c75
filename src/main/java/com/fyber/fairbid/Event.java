/*
 * Pairs an event type, identified only by its integer id, with a data map that is stored and
 * returned as passed, without copying.
 */
package com.fyber.fairbid;

import java.util.Map;

public final class Event {

    public final Type type;
    private final Map<String, ?> data;

    public Event(Type type, Map<String, ?> data) {
        this.type = type;
        this.data = data;
    }

    public Map<String, ?> getData() {
        return data;
    }

    public static final class Type {

        public final int id;

        public Type(int id) {
            this.id = id;
        }
    }
}
