package com.prilano.traxdrive2.models.chat;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * A chat participant; id is the contact id as text.
 */
public class Author implements IUser {
    public String id;
    public String name;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
