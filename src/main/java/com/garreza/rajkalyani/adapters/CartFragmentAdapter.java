/*
 * Cart list adapter for any FragmentActivity, built like the activity cart adapter but with its
 * own DataManager. Each bind reads the product's quantity from the local store, then shows
 * subtotal, name and unit price. Removing an item and picking a new quantity are both handed to an
 * OnListButtonListener. Thumbnails load through Glide into a box sized from the screen's width and
 * height. Unlike the activity adapter, rows have no size or colour line.
 */
package com.garreza.rajkalyani.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.data.DataManager;
import com.garreza.rajkalyani.interfaces.OnListButtonListener;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.views.MyTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CartFragmentAdapter extends BaseAdapter {

	/**
	 * Any FragmentActivity can host the list; it is used for inflating, strings, Glide and the
	 * DataManager.
	 */
	private FragmentActivity context;
	/**
	 * Empty until setList is called, so getCount starts at 0.
	 */
	private List<CartData> list = new ArrayList<>();
	private int lastFocussedPosition = -1;
	private Handler handler = new Handler();
	private OnListButtonListener listBtnListener;
	/**
	 * A store of the adapter's own, built on the passed activity; it is opened and closed around
	 * each lookup.
	 */
	private DataManager dataManager;
	private DisplayMetrics metrices;

	public CartFragmentAdapter(FragmentActivity context, OnListButtonListener listener) {
		this.context = context;
		this.listBtnListener = listener;
		dataManager = new DataManager(context);
		metrices = new DisplayMetrics();
	}

	/**
	 * Replaces the list reference and redraws the rows.
	 */
	public void setList(List<CartData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the list the adapter reads, not a copy.
	 */
	public List<CartData> getList() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View rView = convertView;
		// A row is inflated only when there is no recycled view to reuse.
		if (rView == null) {
			holder = new ViewHolder();
			rView = context.getLayoutInflater().inflate(R.layout.activity_cart_listitem, parent, false);
			holder.imgProduct = rView.findViewById(R.id.imgProductImage);
			holder.txtName = rView.findViewById(R.id.txtProductName);
			holder.txtMRP = rView.findViewById(R.id.txtProductMRP);
			holder.imgRemove = rView.findViewById(R.id.imgRemove);
			holder.tvQtyChoose = rView.findViewById(R.id.tvQtyChoose);
			holder.txtSubTotal = rView.findViewById(R.id.txtSubTotal);
			holder.rlQty = rView.findViewById(R.id.rlQty);
			holder.rl_row = rView.findViewById(R.id.rl_row);
			rView.setTag(holder);
		} else {
			holder = (ViewHolder) rView.getTag();
		}
		dataManager.open();
		// Quantity is looked up by the key "1" and the row's product id.
		String qty = dataManager.getProductQuantity("1",list.get(position).ProductId);
		dataManager.close();

		// Both values must be integer text, e.g. quantity "2" and price "499" give 998.
		int subTotal = Integer.parseInt(qty) * Integer.parseInt(list.get(position).UnitPrice);
		holder.txtSubTotal.setText("Sub Total: "+context.getString(R.string.rupee) +String.valueOf(subTotal));
		holder.tvQtyChoose.setText(qty);
		holder.txtName.setText(list.get(position).ProductName);
		holder.txtName.setTextColor(Color.BLACK);
		holder.txtMRP.setText(context.getString(R.string.rupee) + list.get(position).UnitPrice);
		holder.txtMRP.setTextColor(Color.BLACK);

		// Set again on each bind so the dialog acts on the row's current position.
		holder.imgRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder((context));
				dialog.setMessage("Are you sure you want to remove this item?");
				dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Removal is sent as (position, false, true, false, false, "0").
						listBtnListener.onButtonClicked(position, false, true, false, false,"0");
					}

				});
				dialog
						.setNegativeButton("No", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = dialog.create();
				alert.show();
			}
		});

		// image takes 20% of screen width and 12% of screen height
		DisplayMetrics metrics = holder.imgProduct.getResources().getDisplayMetrics();
		double screenHeight = metrics.heightPixels;
		double screenwidth = metrics.widthPixels;

		ViewGroup.LayoutParams params = holder.imgProduct.getLayoutParams();
		// Width and height come from one DisplayMetrics, e.g. 1080 by 1920 px gives 216 by 230 px
		// after the int cast drops 230.4's fraction.
		params.width = (int) ((screenwidth * 20) / 100);
		// getLayoutParams returns the same object both times, so one params object receives both
		// width and height.
		ViewGroup.LayoutParams params1 = holder.imgProduct.getLayoutParams();
		params1.height = (int) ((screenHeight * 12) / 100);

		// An empty thumbnail path shows the placeholder, after clearing any load still pending for
		// the recycled row. Other paths are relative to the shop host.
		if (!list.get(position).ProductThumb.equals("")) {
			// Glide loads into whatever size the view was given above; no resize is requested.
			Glide.with(context)
					.load("http://www.shop.example/"+list.get(position).ProductThumb)
					.placeholder(R.drawable.ic_app_logo)
					.into(holder.imgProduct);
		} else {
			// Clearing first stops a load still pending for this recycled view from replacing the
			// placeholder.
			Glide.clear(holder.imgProduct);
			holder.imgProduct.setImageResource(R.drawable.ic_app_logo);
		}

		// Tapping the quantity area opens the quantity popup for this row.
		holder.rlQty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQtyValue(holder, position);
			}
		});

		return rView;
	}

	static class ViewHolder {
		ImageView imgProduct, imgRemove;
		MyTextView txtMRP, txtName, tvQtyChoose, txtSubTotal;
		RelativeLayout rlQty, rl_row;
	}

	/**
	 * Anchors a popup from popup_menu at the quantity area. The chosen title becomes the quantity
	 * and must parse as an integer. The row's text is updated in place before the listener gets
	 * the new quantity.
	 */
	private void showQtyValue(final ViewHolder holder, final int position) {
		PopupMenu popup = new PopupMenu(context, holder.rlQty);
		//Inflating the Popup using xml file
		popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				holder.tvQtyChoose.setText(item.getTitle());
				// The quantity is read back from the view and trimmed before it is parsed.
				String qty = holder.tvQtyChoose.getText().toString().trim();
				int subTotal = Integer.parseInt(qty) * Integer.parseInt(list.get(position).UnitPrice);
				holder.txtSubTotal.setText("Sub Total: "+context.getString(R.string.rupee) +String.valueOf(subTotal));
				// The second argument is true here, which sets a quantity change apart from a
				// removal.
				listBtnListener.onButtonClicked(position, true, false, false, false,qty);
				return true;
			}
		});
		popup.show();//showing popup menu
	}

}
