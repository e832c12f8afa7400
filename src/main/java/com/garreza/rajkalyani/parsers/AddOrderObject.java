/*
 * Holds the fields for placing an order, all kept as strings, including the payment parameters.
 */
package com.garreza.rajkalyani.parsers;

public class AddOrderObject {
    public String ExpectedDeliveryDate;
    public String AddressId;
    public String OrderDetailString;
    public String Mobile;
    public String PaymentParams;
}
