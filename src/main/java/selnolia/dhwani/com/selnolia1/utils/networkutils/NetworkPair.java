/*
 * Holds one query-string key and value for UrlBuilder to join.
 */
package selnolia.dhwani.com.selnolia1.utils.networkutils;

public class NetworkPair {
    String Key;
    String Value;

    public NetworkPair(String key, String value) {
        Key = key;
        Value = value;
    }
}
