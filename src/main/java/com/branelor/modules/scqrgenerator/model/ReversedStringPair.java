package com.branelor.modules.scqrgenerator.model;

// Each getter returns the field set by the other setter.
public class ReversedStringPair {
    /**
     * Both fields start null, so either getter returns null until the opposite setter has run.
     */
    private String first;
    private String second;

    public String getFirst() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
