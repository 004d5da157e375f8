package com.zenrilin.dynamicformlib_avadhesh;

/**
 * One choice of a selector dialog: its text and its index in the full list.
 */
public class SelectorPOJO {
    private String name;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
