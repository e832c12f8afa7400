/*
 * A size option that carries the colours offered for it in prodColorList.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSizeObject implements Serializable {
    public int SIZE_ID;
    public String SIZE_NAME;
    public ArrayList<ProductColorObj> prodColorList;
}
