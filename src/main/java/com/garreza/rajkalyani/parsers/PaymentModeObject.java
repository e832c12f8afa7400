/*
 * Payment option with a string id and name plus an int image id.
 */
package com.garreza.rajkalyani.parsers;

public class PaymentModeObject {
    public String id;
    public String name;
    public int imagId;
}
