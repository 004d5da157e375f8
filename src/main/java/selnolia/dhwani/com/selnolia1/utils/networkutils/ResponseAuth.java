/*
 * Gson fills accessToken from the JSON key access_token, and Lombok @Data adds its getter.
 */
package selnolia.dhwani.com.selnolia1.utils.networkutils;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Answer of the oauth/token request.
 */
@Data
public class ResponseAuth {
    @SerializedName("access_token")
    private String accessToken;
}
