// Stand-in for an analytics event: it keeps the name, type and id it is given and its
// attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentViewEvent {
    private String name;
    private String type;
    private String id;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public void putContentName(String name) {
        this.name = name;
    }

    public void putContentType(String type) {
        this.type = type;
    }

    public void putContentId(String id) {
        this.id = id;
    }

    public void putCustomAttribute(String key, String value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return "event " + name + " type=" + type + " id=" + id + " " + attributes;
    }
}
