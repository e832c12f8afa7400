/*
 * Cart item with every value a string except quantity, which is an int.
 */
package com.garreza.rajkalyani.parsers;

public class MyCartData {
    public String id;
    public String rate;
    public String itemID;
    public String itemName;
    public String imagePath;
    public String catID;
    public String itemDesc;
    public String minQty;
    public String maxQty;
    public String itemQty;
    public String cartID;
    public String hotelID;
    public String discountRate;
    public String productUnitSize;
    /**
     * quantity is separate from the string itemQty, and nothing in this class keeps the two in
     * step.
     */
    public int quantity;
}
