/*
 * Plain holder of a catch-up channel's text id and name, both null until set; unlike the live
 * Chal, it keeps the default identity equality.
 */
package com.vallarex.playback;

/**
 * One catch-up channel; its id is the key of its guide files.
 */
public class Chal {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String v) {
        this.id = v;
    }

    public void setName(String v) {
        this.name = v;
    }
}
