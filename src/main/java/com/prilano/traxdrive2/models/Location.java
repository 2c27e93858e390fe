/*
 * Latitude/longitude pair, convertible from an Android Location, that measures great-circle
 * distance in metres and that a Gson serializer writes to JSON as two numeric properties.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class Location {

    public double latitude;
    public double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double distanceTo(Location loc) {
        return Location.distance(latitude, longitude, loc.latitude, loc.longitude);
    }

    /**
     * Returns null for a null input instead of throwing, so callers must check the result.
     */
    public static Location fromAndroidLocation(android.location.Location obj) {
        if (obj == null) {
            return null;
        }

        return new Location(obj.getLatitude(), obj.getLongitude());
    }

    /**
     * Arguments are in degrees; the haversine central angle c is multiplied by Earth's mean
     * radius, 6371 km, times 1000. For example, two points 0.001 degrees of latitude apart on one
     * meridian give about 1.745e-5 radians, roughly 111 metres.
     */
    public static double distance(double startLati, double startLong, double endLati, double endLong) {

        double dLati = Math.toRadians(endLati - startLati);
        double dLong = Math.toRadians(endLong - startLong);

        startLati = Math.toRadians(startLati);
        endLati = Math.toRadians(endLati);

        // Haversine distance in metres
        Double a = Math.sin(dLati / 2) * Math.sin(dLati / 2) + Math.cos(startLati) * Math.cos(endLati) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        Double distance = 6371 * c * 1000;
        distance = Math.pow(distance, 2);
        return Math.sqrt(distance);
    }

    /**
     * Serializer for Location object.
     */
    public static class JsonLocationAdapter implements JsonSerializer<Location> {

        @Override
        public JsonElement serialize(Location location, Type typeOfSrc, JsonSerializationContext context) {
            // Writes only latitude and longitude, so the JSON shape is an object with those two
            // numeric properties.
            JsonObject jsonObj = new JsonObject();

            jsonObj.addProperty("latitude", location.latitude);
            jsonObj.addProperty("longitude", location.longitude);

            return jsonObj;
        }
    }
}
