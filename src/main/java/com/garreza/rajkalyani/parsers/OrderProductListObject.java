/*
 * Ordered product line that stores every amount, including price, tax and totals, as a string, so
 * arithmetic on them needs parsing first.
 */
package com.garreza.rajkalyani.parsers;

public class OrderProductListObject {
    public String DetailName;
    public String GrossTotal;
    public String OrderDetailId;
    public String OrderId;
    public String Price;
    public String PriceTotal;
    public String PriceWithTax;
    public String ProductId;
    public String ProductSize;
    public String ProductThumb;
    public String Quantity;
    public String StoreAddress;
    public String StoreName;
    public String Tax;
    public String TaxTotal;
    public String Total;
}
