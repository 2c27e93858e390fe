/*
 * Process-wide singleton holding shared app state: the tracker and geofence objects, the current
 * location, chat dialogs with an unread flag, and the current activity. It also defines constants
 * for the location broadcast and the notification channels. The instance is created eagerly when
 * the class loads, and getInstance returns it with a double-checked fallback. Static fields are
 * used without going through the instance.
 */
package com.prilano.traxdrive2.utilities;

import android.app.Activity;
import android.location.Location;

import com.prilano.traxdrive2.geofence.StopGeofenceManager;
import com.prilano.traxdrive2.models.chat.DefaultDialog;
import com.prilano.traxdrive2.models.chat.Message;

import java.lang.ref.WeakReference;
import java.util.List;

public class SharedManager {
    /**
     * Created at class load. While this runs the field is still null, so the constructor's guard
     * passes only this once.
     */
    private static volatile SharedManager sharedInstance = new SharedManager();
    public static boolean isLoggedOut = false;
    public StopGeofenceManager stopGeofenceManager;
    public GPSTracker gpsTracker;
    public GPSLocationTracker gpsLocationTracker;
    public StopGeofenceManager.DeliveryListener deliveryListener;

    /**
     * A weak reference, so holding it does not keep a finished activity in memory; get() may
     * return null.
     */
    public static WeakReference<Activity> currentActivity;

    /**
     * private constructor to prevent instantiation
     */
    private SharedManager() {
        // Any later construction, such as by reflection, throws because the field is already set.
        if (sharedInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Since the field is set eagerly, the locked branch runs only if sharedInstance has been reset
     * to null.
     */
    public static SharedManager getInstance() {
        if (sharedInstance == null) {
            synchronized (SharedManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new SharedManager();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * instance variables of class goes here
     */

    public Location currentLocation = null;
    public static final String PACKAGE_NAME = "com.prilano.traxdrive2.base_activity";
    public static final String CHANNEL_ID = "channel_01";
    public static final String URGENT_CHANNEL_ID = "channel_02";
    public static final String CHANNEL_NAME = "TraxDrive";
    /**
     * Set true by updateChatContactsDialog for an unread message; only the setter clears it.
     */
    private boolean hasUnreadChatMessages;

    public boolean isHasUnreadChatMessages() {
        return hasUnreadChatMessages;
    }

    public void setHasUnreadChatMessages(boolean hasUnreadChatMessages) {
        this.hasUnreadChatMessages = hasUnreadChatMessages;
    }

    /**
     * Action of the broadcast that carries location updates
     */
    public static final String ACTION_BROADCAST = PACKAGE_NAME +
            ".broadcast";
    /**
     * Key used in the Intent extra so we can send location in broadcast
     */
    public static final String EXTRA_LOCATION = PACKAGE_NAME +
            ".location";

    /**
     * Id to use for contact which is last loaded
     */
    public static int lastContactId = 0;

    /**
     * Key used in the Intent extra to mark a start from the notification
     */
    public static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME +
            ".started_from_notification";
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * List of dialogs
     */
    private List<DefaultDialog> dialogs=null;

    public boolean isHomeTabTapped = false;


    public List<DefaultDialog> getDialogs() {
        return dialogs;
    }

    public void setDialogs(List<DefaultDialog> dialogs) {
        this.dialogs = dialogs;
    }

    /**
     * Matches dialogs by comparing their string id with contactID, e.g. 42 matches "42". Every
     * match gets the new last message and an unread count of exactly 1 or 0, not a running total.
     * A read message leaves the unread flag as it was.
     */
    public void updateChatContactsDialog(int contactID, Message lastMessage, boolean isUnread ) {

        if (isUnread){
            this.hasUnreadChatMessages = true;
        }

        List<DefaultDialog> contacts = SharedManager.getInstance().getDialogs();
        // With no dialogs loaded, nothing is updated.
        if (contacts!=null){
            for (DefaultDialog dialog : contacts) {
                if (dialog.getId()!=null && dialog.getId().equals(String.valueOf(contactID))){
                    dialog.setLastMessage(lastMessage);
                    dialog.setUnreadCount(isUnread ? 1 : 0);
                }
            }
        }
    }
}
