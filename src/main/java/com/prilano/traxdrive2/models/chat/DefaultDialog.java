/*
 * Holds one contacts-list entry in the shape the chat library's dialog interface expects. The id,
 * name, users and last message are public fields read back through the getters. The two setters
 * let callers replace the last message and the unread count after the entry is built.
 */
package com.prilano.traxdrive2.models.chat;

import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IUser;

import java.util.ArrayList;

/**
 * One chat contact in the contacts list, with the last message and an unread count.
 */
public class DefaultDialog implements IDialog<Message> {
    public String id;
    public String dialogName;
    public Message lastMessage;
    public ArrayList<IUser> users;
    /**
     * Unset, it reads as zero. It changes only through setUnreadCount.
     */
    private int unreadCount;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public ArrayList<IUser> getUsers() {
        return users;
    }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
