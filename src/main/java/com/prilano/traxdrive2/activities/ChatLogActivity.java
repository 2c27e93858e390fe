/*
 * Shows a chat conversation with one contact in a ChatKit message list. It loads the history from
 * the server and sends what the user types. onCreate reads the contact from the "currentContact"
 * extra, wires the adapter and input, then requests the log; displayChatMessages adds each
 * returned message to the adapter. onSubmit shows a new message at once and keeps it in
 * sentMessages until handlePushMessageResponse or handleFail reports the outcome, and a failure
 * flags the row. Authors are cached in me and chattingWith, so every message from one side shares
 * a single Author instance.
 */
package com.prilano.traxdrive2.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.ChatContactData;
import com.prilano.traxdrive2.models.ChatMessage;
import com.prilano.traxdrive2.models.chat.Author;
import com.prilano.traxdrive2.models.chat.Message;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.DateUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatLogActivity extends BaseActivity implements CommonInterfaces.ChatMessageDelegate,
        CommonInterfaces.PushMessageDelegate, SwipeRefreshLayout.OnRefreshListener, MessageInput.InputListener {

    private MessagesList messagesList;
    /**
     * Most recent submitted message, kept so reloadAPI can resend it when the SEND_PUSH_MESSAGE
     * call is retried; only this one message can be resent.
     */
    Message lastMsg;

    /**
     * Messages awaiting a server reply, keyed by the id sent with the request; an entry is removed
     * on success or failure, so a late failure for a removed id only shows the toast.
     */
    Map<String, Message> sentMessages = new HashMap<>();
    private MessageInput messageInput;
    private String user;
    MessagesListAdapter<Message> adapter;
    /**
     * Both are created lazily on first use and then reused for every later message from that side.
     */
    Author me, chattingWith;

    private ChatContactData chatContactData;

    /**
     * Id of the other party, taken from the intent; it stays 0 when no contact extra was passed.
     */
    private int contactId;

    public int getContactId() {
        return contactId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // setDetails must run first: the header needs user, and the log request needs contactId
        // and driverId.
        setDetails();
        setHeader(user, "", "", false, true);
        // The adapter must exist before getUserChatLogs, because its result is added through the
        // adapter.
        initializeIds();
        getUserChatLogs();
        messageInput.requestFocus();
    }

    @Override
    public void reloadAPI(String apiName) {
        super.reloadAPI(apiName);
        // Retries whichever call apiName names; a retried send reuses lastMsg, so only the latest
        // submission is resent.
        if (apiName.equalsIgnoreCase(TraxApiConstants.GET_USER_CHAT_LOG)) {
            getUserChatLogs();
        } else if (apiName.equalsIgnoreCase(TraxApiConstants.SEND_PUSH_MESSAGE)) {
            sendMessage(lastMsg);
        }
    }

    private void initializeIds() {
        messagesList = findViewById(R.id.messagesList);
        messageInput = findViewById(R.id.input);

        MessageHolders holder = new MessageHolders()
                .setIncomingTextLayout(R.layout.chat_custom_incoming_text_message)
                .setIncomingTextHolder(CustomIncomingTextMessageViewHolder.class)
                .setOutcomingTextLayout(R.layout.chat_custom_outgoing_text_message)
                .setOutcomingTextHolder(CustomOutcomingTextMessageViewHolder.class)
                .setIncomingImageLayout(R.layout.item_incoming_image_message)
                .setOutcomingImageLayout(R.layout.item_outcoming_image_message);

        // ChatKit treats messages whose author id equals this sender id (the logged-in contact id)
        // as outgoing and the rest as incoming; no image loader is given.
        adapter = new MessagesListAdapter<>(String.valueOf(Globals.getContactId(this)), holder, null);
        messagesList.setAdapter(adapter);
        messageInput = findViewById(R.id.input);
        messageInput.setInputListener(this);
    }

    private void setDetails() {
        intent = getIntent();
        chatContactData = intent.getParcelableExtra("currentContact");
        if (chatContactData != null) {
            contactId = chatContactData.contactId;
            // A null name becomes "" so the header always gets a non-null title.
            user = (chatContactData.userName == null) ? "" : chatContactData.userName;
            // driverId is only assigned when a contact was passed in the intent.
            driverId = Globals.getDriverId(this);
        }
    }

    private void getUserChatLogs() {
        // The loading dialog is dismissed in displayChatMessages; this activity is passed as the
        // context and as the delegates for the result.
        showDialog(this, StandardPopUp.LOADING_MESSAGE);
        RestApiManager.getUserChatLogs(contactId, driverId, this, this, this);
    }

    @Override
    public void onRefresh() {
        getUserChatLogs();
    }

    @Override
    public void displayChatMessages(List<ChatMessage> chatMessages) {
        dismissDialog();
        // The unread flag is cleared even when the log is empty or null.
        SharedManager.getInstance().setHasUnreadChatMessages(false);
        if (chatMessages != null && !chatMessages.isEmpty()) {
            Message message = null;
            for (ChatMessage chatMessage : chatMessages) {
                // Each entry is added at the start of the list; after the loop, message holds the
                // list's last element, which is reported to the contacts dialog.
                message = addMessage(chatMessage, true);
            }
            SharedManager.getInstance().updateChatContactsDialog(contactId, message, false);
        }
    }

    public void addMessageFromNotification(ChatMessage chatMessage) {
        addMessage(chatMessage, true);
    }

    /**
     * Picks the Author by comparing the sender id with the chat partner and with the logged-in
     * contact. For example, with contactId 42 a message from 42 gets chattingWith, and one from
     * the own contact id gets me; any other sender yields null.
     */
    private Author getAuthorFromChatMessage(int contactId, ChatMessage chatMessage) {
        Author author = null;
        //incoming messages when chatting with a user
        if (chatMessage.messageFromId == contactId) {
            if (chattingWith == null) {
                chattingWith = new Author();
                chattingWith.id = String.valueOf(chatMessage.messageFromId);
                chattingWith.name = chatMessage.contactName;
            }
            author = chattingWith;
        }
        //outgoing chat messages to the user you are chatting with
        else if (chatMessage.messageFromId == Globals.getContactId(this)) {
            // If onSubmit created me first, it has no name, and this branch leaves it that way.
            if (me == null) {
                me = new Author();
                me.id = String.valueOf(chatMessage.messageFromId);
                me.name = chatMessage.contactName;
            }
            author = me;
        }
        return author;
    }

    private Message addMessage(ChatMessage chatMessage, boolean hasRead) {
        Message message = new Message();
        // A message without a date gets a null createdAt.
        message.createdAt = (chatMessage.messageDate != null) ? DateUtils.getDate(chatMessage.messageDate) : null;
        message.text = chatMessage.message;
        message.author = getAuthorFromChatMessage(contactId, chatMessage);
        // Every caller passes true, which goes straight through as addToStart's boolean argument.
        adapter.addToStart(message, hasRead);
        return message;
    }

    @Override
    public void handlePushMessageResponse(String messagedId) {
        sentMessages.remove(messagedId);
    }

    @Override
    public void handleFail(String messageId) {
        // Looks up the pending message by the id that was sent with it.
        Message message = sentMessages.get(messageId);
        if (message != null) {
            message.failed = true;
            // Rebinding the row through update makes the outgoing holder show its failure view.
            adapter.update(messageId, message);
            sentMessages.remove(messageId);
        }

        // The warning is shown even when the id is no longer pending.
        show("Failed sending chat message", Enums.ToastType.WARNING);
    }

    @Override
    public void handleErrorResponse(String errorLog) {
        super.handleErrorResponse(errorLog);
    }

    private void sendMessage(Message message) {
        // Sends from the logged-in contact to contactId on the inherited shipRouteId; the message
        // id travels with the request so the reply callbacks can find it in sentMessages.
        RestApiManager.sendPushMessage(message.getId(), Globals.getContactId(this),
                contactId, shipRouteId, message.text, this, this, this);
    }

    @Override
    public boolean onSubmit(CharSequence charSequence) {
        boolean success = false;
        // Null input creates nothing and returns false; true is returned once the message is
        // queued and shown.
        if (charSequence != null) {
            if (me == null) {
                me = new Author();
                me.id = String.valueOf(Globals.getContactId(this));
            }
            Message chatMessage = new Message();
            chatMessage.createdAt = new Date();
            chatMessage.text = charSequence.toString();
            chatMessage.author = me;
            // The id comes from the object's hashCode and is the key into sentMessages and for
            // adapter.update.
            chatMessage.id = String.valueOf(chatMessage.hashCode());
            lastMsg = chatMessage;
            // It is stored before sendMessage so that a failure callback can find it.
            sentMessages.put(chatMessage.id, chatMessage);
            sendMessage(chatMessage);
            adapter.addToStart(chatMessage, true);
            SharedManager.getInstance().updateChatContactsDialog(contactId, chatMessage, false);
            success = true;
        }
        return success;
    }

    public static class CustomIncomingTextMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {
        public CustomIncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(Message message) {
            super.onBind(message);
            // Replaces the default time text with a pattern such as "3:07 PM".
            String time = DateFormatter.format(message.createdAt, "h:mm a");
            this.time.setText(time);
        }
    }

    public static class CustomOutcomingTextMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<Message> {

        private TextView messageFailed;

        public CustomOutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            messageFailed = itemView.findViewById(R.id.messageFailed);
        }

        @Override
        public void onBind(Message message) {
            super.onBind(message);
            String time = DateFormatter.format(message.createdAt, "h:mm a");
            this.time.setText(time);
            // A message that is not failed sets the view to GONE, so a reused row does not keep an
            // earlier failure marker.
            messageFailed.setVisibility(message.failed ? View.VISIBLE : View.GONE);
        }
    }
}
