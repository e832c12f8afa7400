/*
 * Serializable class with no fields, so its instances carry no data.
 */
package com.garreza.rajkalyani.parsers;

import java.io.Serializable;

public class LoginDataParser implements Serializable {
}
