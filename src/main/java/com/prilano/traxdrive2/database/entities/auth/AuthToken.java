/*
 * Holds an access token, a refresh token and an expiration for one driver and contact; the
 * constructor sets every field except id, which stays 0.
 */
package com.prilano.traxdrive2.database.entities.auth;

public class AuthToken {

    public long id;

    public int driverId;

    public int contactId;

    public String accessToken;
    public String refreshToken;
    public long expiration;

    public AuthToken(int driverId, int contactId, String accessToken, String refreshToken, long expiration) {
        this.driverId = driverId;
        this.contactId = contactId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiration = expiration;
    }
}
