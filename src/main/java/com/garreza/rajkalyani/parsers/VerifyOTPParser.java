/*
 * Gson target for lowercase status and message keys, the same casing as the banner response rather
 * than the login one.
 */
package com.garreza.rajkalyani.parsers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyOTPParser implements Serializable {
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;
}
