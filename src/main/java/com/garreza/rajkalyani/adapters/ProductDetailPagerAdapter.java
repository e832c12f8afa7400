/*
 * Pages through product images in a ViewPager, one page per path in the list. Each page is
 * inflated from home_pager_row and shows a progress bar while Universal Image Loader fetches the
 * base address plus that path. Tapping a page opens ImageDetailActivity with the raw path in the
 * "img" extra. The constructor sets the display options and initialises the library's shared
 * ImageLoader before any page is built. instantiateItem adds the page view to the container and
 * returns that same view as the page key, and isViewFromObject and destroyItem depend on this.
 */
package com.garreza.rajkalyani.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.ImageDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class ProductDetailPagerAdapter extends PagerAdapter {

    private View mCurrentView;
    Activity mContext;
    int noofsize = 5;


    LayoutInflater mLayoutInflater;
    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    List<String> bannerImagesParser;

    public ProductDetailPagerAdapter(Activity mContext, int noofsize, List<String> img) {
        this.mContext = mContext;
        this.noofsize = noofsize;
        this.bannerImagesParser = img;
        // getInstance returns Universal Image Loader's process-wide singleton, and the init call
        // below configures it with default settings.
        imageLoader = ImageLoader.getInstance();
        // The logo shows while loading, for an empty URI and on failure. Images are cached in
        // memory and on disk. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888,
        // which halves bitmap memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_app_logo).showImageForEmptyUri(R.drawable.ic_app_logo)
                .showImageOnFail(R.drawable.ic_app_logo).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));


        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count equals the size of the image list, so that list must be non-null when the
        // pager first asks for the count.
        return bannerImagesParser.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page view itself as the key, an identity check is
        // enough to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View itemView = mLayoutInflater.inflate(R.layout.home_pager_row, container, false);

        // These are final so the anonymous loading listener below can capture them.
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        final ImageView ivBanner = (ImageView) itemView.findViewById(R.id.ivBanner);
        String url = "http://www.shop.example/" + bannerImagesParser.get(position);
        System.out.println("product_banner: " + bannerImagesParser.get(position));
        // The progress bar is shown when loading starts and hidden on completion or failure; a
        // cancelled load leaves it unchanged, and progress updates are ignored.
        imageLoader.displayImage(url, ivBanner, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });

        // The extra carries the path without the base address, and the captured position makes
        // each page open its own image.
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageDetailActivity.class);
                intent.putExtra("img", bannerImagesParser.get(position));
                mContext.startActivity(intent);
            }
        });
        //Add the newly created View to the ViewPager
        container.addView(itemView);

        // Return the View
        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged the ViewPager drops and rebuilds every page.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so this cast requires
        // home_pager_row's root to be a LinearLayout, or it throws ClassCastException.
        container.removeView((LinearLayout) object);
    }


}
