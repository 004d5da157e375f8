/*
 * A single-method callback through which callers are told that some work has finished.
 */
package selnolia.dhwani.com.selnolia1.utils;

public interface OnCompletedCallback {

    void onCompleted();
}
