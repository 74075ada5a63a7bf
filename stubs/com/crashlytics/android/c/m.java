// Stand-in for an analytics event, under the name the app calls: it keeps the name, type and id
// it is given and its attributes.
package com.crashlytics.android.c;

import java.util.LinkedHashMap;
import java.util.Map;

public class m {
    private String name;
    private String type;
    private String id;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public void b(String name) {
        this.name = name;
    }

    public void c(String type) {
        this.type = type;
    }

    public void a(String id) {
        this.id = id;
    }

    public void a(String key, String value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return "event " + name + " type=" + type + " id=" + id + " " + attributes;
    }
}
