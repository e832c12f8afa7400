/*
 * Child category linked to its parent through ParentId; unlike the top-level record, it holds
 * StoreId as an int.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;

public class SubCategoryObject implements Serializable {
    public String CategoryId;
    public String ParentId;
    public String CategoryName;
    public String CategoryImage;
    public String CategoryDesc;
    public int StoreId;
}
