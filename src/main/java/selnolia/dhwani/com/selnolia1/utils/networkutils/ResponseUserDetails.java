package selnolia.dhwani.com.selnolia1.utils.networkutils;

import java.util.List;

import lombok.Data;

/**
 * Answer of userdetails: the user, the office and staff, the roles.
 */
@Data
public class ResponseUserDetails {
    private String username;
    private String userId;
    private String accessToken;
    private String officeId;
    private String officeName;
    private String staffId;
    private String staffDisplayName;
    private boolean shouldRenewPassword;
    private List<Role> roles;

    public boolean getShouldRenewPassword() {
        return shouldRenewPassword;
    }
}
