/*
 * One banner entry; each @SerializedName maps its field to the JSON key of the same name when Gson
 * reads it.
 */
package com.garreza.rajkalyani.parsers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerImagesDataParser implements Serializable {
    @SerializedName("BannerId")
    public int BannerId;
    @SerializedName("StoreId")
    public int StoreId;
    @SerializedName("BannerImage")
    public String BannerImage;
}
