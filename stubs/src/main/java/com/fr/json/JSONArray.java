// Stand-in for the host's JSON array: a list printed by jackson.
package com.fr.json;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class JSONArray {

    private final List<Object> list;

    public JSONArray() {
        this(new ArrayList<Object>());
    }

    JSONArray(List<Object> list) {
        this.list = list;
    }

    public JSONArray add(Object value) {
        list.add(value);
        return this;
    }

    public boolean contains(Object value) {
        return list.contains(value);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * The backing list itself, so sorting it sorts this array.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList() {
        return (List<T>) list;
    }

    @JsonValue
    List<Object> getValues() {
        return list;
    }

    @Override
    public String toString() {
        return JSONFactory.text(list);
    }
}
