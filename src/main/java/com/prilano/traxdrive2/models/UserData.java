/*
 * Gson model of a user's profile, ids, token fields and role names, with an enum that maps role
 * constants to role strings.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserData {

    @SerializedName("username")
    public String username;
    @SerializedName("fullname")
    public String fullname;
    @SerializedName("emailAddress")
    public String emailAddress;
    @SerializedName("phoneNumber")
    public String phoneNumber;
    @SerializedName("shipVendorId")
    public int shipVendorId;
    @SerializedName("shipVendorName")
    public String shipVendorName;
    @SerializedName("driverId")
    public int driverId;
    @SerializedName("contactId")
    public int contactId;
    @SerializedName("access_token")
    public String access_token;
    @SerializedName("token_type")
    public String token_type;
    @SerializedName("refresh_token")
    public String refresh_token;
    @SerializedName("expires_in")
    public long expiresIn;
    /**
     * Role names arrive as plain strings; getRoleType gives the matching text for each RoleType.
     */
    @SerializedName("roles")
    public List<String> roles;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public enum RoleType {
        D2_CHANGE_ROUTE,
        DELIVER_ROUTE,
        TRAXDRIVE;

        /**
         * Maps each constant to its role string; for example, DELIVER_ROUTE gives
         * ROLE_TRAXDRIVE_DELIVER_ROUTE. A null argument throws NullPointerException at the switch.
         */
        public static String getRoleType(RoleType roleType) {
            switch (roleType) {
                case D2_CHANGE_ROUTE:
                    return "ROLE_D2_CHANGE_ROUTE";
                case DELIVER_ROUTE:
                    return "ROLE_TRAXDRIVE_DELIVER_ROUTE";
                case TRAXDRIVE:
                    return "ROLE_TRAXDRIVE";
            }
            // Reached only by a constant without a case, and each of the three constants has one.
            return "";
        }
    }

}
