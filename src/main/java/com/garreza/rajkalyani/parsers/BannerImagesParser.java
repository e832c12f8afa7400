/*
 * Gson target for a banner response; unlike the store and login parsers, its status and message
 * keys are lowercase.
 */
package com.garreza.rajkalyani.parsers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BannerImagesParser  implements Serializable {
    @SerializedName("status")
    public boolean status;
    @SerializedName("Data")
    public List<BannerImagesDataParser> Data;
    @SerializedName("message")
    public String message;
}
