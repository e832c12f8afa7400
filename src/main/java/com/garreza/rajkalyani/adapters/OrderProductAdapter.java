/*
 * Fills ListView-style rows for ordered products. Each row shows the product name, a "unit price x
 * quantity" line, the line total, and a product image loaded with Glide. Amounts carry the rupee
 * string resource as a prefix. setList swaps the whole backing list and triggers a redraw. getView
 * reuses row views through a ViewHolder kept in the view's tag, so the child lookups run only when
 * a row is first inflated.
 */
package com.garreza.rajkalyani.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.parsers.OrderedItemListObject;
import com.garreza.rajkalyani.views.MyTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before setList runs; setList must get a non-null list,
	 * because getCount calls size on it.
	 */
	private List<OrderedItemListObject> list = new ArrayList<OrderedItemListObject>();
	private Activity context;

	public OrderProductAdapter(Activity context) {
		this.context = context;
	}

	public void setList(List<OrderedItemListObject> list) {

		this.list = list;
		// Makes the attached list view ask for the count and rows again, so they reflect the new
		// list.
		notifyDataSetChanged();
	}

	public List<OrderedItemListObject> getList() {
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {

			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.row_ordered_product, parent, false);
			holder.lty = (RelativeLayout) view.findViewById(R.id.lty);
			holder.tvProductName = (MyTextView) view.findViewById(R.id.tvProductName);
			holder.tvTotalProducts = (MyTextView) view.findViewById(R.id.tvTotalProducts);
			holder.tvProductTotalPrice = (MyTextView) view.findViewById(R.id.tvProductTotalPrice);
			holder.txtSize = (MyTextView) view.findViewById(R.id.txtSize);
			holder.ivProductImage = (ImageView) view.findViewById(R.id.ivProductImage);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		// Screen height in pixels is used so the image is sized as a share of the display, not of
		// the row.
		int height = holder.lty.getResources().getDisplayMetrics().heightPixels;
		holder.tvProductName.setText(list.get(position).ProductName);

		// For example, a unit price of 250 and a quantity of 2 read as the rupee string, then "250
		// x 2"; the total beside it comes from TotalAmt and is not computed here.
		holder.txtSize.setText(context.getString(R.string.rupee) +" "+list.get(position).UnitPrice+" x "+list.get(position).Quantity);
		holder.tvProductTotalPrice.setText(context.getString(R.string.rupee)+" "+list.get(position).TotalAmt);

		// The image path is appended to a fixed base address, and the logo placeholder shows until
		// Glide finishes loading.
		Glide.with(context).load("http://www.shop.example/"+list.get(position).ImagePath) .placeholder(R.drawable.ic_app_logo)
				.into(holder.ivProductImage);
		// Both sides are set to 10% of the screen height, so the image is square; on a
		// 1920-pixel-high screen, 10 * 1920 / 100 gives 192 by 192.
		holder.ivProductImage.getLayoutParams().height = 10 * height / 100;

		holder.ivProductImage.getLayoutParams().width = 10 * height / 100;


		return view;
	}

	static class ViewHolder {
		RelativeLayout lty;
		MyTextView tvProductName, tvTotalProducts, tvProductTotalPrice, txtSize;

		ImageView ivProductImage;

	}

}
