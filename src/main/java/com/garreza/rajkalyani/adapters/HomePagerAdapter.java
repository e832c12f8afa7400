/*
 * Supplies the pages of a banner slider. Each page inflates a layout holding an image and a
 * progress bar. Universal Image Loader then fetches the banner from a fixed host prefix plus the
 * item's BannerImage path, and its callbacks show or hide the progress bar. The constructor sets
 * up the shared loader and the display options once for all pages. The page count comes from the
 * banner list, and because getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes
 * the ViewPager drop and rebuild all pages.
 */
package com.garreza.rajkalyani.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.parsers.BannerImagesDataParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

/**
 * 
 *         An Adapter class for Image Slider (Home) and No of Image Slider
 * 
 */
public class HomePagerAdapter extends PagerAdapter {
    Activity mContext;

    /**
     * Stored by the constructor, but getCount goes by the banner list size instead.
     */
    int noofsize = 5;

    List<BannerImagesDataParser> bannerImagesParser;

    DisplayImageOptions options;
    protected ImageLoader imageLoader;
    private View mCurrentView;

    LayoutInflater mLayoutInflater;

    public HomePagerAdapter(Activity context, int noofsize, List<BannerImagesDataParser> bannerImagesParser) {
        mContext = context;
        this.noofsize = noofsize;
        this.bannerImagesParser = bannerImagesParser;
        imageLoader = ImageLoader.getInstance();

        // The app logo covers loading, an empty URI and a failure. Images are cached both in
        // memory and on disk, and are decoded as RGB_565, which takes 2 bytes per pixel instead of
        // the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_app_logo)
                .showImageForEmptyUri(R.drawable.ic_app_logo)
                .showImageOnFail(R.drawable.ic_app_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The loader must be initialised before displayImage is called. ImageLoader is a
        // process-wide singleton, so this configuration is shared with every other user of it.
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(mContext));
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return bannerImagesParser.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        // Inflated with attachToRoot set to false because the view is added to the container
        // explicitly below. It is also returned as the page's key object.
        View view = mLayoutInflater.inflate(R.layout.home_pager_row, container, false);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);

        final ImageView ivBanner = view.findViewById(R.id.ivBanner);

        // The listener closes over this page's own progress bar, so each page toggles only its own
        // indicator even when several load at once.
        imageLoader.displayImage(
                "http://www.shop.example/"
                        + bannerImagesParser.get(position).BannerImage,
                ivBanner, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The progress bar is visible while loading and is hidden again on failure
                        // or on completion.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    // On cancellation the progress bar is left in whatever state it already had.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {
                    }
                });

        // PagerAdapter expects instantiateItem to add the page to the container itself; without
        // this the page would never appear.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, and the cast here requires the root of
        // home_pager_row to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the inflated view as the key, so identity
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no page keeps its place, so pages are destroyed
        // and re-instantiated on every data change.
        return POSITION_NONE;
    }
}
