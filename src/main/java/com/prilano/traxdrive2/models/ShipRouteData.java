/*
 * Builds a shipped route record, with its ids, names, date, vendor, device token and route
 * details, either from an object's JSON text or from a generic map. The map constructor fills
 * every field, keeps the source map in dataDict and always sets a non-null routeDetails. The JSON
 * constructor reads only five fields. Numeric ids are parsed as doubles and truncated to int, so
 * values such as 42.0 are accepted.
 */
package com.prilano.traxdrive2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.prilano.traxdrive2.utilities.GsonHandler;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipRouteData implements Serializable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ShipRouteData createFromParcel(Parcel in) {
            return new ShipRouteData(in);
        }

        @Override
        public ShipRouteData[] newArray(int size) {
            return new ShipRouteData[size];
        }
    };

    public int shipRouteId;
    public int driverId;
    public String routeName;
    public String shippedDate;
    public String driverName;
    public int shipVendorId;
    public String shipVendorName;
    public boolean opsRoute;
    public String deviceToken;
    public RouteDetailData routeDetails;

    public Map<String, Object> dataDict;

    /**
     * Parses o.toString() as a JSON object. A missing key or unparsable text is logged and stops
     * parsing, so later fields keep their defaults while earlier ones stay set.
     */
    public ShipRouteData(Object o) {
        try {
            JSONObject jsonObject = new JSONObject(o.toString());
            shipRouteId = (int) Double.parseDouble(jsonObject.get("shipRouteId").toString());
            driverId = (int) Double.parseDouble(jsonObject.get("driverId").toString());
            routeName = jsonObject.get("routeName").toString();
            shippedDate = jsonObject.get("shippedDate").toString();
            driverName = jsonObject.get("driverName").toString();
        } catch (JSONException e) {
            Log.e("StartBreak", "Json parsing error: " + e.getMessage());
            System.out.println("Exception updateBreakResponse =" + e);
        }
    }

    /**
     * shipVendorName, shipVendorId and deviceToken are optional and default to "", -1 and "".
     * shipRouteId, driverId, routeName, shippedDate and driverName are required, and a missing one
     * throws NullPointerException.
     */
    public ShipRouteData(Map<String, Object> data) {
        shipVendorName = data.get("shipVendorName") == null ? "" : data.get("shipVendorName").toString();
        shipVendorId = data.get("shipVendorId") == null ? -1 : (int) Double.parseDouble(data.get("shipVendorId").toString());
        // Going through Double accepts both 42 and 42.0; the cast truncates, so 7.9 becomes 7.
        shipRouteId = (int) Double.parseDouble(data.get("shipRouteId").toString());
        driverId = (int) Double.parseDouble(data.get("driverId").toString());
        routeName = data.get("routeName").toString();
        shippedDate = data.get("shippedDate").toString();
        driverName = data.get("driverName").toString();
        deviceToken = data.get("deviceToken") != null ? data.get("deviceToken").toString() : "";
        Object obj = data.get("opsRoute");
        if (obj != null) {
            // opsRoute is false only when the value reads 0.0 in any letter case; for example, 1.0
            // sets true, and an absent key leaves it false.
            opsRoute = !obj.toString().equalsIgnoreCase("0.0");
        }
        // The caller's map is kept by reference, so later changes to it show through getDataDict.
        dataDict = data;
        // A missing routeDetails becomes an all-default RouteDetailData, so a map-built instance
        // has non-null details until setRouteDetails replaces them.
        if (data.get("routeDetails") != null) {
            routeDetails = GsonHandler.convertToClassObject((Map) data.get("routeDetails"), RouteDetailData.class);
        } else {
            routeDetails = new RouteDetailData();
        }
    }

    public int getShipRouteId() {
        return shipRouteId;
    }

    public void setShipRouteId(int shipRouteId) {
        this.shipRouteId = shipRouteId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getShippedDate() {
        return shippedDate;
    }

    public void setShippedDate(String shippedDate) {
        this.shippedDate = shippedDate;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public RouteDetailData getRouteDetails() {
        return routeDetails;
    }

    public void setRouteDetails(RouteDetailData routeDetails) {
        this.routeDetails = routeDetails;
    }

    public Map<String, Object> getDataDict() {
        return dataDict;
    }

    public void setDataDict(Map<String, Object> dataDict) {
        this.dataDict = dataDict;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

}
