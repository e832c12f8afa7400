/*
 * Store record that keeps every value as a string, including OrderCount, Total, starRating and
 * LatLong, so numeric use needs parsing.
 */
package com.garreza.rajkalyani.parsers;

public class StoreData {
    public String CategoryId;
    public String OrderCount;
    public String StoreId;
    public String StoreName;
    public String StoreNumber;
    public String StoreImage;
    public String LatLong;
    public String StoreTypeName;
    public String StoreTypeColor;
    public String FavouriteId;
    public String Total;
    public String StoretypeId;
    /**
     * Product fields sit alongside the store fields in the same record.
     */
    public String productId;
    public String productName;
    public String starRating;
    public String InvitationKey;
    public String Address1;
    public String Address2;
    public String City;
    public String Phone;
    public String Mobile1;
    public String Mobile2;
    public String Zip;
    public String State;
}
