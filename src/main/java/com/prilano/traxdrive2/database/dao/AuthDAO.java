/*
 * Declares the auth token operations that AuthDAO_Impl carries out against the auth_tokens table.
 */
package com.prilano.traxdrive2.database.dao;

import com.prilano.traxdrive2.database.entities.auth.AuthToken;

public interface AuthDAO {

    long insertAuth(AuthToken authToken);

    AuthToken findByDriverId(int driverId);

    int hasNoDriverIds();

}
