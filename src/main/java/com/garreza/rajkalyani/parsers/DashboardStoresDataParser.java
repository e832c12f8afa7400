/*
 * Store summary that Gson fills from the JSON key named in each @SerializedName, with StoreId read
 * as an int and the rest as strings.
 */
package com.garreza.rajkalyani.parsers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DashboardStoresDataParser implements Serializable {
    @SerializedName("StoreId")
    public int StoreId;
    @SerializedName("StoreName")
    public String StoreName;
    @SerializedName("StoreTypeName")
    public String StoreTypeName;
    @SerializedName("StoreImage")
    public String StoreImage;

    @SerializedName("Address1")
    public String Address1;
}
