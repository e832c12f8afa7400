package com.garreza.rajkalyani.parsers;

import java.util.ArrayList;

/**
 * prodColorList is null until assigned.
 */
public class ProductSizeObject {
    public int SIZE_ID;
    public String SIZE_NAME;
    public ArrayList<ProductColorObj> prodColorList;
}
