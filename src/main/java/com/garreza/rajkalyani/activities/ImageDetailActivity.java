/*
 * Loads the image named by the "img" extra into the full-screen ImageView through the shared
 * Universal Image Loader instance, caching it in memory and on disk.
 */
package com.garreza.rajkalyani.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.garreza.rajkalyani.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows one product image full screen. The "img" extra is the image path relative to the site
 * root, as ProductDetailPagerAdapter passes it.
 */
public class ImageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ImageView imgDetail = (ImageView) findViewById(R.id.imgDetail);

        // The app logo stands in while loading, for an empty address and on failure; RGB_565 takes
        // 2 bytes per pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_app_logo).showImageForEmptyUri(R.drawable.ic_app_logo)
                .showImageOnFail(R.drawable.ic_app_logo).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The shared loader needs a configuration before displayImage; the library ignores a
        // repeated init on it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageLoader.displayImage("http://www.shop.example/" + getIntent().getStringExtra("img"), imgDetail, options);
    }
}
