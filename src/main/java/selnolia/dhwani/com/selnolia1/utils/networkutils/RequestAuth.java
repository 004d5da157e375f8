package selnolia.dhwani.com.selnolia1.utils.networkutils;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Body of the oauth/token request.
 */
@Data
@AllArgsConstructor
public class RequestAuth {
    private String username;
    private String password;
}
