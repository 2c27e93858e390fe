// Stand-in for the ChatKit library (com.stfalcon.chatkit), which no registry serves: a user of a chat.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();
}
