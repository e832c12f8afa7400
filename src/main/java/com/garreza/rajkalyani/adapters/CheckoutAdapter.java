/*
 * Feeds the checkout list with one row per cart item, showing the product's name, its size in
 * grams, the unit price times the quantity, the line total and a thumbnail. The caller's list is
 * kept by reference. The quantity does not come from the row data: each bind looks it up through
 * DataManager, opening the store just before the lookup and closing it just after.
 */
package com.garreza.rajkalyani.adapters;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.data.DataManager;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.views.MyTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CheckoutAdapter extends BaseAdapter {

	/**
	 * Holds the row's child views so that recycled rows can skip the findViewById lookups.
	 */
	static class ViewHolder {
		MyTextView txtQty, txtProductName, txtPrice, txtSize;
		ImageView imgProduct;
	}

	private FragmentActivity context;
	/**
	 * The constructor replaces this with the caller's list, so the empty list is only a default.
	 */
	private List<CartData> list = new ArrayList<CartData>();
 
	private DataManager dataManager;

	public CheckoutAdapter(FragmentActivity context, List<CartData> list) {
		this.context = context;
		this.list = list;
		dataManager = new DataManager(context); 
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
		// The row id is simply the position, so an id follows the slot and not the item when the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		View rowView = convertView;

		// A null convertView means a new row: inflate it and cache its views in the tag. Otherwise
		// the recycled row's holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.checkout_row, parent, false);
			holder.txtQty = (MyTextView) rowView.findViewById(R.id.txtQty);
			holder.txtProductName = (MyTextView) rowView
					.findViewById(R.id.txtProductName);
			holder.txtPrice = (MyTextView) rowView.findViewById(R.id.txtPrice);
			holder.txtSize = (MyTextView) rowView.findViewById(R.id.txtSize);
			holder.imgProduct = (ImageView) rowView
					.findViewById(R.id.imgProduct);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtProductName.setText(list.get(position).ProductName);
		holder.txtProductName.setTextColor(Color.BLACK);
		holder.txtSize.setText(list.get(position).Size+" gm");
		// The store is opened and closed on every bind, and the lookup passes the literal "1"
		// together with the product id. The returned quantity must parse as an int, or
		// Integer.parseInt throws.
		dataManager.open();
		String pQty=dataManager.getProductQuantity("1", list.get(position).ProductId);
		dataManager.close();
		// For example, UnitPrice "25.5" with quantity "2" gives 51.0, shown as the rupee string, a
		// space, then "51.0".
		double price=Double.parseDouble(list.get(position).UnitPrice) * Integer.parseInt(pQty);
		holder.txtPrice.setText(context.getString(R.string.rupee)+" "+String.valueOf(price));
		holder.txtPrice.setTextColor(Color.BLACK);
		holder.txtQty.setText(context.getString(R.string.rupee)+" "+list.get(position).UnitPrice+" X "+pQty);
		holder.txtQty.setTextColor(Color.BLACK);


		// The thumbnail address is a fixed host prefix plus the row's ProductThumb, and the app
		// logo shows until Glide has loaded the image.
		Glide.with(context)
		.load("http://www.shop.example/"+list.get(position).ProductThumb)
		.placeholder(R.drawable.ic_app_logo)
		.into(holder.imgProduct);

		return rowView;
	}

}
