/*
 * Holds one string constant per server call, each equal to its own field name. Because the tags
 * are plain strings, handlers tell calls apart with equals rather than by identity, and a tag
 * travels unchanged through any code that passes it along as a String.
 */
package com.prilano.traxdrive2.utilities;

/**
 * Tags naming each server call, passed to the response handlers and compared in reloadAPI.
 */
public class TraxApiConstants {
    /**
     * All values here are distinct; a new tag must differ from every other one, or a handler
     * comparing tags could not tell the two calls apart.
     */
    public static final String QR_LOGIN = "QR_LOGIN";
    public static final String GET_SHIP_ROUTE_GUID = "GET_SHIP_ROUTE_GUID";
    public static final String VERIFY_ACCOUNT = "VERIFY_ACCOUNT";
    public static final String UPDATE_LOCATION_PERMISSION = "UPDATE_LOCATION_PERMISSION";
    public static final String GET_COD_INVOICES = "GET_COD_INVOICES";
    public static final String UPDATE_CASHIER_CONFIRMATION = "UPDATE_CASHIER_CONFIRMATION";
    public static final String UPLOAD_IMAGE_DATA = "UPLOAD_IMAGE_DATA";
    public static final String GET_UNASSIGNED_INVOICES = "GET_UNASSIGNED_INVOICES";
    public static final String ADD_UNASSIGNED_INVOICES = "ADD_UNASSIGNED_INVOICES";
    public static final String SEARCH_INVOICE = "SEARCH_INVOICE";
    public static final String SEARCH_RETURN_INVOICE = "SEARCH_RETURN_INVOICE";
    public static final String SAVE_RETURN_INVOICE = "SAVE_RETURN_INVOICE";
    public static final String CHAT_CONTACTS_DATA = "CHAT_CONTACTS_DATA";
    public static final String GET_BREAK_REASONS = "GET_BREAK_REASONS";
    public static final String START_BREAK_STOP = "START_BREAK_STOP";
    public static final String UPDATE_BREAK_STOP = "UPDATE_BREAK_STOP";
    public static final String UPDATE_ON_DUTY = "UPDATE_ON_DUTY";
    public static final String SEND_PUSH_MESSAGE = "SEND_PUSH_MESSAGE";
    public static final String GET_USER_CHAT_LOG = "GET_USER_CHAT_LOG";
    public static final String MISSING_REASON_DATA = "MISSING_REASON_DATA";
    public static final String GET_DEALER_RESPONSE = "GET_DEALER_RESPONSE";
    public static final String SEARCH_SHOP = "SEARCH_SHOP";
    public static final String SAVE_MANUAL_INVOICE = "SAVE_MANUAL_INVOICE";
    public static final String UPDATE_SHIP_ROUTE_DRIVER = "UPDATE_SHIP_ROUTE_DRIVER";
    public static final String BUILD_ROUTE_DATA = "BUILD_ROUTE_DATA";
}
