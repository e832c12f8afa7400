/*
 * Product variant whose ids, MRP and offer are ints while the unit quantity stays a string.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;

public class ProductDetailsObject implements Serializable {
    public int PRODUCT_DETAIL_ID;
    public String UNIT;
    public int PRODUCT_ID;
    public String UNIT_QUANTITY;
    public int PRODUCT_MRP;
    public int PRODUCT_OFFER;
}
