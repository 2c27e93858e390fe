/*
 * Parses a return-invoice search reply into a status, a message, the matching part lines and a
 * list of return statuses.
 */
package com.prilano.traxdrive2.models;

import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.List;

public class SearchReturnInvoiceResponse {
    public String status;
    public String message;
    public List<PartDetail> partDetails;
    public List<ReturnStatus> returnStatuses;
    
    /**
     * Uses a plain Gson instance with no adapters; null or empty input yields null, and malformed
     * JSON throws.
     */
    public static SearchReturnInvoiceResponse parseResponse(String jsonResponse) {
        GsonBuilder builder = new GsonBuilder();
        
        SearchReturnInvoiceResponse result = builder.create().fromJson(jsonResponse, SearchReturnInvoiceResponse.class);
        
        return result;
    }
    
    /**
     * price is kept as the server's string, not as a number.
     */
    public static class PartDetail implements Serializable {
        public int qty;
        public long itemId;
        public String partNum;
        public String price;
        public String description;
        public int ticketId;
    }
    
    public static class ReturnStatus implements Serializable {
        public int id;
        public String reason;
    }
}
