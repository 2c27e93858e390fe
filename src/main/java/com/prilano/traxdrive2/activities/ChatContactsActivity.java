/*
 * Lists the driver's chat contacts as chatkit dialogs and opens a chat log when one is tapped.
 * onCreate either goes straight to ChatLogActivity when launched with a contact, or requests the
 * contact list. loadChatContactsResponse turns each contact into a DefaultDialog, shares the list
 * through SharedManager and the adapter, and records each contact by id so a tap can be resolved.
 * The list is fetched again on swipe, on return from a started activity and on a retry from
 * reloadAPI, and onDestroy clears the shared dialogs.
 */
package com.prilano.traxdrive2.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.models.ChatContactData;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.models.chat.Author;
import com.prilano.traxdrive2.models.chat.DefaultDialog;
import com.prilano.traxdrive2.models.chat.Message;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.DateUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.dialogs.DialogsList;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatContactsActivity extends BaseActivity implements CommonInterfaces.LoadChatContactsDelegate,
        SwipeRefreshLayout.OnRefreshListener, DialogsListAdapter.OnDialogClickListener {

    private DialogsListAdapter dialogsListAdapter;
    private DialogsList dialogsListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Keyed by the contact id as a string, which is also the dialog id, so onDialogClick can find
     * the contact; a repeated id overwrites the earlier entry.
     */
    private Map<String, ChatContactData> contactsMap = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_contacts);
        setHeader("Chat Contacts", "", "", false, false);
        initializeIds();

        // With a contact in the intent, the chat opens at once and the contact list is not
        // requested during creation.
        ChatContactData chatContactData = getIntent().getParcelableExtra("chatContactData");

        if (chatContactData != null) {
            startChatLogActivity(chatContactData);
        } else {
            getContacts();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared dialogs makes refreshDialogs skip its notify until a new list has
        // been loaded.
        SharedManager.getInstance().setDialogs(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTabBarButtons(Enums.TabBarButtons.CHAT);
        // The adapter is notified only when shared dialogs exist and the adapter has been built.
        refreshDialogs();
    }

    public void refreshDialogs() {
        if (SharedManager.getInstance().getDialogs() != null && dialogsListAdapter != null) {
            dialogsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity reloads the contacts, whatever the request or result code.
        getContacts();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void reloadAPI(String tag) {
        super.reloadAPI(tag);
        if (tag.equalsIgnoreCase(TraxApiConstants.CHAT_CONTACTS_DATA)) {
            getContacts();
        }
    }

    private void initializeIds() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        dialogsListView = findViewById(R.id.dialogsList);
        // The null image loader means the adapter loads no avatar images; CustomDialogViewHolder
        // draws initials instead.
        dialogsListAdapter = new DialogsListAdapter<>(R.layout.chat_dialog_view_holder, CustomDialogViewHolder.class, null);

        dialogsListView.setAdapter(dialogsListAdapter);
        dialogsListAdapter.setOnDialogClickListener(this);

        // driverId is an inherited field, used both in the contacts request and in the chat
        // intent.
        driverId = Globals.getDriverId(this);
    }

    private void getContacts() {
        showDialog(this, StandardPopUp.LOADING_MESSAGE);
        UserData userData = CommonUtils.getUserData(this);
        Globals.isQRLogin(this);

        // The reply arrives through loadChatContactsResponse, which also closes the loading
        // dialog.
        RestApiManager.getChatContacts(userData.shipVendorId, userData.contactId, driverId, this, this, this);
    }

    @Override
    public void loadChatContactsResponse(List<ChatContactData> contactsList) {

        List<DefaultDialog> dialogsList = new ArrayList<>();

        for (ChatContactData contactData : contactsList) {

            Author user = new Author();
            user.id = String.valueOf(contactData.contactId);
            user.name = contactData.userName;

            ArrayList<IUser> users = new ArrayList<>();
            users.add(user);

            Message message = new Message();
            // A missing message date leaves createdAt null, and onBind then leaves the date text
            // unset.
            message.createdAt = contactData.messageDate != null ? DateUtils.getDate(contactData.messageDate) : null;
            message.text = contactData.message;
            message.author = user;

            DefaultDialog dialog = new DefaultDialog();
            dialog.dialogName = contactData.userName;
            dialog.id = user.id;
            dialog.lastMessage = message;
            dialog.users = users;
            // Unread shows as a count of 1 and read as 0, so the badge never shows more than one.
            dialog.setUnreadCount(contactData.messageRead ? 0 : 1);

            dialogsList.add(dialog);

            contactsMap.put(String.valueOf(contactData.contactId), contactData);
        }

        // The shared copy is set first, then the adapter's items, and only then are the loading
        // dialog and the swipe spinner stopped.
        SharedManager.getInstance().setDialogs(dialogsList);
        dialogsListAdapter.setItems(dialogsList);
        dismissDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void startChatLogActivity(ChatContactData contact) {
        intent = new Intent(this, ChatLogActivity.class);

        intent.putExtra("currentContact", contact);
        intent.putExtra("shipRouteId", shipRouteId);
        intent.putExtra("driverId", driverId);

        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        getContacts();
    }

    @Override
    public void onDialogClick(IDialog dialog) {
        // The dialog id is the contact id, so this returns the contact stored by
        // loadChatContactsResponse.
        startChatLogActivity(contactsMap.get(dialog.getId()));
    }

    /**
     * Binds each dialog row and adds an initials badge and a relative date.
     */
    public static class CustomDialogViewHolder extends DialogsListAdapter.DialogViewHolder<DefaultDialog> {
        private TextView tvNameTitle;

        public CustomDialogViewHolder(View itemView) {
            super(itemView);

            tvNameTitle = itemView.findViewById(R.id.tvNameTitle);
        }

        @Override
        public void onBind(DefaultDialog dialog) {
            super.onBind(dialog);
            // Only dialogs with exactly one user get the initials badge, drawn on a rounded
            // light-blue background.
            if (dialog.getUsers().size() == 1) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(80);
                shape.setColor(Color.parseColor(Enums.HexCodeManager.LIGHT_BLUE.getHexCode()));
                tvNameTitle.setBackground(shape);
                tvNameTitle.setText(Globals.getHeaderNameInitials(dialog.getUsers().get(0).getName()));
            }


            if (dialog.getLastMessage() != null) {
                Date date = dialog.getLastMessage().getCreatedAt();
                String dateText = null;
                if (date != null) {
                    // Today's messages show the time in "h:mm a" form, for example 3:05 PM;
                    // yesterday's show "Yesterday"; older ones use DateUtils' local date format.
                    if (DateFormatter.isToday(date)) {
                        dateText = DateFormatter.format(date, "h:mm a");
                    } else if (DateFormatter.isYesterday(date)) {
                        dateText = "Yesterday";
                    } else {
                        dateText = DateUtils.stringFromDateLocal(date);
                    }
                    tvDate.setText(dateText);
                }
            }
        }
    }
}
