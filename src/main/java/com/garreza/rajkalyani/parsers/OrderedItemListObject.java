/*
 * Serializable ordered item in which ProductID and Quantity are ints while the unit price and
 * total stay strings.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;

public class OrderedItemListObject implements Serializable {
    public int ProductID;
    public String ProductName;
    public String ProductDescription;
    public String ImagePath;
    public int Quantity;
    public String TotalAmt;
    public String UnitPrice;
}
