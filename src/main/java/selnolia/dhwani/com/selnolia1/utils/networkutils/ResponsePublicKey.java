/*
 * Gson fills keyValue by field name, and Lombok @Data generates its accessors.
 */
package selnolia.dhwani.com.selnolia1.utils.networkutils;

import lombok.Data;

/**
 * Answer of cryptography/login/publickey.
 */
@Data
public class ResponsePublicKey {
    private String keyValue;
}
