/*
 * Shows the shop's main categories as RecyclerView cards, each with an upper-cased name and an
 * image loaded through Glide. Tapping a card opens SubCategoryActivity, passing the category's id
 * and name as extras. Items are identified only by position.
 */
package com.garreza.rajkalyani.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.SubCategoryActivity;
import com.garreza.rajkalyani.parsers.MainCategoriesObject;
import com.garreza.rajkalyani.parsers.SubCategoryObject;
import com.garreza.rajkalyani.views.ExpandableHeightGridView;
import com.garreza.rajkalyani.views.MyTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Used to inflate rows, run Glide and start the sub-category screen.
     */
    private Context context;
    /**
     * Held by reference; positions index straight into this list.
     */
    private List<MainCategoriesObject> listCategories;
    private List<SubCategoryObject> itemDataList;
    public DisplayMetrics metrices;
    boolean isSaved = false;

    /**
     * Only the card, name and image are looked up; the other field is never assigned here.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView card_main;
        MyTextView txtCategory;
        ImageView imgCategory;
        ExpandableHeightGridView gridSubCat;

        public ViewHolder(View v) {
            super(v);
            card_main = v.findViewById(R.id.card_main);
            txtCategory = v.findViewById(R.id.txtCategory);
            imgCategory = v.findViewById(R.id.imgCategory);
        }
    }

    public CategoryAdapter(Context context, List<MainCategoriesObject> list) {
        this.context = context;
        this.listCategories = list;
        // Display metrics are read once, from the context's resources, when the adapter is built.
        metrices = this.context.getResources().getDisplayMetrics();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_dashboard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // toUpperCase() uses the device's default locale, so the same name may upper-case
        // differently in some languages.
        holder.txtCategory.setText(listCategories.get(position).CategoryName.toUpperCase());
        System.out.println("category_name: " + listCategories.get(position).CategoryImage);
        // An empty CategoryImage skips loading and shows the placeholder. Any other value is a
        // path relative to the shop host.
        if (!listCategories.get(position).CategoryImage.equals("")) {
            Glide.with(context)
                    .load("http://www.shop.example/" + listCategories.get(position).CategoryImage)
                    .placeholder(R.drawable.ic_app_logo)
                    .into(holder.imgCategory);
        } else {
            Glide.clear(holder.imgCategory);
            holder.imgCategory.setImageResource(R.drawable.ic_app_logo);
        }
        // The position is captured at bind time and the listener is set again on each bind, so a
        // recycled card opens its current category.
        holder.card_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubCategoryActivity.class);
                // The sub-category screen receives the category under the keys categoryID and
                // categoryName.
                intent.putExtra("categoryID", listCategories.get(position).CategoryId);
                intent.putExtra("categoryName", listCategories.get(position).CategoryName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listCategories.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items move.
        return position;
    }

}
