/*
 * Callback receiving one selected string value along with a tag string.
 */
package com.zenrilin.dynamicformlib_avadhesh;

public interface OnSelectedCallback {
    void onSelected(String value,String tag);
}
