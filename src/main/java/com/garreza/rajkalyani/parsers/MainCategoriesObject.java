/*
 * Top-level category record whose sub-categories nest in subCategoryList.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;
import java.util.List;

public class MainCategoriesObject implements Serializable {
    public String CategoryId;
    public String ParentId;
    public String CategoryName;
    public String CategoryImage;
    public String CategoryDesc;

    /**
     * isOpen starts false and subCategoryList starts null until something sets them.
     */
    public boolean isOpen;
    public List<SubCategoryObject> subCategoryList;
}
