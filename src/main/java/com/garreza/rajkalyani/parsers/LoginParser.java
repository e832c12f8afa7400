/*
 * Gson target that reads only the capitalised Status and Message keys; Gson skips any other keys
 * in the response.
 */
package com.garreza.rajkalyani.parsers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginParser implements Serializable {
    @SerializedName("Status")
    public boolean Status;
    @SerializedName("Message")
    public String Message;
}
