/*
 * Serializable product record that combines catalogue fields held as strings with cart, wishlist
 * and availability state, plus a size list whose entries nest their colours.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductObject implements Serializable {
    public String ProductId;
    public String StoreId;
    public String BrandName;
    public String isNew;
    public String Size;
    public String QualityType;
    public String Unit;
    public String UnitPrice;
    public String MinQty;
    public String ProductThumb;
    public String ProductName;
    public String ColorCode;
    public String ProductSKU;
    public String ProductShortDesc;
    public String ProductDesc;
    public String ProductImage;
    public String ProductTags;
    public String StoreName;
    /**
     * The ...Added fields hold a second set of id, quantity, unit and price values alongside the
     * base ones above.
     */
    public String productIdAdded;
    public String unitQtyAdded;
    public String unitAdded;
    public String priceAdded;
    public String OldUnitPrice;
    public String OldPriceAdded;

    public String PROD_IMAGE_PATH;
    public String PROD_IMAGE_PATH2;
    public String PROD_IMAGE_PATH3;

    /**
     * On construction qty starts at 0 and the isProductAdded and wishlist flags start false.
     */
    public int qty = 0;
    public boolean isProductAdded = false;
    public boolean wishlist = false;
    public String UnitQuantity;
    /**
     * isAvailable is a string while the two availability flags after it are booleans.
     */
    public String isAvailable;
    public boolean isSizeAvailable;
    public boolean isColorCodeAvailable;

    public ArrayList<ProductSizeObject> sizeList;
}
