/*
 * Serializable callback interface: one method takes a single selected text with a tag and title,
 * the other takes multi-select items with StringBuilder results.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import java.io.Serializable;
import java.util.List;

public interface SimpleUtils extends Serializable {
    public void getSingleSelectorValue(String dialogTag,String text, String title);
    public void getMultiSelectorValue(List<String> sampleItems, StringBuilder mSampleDialogResult,String dialogTag,StringBuilder titleSampleResult);
}
