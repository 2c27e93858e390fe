/*
 * Holds a route id and an ordered list of stop ids and serializes them to JSON.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.GsonBuilder;

import java.util.List;

public class ReorderStops {
    public int routeId;
    public List<Integer> stops;

    public ReorderStops(int routeId, List<Integer> stops) {
        this.routeId = routeId;
        this.stops = stops;
    }
    
    /**
     * For example, routeId 5 with stops [3, 1] gives {"routeId":5,"stops":[3,1]}; Gson omits a
     * null stops list.
     */
    public String toJson() {
        return new GsonBuilder().create().toJson(this);
    }
    
    public static class Stop {
        public int stopId;
        
        public Stop(int stopId) {
            this.stopId = stopId;
        }
    }
}
