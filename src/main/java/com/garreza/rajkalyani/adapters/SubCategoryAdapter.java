/*
 * Shows subcategory cards, each with the category name in upper case and an image, both sized as
 * fixed shares of the screen. Tapping a card opens SubProductActivity with the category name and
 * id. Rows are recycled through a ViewHolder kept in the view's tag. A recycled row may still have
 * an image request from the item it showed earlier, so both image branches replace whatever the
 * row last displayed.
 */
package com.garreza.rajkalyani.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.SubProductActivity;
import com.garreza.rajkalyani.parsers.SubCategoryObject;
import com.garreza.rajkalyani.views.MyTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {
    private Context context;
    private DisplayMetrics metrics;
    private List<SubCategoryObject> listCategories;

    public SubCategoryAdapter(Context context,
                              List<SubCategoryObject> listCategories) {
        this.context = context;
        this.listCategories = listCategories;
        metrics = new DisplayMetrics();
    }

    @Override
    public int getCount() {
        return listCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return listCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.row_subcategory_items, parent, false);
            holder.cv = (CardView) view.findViewById(R.id.cv);
            holder.txtSubCategoryName = (MyTextView) view.findViewById(R.id.txtSubCategoryName);
            holder.imgCategoryImage = (ImageView) view.findViewById(R.id.imgCategoryImage);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();


        // CategoryName must be non-null; toUpperCase with no locale argument follows the device's
        // default locale.
        holder.txtSubCategoryName.setText(listCategories.get(position).CategoryName.toUpperCase());

        // Doubles keep the fractions of the percentage math until the final int casts, which
        // truncate.
        double height = holder.imgCategoryImage.getResources().getDisplayMetrics().heightPixels;
        double width = holder.imgCategoryImage.getResources().getDisplayMetrics().widthPixels;

        // On a 1080 by 1920 screen the image gets 1080 * 45 / 100 = 486 pixels wide and 1920 * 18
        // / 100 = 345.6, cut to 345, high.
        holder.imgCategoryImage.getLayoutParams().width = (int) (width * 45 / 100);
        holder.imgCategoryImage.getLayoutParams().height = (int) (height * 18 / 100);
        double heightCard = holder.cv.getResources().getDisplayMetrics().heightPixels;
        double widthCard = holder.cv.getResources().getDisplayMetrics().widthPixels;

        // On the same screen the card is 1080 * 49 / 100 = 529.2, cut to 529, wide and 1920 * 23 /
        // 100 = 441.6, cut to 441, high; two cards together take 98% of the screen width.
        holder.cv.getLayoutParams().width = (int) (widthCard * 49 / 100);
        holder.cv.getLayoutParams().height = (int) (heightCard * 23 / 100);
        // Each bind sets a new listener that replaces the one from the row's previous item, and it
        // reads the list at the captured position when clicked.
        holder.cv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SubProductActivity.class);
                i.putExtra("CategoryName", listCategories.get(position).CategoryName);
                i.putExtra("categoryId", listCategories.get(position).CategoryId);
                context.startActivity(i);
            }
        });
        // CategoryImage must not be null. An empty value skips loading and shows the placeholder.
        if (!listCategories.get(position).CategoryImage.equals("")) {

            Glide.with(context).load("http://www.shop.example/" + listCategories.get(position).CategoryImage).placeholder(R.drawable.ic_app_logo)
                    .into(holder.imgCategoryImage);
        } else {
            // Clearing cancels any load still pending for this recycled view, so a late result
            // from its earlier item cannot replace the placeholder set next.
            Glide.clear(holder.imgCategoryImage);
            holder.imgCategoryImage.setImageResource(R.drawable.ic_app_logo);
        }


        return view;
    }

    /**
     * Holds the card, name and image views found when a row is first inflated, so later binds skip
     * the lookups.
     */
    public class ViewHolder {

        CardView cv;
        MyTextView txtSubCategoryName;
        ImageView imgCategoryImage;

    }


}
