/*
 * Builds a URL string from a base URL plus key/value pairs. Any query already in the base URL is
 * split into pairs and appended after the added ones. Spaces can be swapped for a chosen string,
 * and values are joined as given, without encoding.
 */
package selnolia.dhwani.com.selnolia1.utils.networkutils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

public class UrlBuilder {
    private String baseUrl;
    private List<NetworkPair> params;
    private String replacement;

    public UrlBuilder(String baseUrl) {
        this.replacement = null;
        this.params = new LinkedList<>();
        // A null or empty base URL is rejected here, so build never receives one.
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new NullPointerException("baseUrl cannot be null.");
        } else {
            this.baseUrl = baseUrl;
        }
    }

    private String parseBaseUrl(String url) {
        URI uri = URI.create(url);
        String query = uri.getRawQuery();
        if (query == null) {
            return uri.toString();
        } else {
            // Side effect: the base URL's pairs are appended to params, and build restores the
            // list afterward.
            this.parseQuery(query);

            try {
                url = (new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment())).toString();
            } catch (URISyntaxException e) {
                e.printStackTrace();
                url = uri.toString();
                url = url.replace(query, "");
            }

            return url;
        }
    }

    private void parseQuery(String query) {
        if (query != null && !query.isEmpty()) {
            // Example: "a=1&b" gives (a, "1") and (b, ""); only the first '=' splits, so "c=x=y"
            // gives (c, "x=y").
            String[] pairs = query.split("&");
            for (String param : pairs) {
                int index = param.indexOf("=");
                this.addParam(index < 0 ? param : param.substring(0, index), index < 0 ? "" : param.substring(index + 1));
            }

        }
    }

    public UrlBuilder addParam(String key, String value) {
        this.params.add(new NetworkPair(key, value));
        return this;
    }

    public UrlBuilder replaceSpaces(String value) {
        this.replacement = value;
        return this;
    }

    public String build() {
        String url = this.baseUrl;
        // When a replacement is set, spaces are swapped first because URI.create rejects them.
        if (this.replacement != null) {
            url = url.replaceAll(" ", this.replacement);
        }

        List<NetworkPair> ownParams = new LinkedList<>(this.params);
        url = this.parseBaseUrl(url);
        StringBuilder result = new StringBuilder(url);
        if (this.params.size() > 0) {
            result.append("?");

            for (NetworkPair pair : this.params) {
                result.append(pair.Key);
                result.append("=");
                result.append(pair.Value);
                result.append("&");
            }

            // drop the trailing '&'
            result.deleteCharAt(result.length() - 1);
        }

        url = result.toString();
        this.params = ownParams;
        // This second pass catches spaces inside parameter keys and values.
        if (this.replacement != null) {
            url = url.replaceAll(" ", this.replacement);
        }

        return url;
    }
}
