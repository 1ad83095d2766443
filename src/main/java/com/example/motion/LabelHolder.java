/*
 * Wraps a single label string fixed at construction; nothing changes it afterwards.
 */
package com.example.motion;

public class LabelHolder {

    private String label;

    public LabelHolder(String label){
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
