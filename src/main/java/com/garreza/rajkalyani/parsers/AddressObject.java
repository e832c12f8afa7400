/*
 * Address record with every field held as a String, made Serializable so instances can be written
 * and restored through Java serialization.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;

public class AddressObject implements Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String Address1;
    public String AddressId;
    public String AddressType;
    public String Address2;
    public String City;
    public String State;
    public String Name;
    public String CustomerId;
    public String ZIP;
    public String Mobile;
}
