/*
 * Gson wrapper for a store-list response, keyed with capitalised Status, Message and Data, whose
 * list holds the store summaries.
 */
package com.garreza.rajkalyani.parsers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DashboardStoresParser implements Serializable {
    @SerializedName("Status")
    public boolean Status;
    @SerializedName("Message")
    public String Message;
    @SerializedName("Data")
    public List<DashboardStoresDataParser> Data;
}
