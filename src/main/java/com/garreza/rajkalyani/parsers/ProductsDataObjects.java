/*
 * Serializable product listing record with string prices and ids, local cart and wishlist state,
 * and a list of variant details.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;
import java.util.List;

public class ProductsDataObjects implements Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -7668328359677447523L;
    public String CustomerId;
    public String ProductId;
    public String CategoryId;
    public String StoreId;
    public String ProductName;
    public String Size;
    public String Unit;
    public String QualityType;
    public String UnitQuantity;
    public String MinQty;
    public String UnitPrice;
    public String ProductThumb;
    public String isFavoriates;
    public String isNew;
    public String OldUnitPrice;
    public int qty = 0;
    public boolean isProductAdded = false;
    public boolean wishlist = false;

    public String product_desc;
    public String SAVED_ON;
    public String PROD_UNIT_PRICE_WHOLSALE;

    /**
     * IS_WISHLISTED is separate from wishlist above, and nothing here keeps the two flags in step.
     */
    public boolean IS_WISHLISTED;
    public String PERCENT_DISCOUNT;

    public List<ProductDetailsObject> list_detail;
}
