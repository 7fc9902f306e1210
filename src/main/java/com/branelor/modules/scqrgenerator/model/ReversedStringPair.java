package com.branelor.modules.scqrgenerator.model;

public class ReversedStringPair {
    /**
     * Both fields start null, so either getter returns null until its own setter has run.
     */
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
