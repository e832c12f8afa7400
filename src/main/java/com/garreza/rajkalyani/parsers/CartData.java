/*
 * Cart line held in public fields; prices, ids and flags such as isFavoriates are all strings.
 */
package com.garreza.rajkalyani.parsers;

public class CartData {
    public String CartId;
    public String CategoryId;
    public String CustomerId;
    public String ProductId;
    /**
     * Quantity is an int while UnitQuantity and MinQty are strings, so comparing them needs
     * parsing first.
     */
    public int Quantity;
    public String StoreId;
    public String Unit;
    public String UnitPrice;
    public String ProductName;
    public String ProductThumb;
    public String StoreName;
    public String Size;
    public String QualityType;
    public String isFavoriates;
    public String isNew;
    public String UnitQuantity;
    public String MinQty;
    public String _size;
    public String _color;
    public String product_detail_id;
    public String productIdNew;
}
