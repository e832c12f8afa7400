/*
 * Serializable order summary that holds the server's fields as strings, a nested list of ordered
 * items and three boolean status flags.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;
import java.util.List;

public class OrderListObject implements Serializable {

    public String CustomerId;
    public String OrderId;
    public String OrderNumber;
    public String OrderAmount;
    public String OrderStatus;
    public String OrderDate;
    public String OrderTrackingNumber;
    public String PrefferedDeliveryTime;
    public String ShippingAddress;
    public String PaymentMode;
    /**
     * isPaid is a string, unlike the boolean flags below, so it must be compared as text.
     */
    public String isPaid;
    public String PaymentType;
    public String PaymentId;
    public String DeliveryCharges;
    public String CancelDate;
    public String StoreName;
    public String StoreMobile;
    public String Invoice;
    public String WomenSafety;
    public String StarRating;
    public String DeliveryChargesNew;
    public String OrderGrossTotal;

    public List<OrderedItemListObject> orderedItemListObjects;

    /**
     * These flags default to false and are independent of the OrderStatus string; nothing here
     * keeps them consistent.
     */
    public boolean isCanceled;
    public boolean isDelevered;
    public boolean isCompleted;
}
