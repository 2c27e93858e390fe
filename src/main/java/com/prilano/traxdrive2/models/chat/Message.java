package com.prilano.traxdrive2.models.chat;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

/**
 * A chat message as the chat screens show it. failed marks a message the server did not take.
 */
public class Message implements IMessage {
    public String id;
    public String text;
    public Date createdAt;
    public Author author;
    public boolean failed;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Author getUser() {
        return author;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }
}
