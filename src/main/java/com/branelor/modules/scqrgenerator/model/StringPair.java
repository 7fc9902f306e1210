/*
 * Mutable pair of two strings, each null until its setter runs; neither setter checks its
 * argument.
 */
package com.branelor.modules.scqrgenerator.model;

public class StringPair {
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
