package com.prilano.traxdrive2.utilities;

import android.graphics.Color;

/**
 * Shared enumerations. Several are compared by ordinal with values stored in the preferences, so
 * their declaration order is part of the stored data.
 */
public class Enums {

    public enum ToastType {
        ERROR(0, "#C62828"), WARNING(1, "#EF6C00"), SUCCESS(2, "#2E7D32"), INFO(3, "#1565C0");

        private final int toastType;
        private final String hexCode;

        ToastType(int toastType, String hexCode) {
            this.toastType = toastType;
            this.hexCode = hexCode;
        }

        public int getToastType() {
            return toastType;
        }

        /** Background colour of the toast for a type; an unknown type gets the INFO colour. */
        public static int getColor(int toastType) {
            for (ToastType type : values()) {
                if (type.toastType == toastType)
                    return Color.parseColor(type.hexCode);
            }
            return Color.parseColor(INFO.hexCode);
        }
    }

    public enum TokenType {
        ACCESS, REFRESH, DEVICE_TOKEN
    }

    /** Which base URL a client is built on; OTHER uses the client's otherUrl. */
    public enum UrlType {
        API, REFRESH_TOKEN, SERVER, OTHER
    }

    public enum TabBarButtons {
        HOME(0), CHAT(1), BREAK(2);

        private final int tabIndex;

        TabBarButtons(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public int geTabIndex() {
            return tabIndex;
        }
    }

    /** Maximum lengths of the text fields. */
    public enum CharacterCount {
        NAME(50), NOTES(250), BREAK_REASON(100);

        private final int characterCount;

        CharacterCount(int characterCount) {
            this.characterCount = characterCount;
        }

        public int getCharacterCount() {
            return characterCount;
        }
    }

    /** Values of the status of a route as the server sends it. */
    public enum RouteStatus {
        NEW_ROUTE(0), LOCKED_ROUTE(2);

        private final int value;

        RouteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum LocationPermissionStatus {
        AUTHORIZED_ALWAYS, AUTHORIZED_WHEN_IN_USE, DENIED
    }

    /**
     * Stored by ordinal: 0 uploads everything on any network, 1 keeps images for Wi-Fi, 2 keeps
     * every upload for Wi-Fi.
     */
    public enum ConnectionPref {
        DATA, IMAGEWIFI, WIFIONLY
    }

    /** Scan type stored on a print label: "D" at delivery, "L" at loading. */
    public enum ScanType {
        DELIVERY("D"), LOADING("L");

        private final String scanType;

        ScanType(String scanType) {
            this.scanType = scanType;
        }

        public String getScanType() {
            return scanType;
        }
    }

    public enum HexCodeManager {
        GREY("#E0E0E0"), OFF_WHITE("#FAFAFA"), LIGHT_BLUE("#90CAF9");

        private final String hexCode;

        HexCodeManager(String hexCode) {
            this.hexCode = hexCode;
        }

        public String getHexCode() {
            return hexCode;
        }
    }

    public enum ImageEncryptionType {
        NONE("NONE"), AES("AES");

        public final String id;

        ImageEncryptionType(String id) {
            this.id = id;
        }
    }

    public enum ImageType {
        PHO, COD, SIG
    }
}
