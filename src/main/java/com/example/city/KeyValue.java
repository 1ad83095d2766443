/*
 * Holds a key and value pair that can't be changed after construction; the no-argument constructor
 * leaves both null.
 */
package com.example.city;

public class KeyValue {
    private String key;
    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
