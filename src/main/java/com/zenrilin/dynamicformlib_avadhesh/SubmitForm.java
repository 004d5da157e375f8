/*
 * Callbacks for a form host: submit and draft receive metadata JSON with a permission string, and
 * item clicks receive a name.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import org.json.JSONObject;

public interface SubmitForm {

    void onSubmitButtonClicked(JSONObject metaData,String permission);
    void onDraftButtonClicked(JSONObject metaData,String permission);
    void onItemClicked(String name);

}
