/*
 * One user role, with id and name filled by Gson and accessors from Lombok @Data.
 */
package selnolia.dhwani.com.selnolia1.utils.networkutils;

import lombok.Data;

@Data
public class Role {
    private Integer id;
    private String name;
}
