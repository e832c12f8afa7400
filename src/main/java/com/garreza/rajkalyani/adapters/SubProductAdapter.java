/*
 * Builds the rows of a product grid shown by SubProductActivity: each row shows the upper-cased
 * name, the wholesale price, the unit price struck through, an optional savings line, a thumbnail
 * and a heart icon. Two lists are kept: `list` is what the view shows, and `tempArrayList` holds
 * every product received so far. `filter` rebuilds `list` from the full copy, and `addPage`
 * appends to both while keeping the last filter. Tapping a card opens ProductDetailNewActivity
 * with the product's fields as extras. Tapping the heart sends the new wishlist state to
 * ProductServices on a worker thread and flips the item's flag.
 */
package com.garreza.rajkalyani.adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.ProductDetailNewActivity;
import com.garreza.rajkalyani.activities.SubProductActivity;
import com.garreza.rajkalyani.parsers.ProductsDataObjects;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.webCalls.ProductServices;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubProductAdapter extends BaseAdapter {

    private ProgressDialog pDialog;
    /**
     * Used for inflating rows, reading strings, Glide loads, starting activities and reaching the
     * activity's `prefManager`.
     */
    private SubProductActivity context;
    /**
     * Rows shown by the view. `filter` and `addPage` change this object in place, so the list
     * passed to the constructor or to `setList` changes with it.
     */
    private List<ProductsDataObjects> list;
    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the `findViewById`
     * lookups.
     */
    static class ViewHolder {
        CardView cv;
        MyTextView txtName;
        MyTextView txtQuality;
        MyTextView txtProductUnitQuantity;
        MyTextView txtMRP;
        MyTextView txtMRPOffer;
        MyTextView txtProductSaved;
        ImageView imgProduct;
        ImageView imgFav;
    }

    private String categoryId;
    /**
     * Read again from preferences on every `getView`; the heart click handler reads this field
     * when it runs.
     */
    private int cust_Id;


    /**
     * Full, unfiltered copy that `filter` draws from. It is filled only by the constructor and
     * `addPage`.
     */
    private List<ProductsDataObjects> tempArrayList;
    /**
     * Last filter text, already lower-cased. It starts empty, and every name contains the empty
     * string, so pages added before any filter are all shown.
     */
    private String filterText = "";

    /**
     * Copies the initial data into the full list so that later filtering of `list` can restore the
     * products it removes.
     */
    public SubProductAdapter(SubProductActivity context, List<ProductsDataObjects> listData, String categoryId) {
        this.context = context;
        this.list = listData;
        this.categoryId = categoryId;
        tempArrayList = new ArrayList<>();
        tempArrayList.addAll(listData);
    }

    /**
     * Replaces only the shown list; `tempArrayList` is left as it is, so a later `filter` call
     * draws from the earlier products.
     */
    public void setList(List<ProductsDataObjects> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ProductsDataObjects> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across filtering.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = view;
        // A new row is inflated only when there is no recycled view; otherwise the holder is taken
        // back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_subproducts_list, parent, false);

            holder.cv = rowView.findViewById(R.id.cv);
            holder.imgProduct = rowView.findViewById(R.id.imgProductImage);
            holder.imgFav = rowView.findViewById(R.id.imgFav);

            holder.txtName = rowView.findViewById(R.id.txtProductName);
            holder.txtMRP = rowView.findViewById(R.id.txtProductMRP);
            holder.txtMRPOffer = rowView.findViewById(R.id.txtProductMRPOffer);
            holder.txtProductSaved = rowView.findViewById(R.id.txtProductSaved);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.txtName.setText(list.get(position).ProductName.toUpperCase());
        // The main price is the wholesale price, while `UnitPrice` is shown beside it with a
        // strike-through. Both are prefixed by the rupee string resource.
        holder.txtMRP.setText(context.getString(R.string.rupee) + list.get(position).PROD_UNIT_PRICE_WHOLSALE);

        holder.txtMRPOffer.setText(context.getString(R.string.rupee) + list.get(position).UnitPrice);
        // `setPaintFlags` replaces every paint flag with strike-through alone.
        holder.txtMRPOffer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The savings line is hidden when `SAVED_ON` is null or "0". Both branches set visibility
        // because a recycled row keeps its old state. Example: `SAVED_ON` "20" with
        // `PERCENT_DISCOUNT` "10" gives "Save " + rupee + "20 (10%)".
        if(list.get(position).SAVED_ON == null || list.get(position).SAVED_ON.equals("0"))
        {
              holder.txtProductSaved.setVisibility(View.GONE);
        }
        else
        {
            holder.txtProductSaved.setVisibility(View.VISIBLE);
            holder.txtProductSaved.setText("Save "+ context.getString(R.string.rupee)+list.get(position).SAVED_ON+" ("+list.get(position).PERCENT_DISCOUNT+"%)");

        }

        // Calculate height, width of ImageView and card from the screen size
        double heightImage = holder.imgProduct.getResources().getDisplayMetrics().heightPixels;
        double widthImage = holder.imgProduct.getResources().getDisplayMetrics().widthPixels;
        // Sizes come from the screen, not the layout. On a 1080x1920 screen the image is 486x384
        // pixels (45% width, 20% height) and the card is 529x576 pixels (49% width, 30% height,
        // truncated by the int cast).
        holder.imgProduct.getLayoutParams().width = (int) (widthImage * 45 / 100);
        holder.imgProduct.getLayoutParams().height = (int) (heightImage * 20 / 100);

        double heightCard = holder.cv.getResources().getDisplayMetrics().heightPixels;
        double widthCard = holder.cv.getResources().getDisplayMetrics().widthPixels;
        holder.cv.getLayoutParams().width = (int) (widthCard * 49 / 100);
        holder.cv.getLayoutParams().height = (int) (heightCard * 30 / 100);

        // A non-empty thumbnail path is appended to a fixed base address and loaded with the app
        // logo as placeholder.
        if(!list.get(position).ProductThumb.equals(""))
        {
            Glide.with(context).load("http://www.shop.example/"+list.get(position).ProductThumb).placeholder(R.drawable.ic_app_logo).into(holder.imgProduct);

        }
        else
        {
            // Cancels any load still pending on this recycled view, so an earlier product's image
            // cannot land here after the logo is set.
            Glide.clear(holder.imgProduct);
            holder.imgProduct.setImageResource(R.drawable.ic_app_logo);
        }

        // The listener is set again on every bind, so it always captures the position this row
        // currently shows.
        holder.cv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Passes the product's fields as extras, so the detail screen starts without
                // fetching them again.
                Intent intent=new Intent(context,ProductDetailNewActivity.class);
                intent.putExtra("product_id",list.get(position).ProductId);
                intent.putExtra("product_name",list.get(position).ProductName);
                intent.putExtra("product_image",list.get(position).ProductThumb);
                intent.putExtra("product_price",list.get(position).UnitPrice);
                intent.putExtra("product_wholesale",list.get(position).PROD_UNIT_PRICE_WHOLSALE);
                intent.putExtra("product_saved",list.get(position).SAVED_ON);
                intent.putExtra("product_discount",list.get(position).PERCENT_DISCOUNT);
                intent.putExtra("product_des",list.get(position).product_desc);
                intent.putExtra("isFav",list.get(position).IS_WISHLISTED);
                context.startActivity(intent);

            }
        });

        // The preference store is opened, read and closed around each lookup, in that order.
        context.prefManager.connectDB();
        cust_Id=context.prefManager.getInt("Cust_id");
        context.prefManager.closeDB();

        // The icon follows the item's flag on every bind, because a recycled row may hold another
        // product's icon.
        if (list.get(position).IS_WISHLISTED) {
            holder.imgFav.setImageResource(R.drawable.ic_heart_filled);
        } else {
            holder.imgFav.setImageResource(R.drawable.ic_heart_outline);
        }

        // Asks the server for the opposite of the current flag. The flag is flipped in the list at
        // once, without waiting for the request. The icon changes only after the service call
        // returns without an exception.
        holder.imgFav.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (list.get(position).IS_WISHLISTED) {
                    updateFavStatus(list.get(position).ProductId,cust_Id,false, holder.imgFav);
                } else {
                    updateFavStatus(list.get(position).ProductId,cust_Id,true, holder.imgFav);
                }
                list.get(position).IS_WISHLISTED = !list.get(position).IS_WISHLISTED;
            }
        });
        return rowView;
    }

    /**
     * Lower-cases the query with the default locale, stores it for `addPage`, then refills `list`
     * from the full copy with a case-insensitive substring match. Example: "RICE" becomes "rice"
     * and keeps "Basmati Rice". An empty query restores every product.
     */
    public void filter(String charText){
        charText = charText.toLowerCase(Locale.getDefault());
        filterText = charText;
        list.clear();
        if(charText.length()==0){
            list.addAll(tempArrayList);
        }
        else {
            for (ProductsDataObjects product : tempArrayList){
                if(product.ProductName.toLowerCase(Locale.getDefault()).contains(charText)){
                    list.add(product);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** A page that arrives goes into the full copy; its products that match the filter are shown after the others. */
    public void addPage(List<ProductsDataObjects> page) {
        tempArrayList.addAll(page);
        for (ProductsDataObjects product : page) {
            // Uses the same lower-cased substring test as `filter`, so a page added while a filter
            // is active shows only its matching products.
            if (product.ProductName.toLowerCase(Locale.getDefault()).contains(filterText)) {
                list.add(product);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Shows a cancelable progress dialog, then runs the blocking service call on a new thread. On
     * success it posts the icon change to the view's UI queue. Exceptions are only printed, and
     * the icon stays as it was. The dialog is closed in `finally` either way. Each call replaces
     * the `pDialog` field.
     */
    private void updateFavStatus(final String productId,final int cust_Id,final  boolean favStatus, final ImageView imgFav)
    {

        pDialog =new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                try
                {
                    ProductServices.UpdateFavStatus(productId,cust_Id,favStatus);
                    // Views may only be changed on the UI thread
                    imgFav.post(new Runnable() {
                        @Override
                        public void run() {
                            if (favStatus)
                            {
                                imgFav.setImageResource(R.drawable.ic_heart_filled);
                            }
                            else
                            {
                                imgFav.setImageResource(R.drawable.ic_heart_outline);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally
                {
                    pDialog.dismiss();
                }
            }
        };
        thread.start();
    }
}
