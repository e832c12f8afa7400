/*
 * Colour choice tied to a product detail id and a size id, with an availability flag.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;

public class ProductColorObj implements Serializable {
    public int PRODUCT_DETAIL_ID;
    public int SIZE_ID;
    public String COLOR;
    public boolean PRODUCT_AVAILABLE;
}
