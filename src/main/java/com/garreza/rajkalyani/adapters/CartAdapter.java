/*
 * Fills the cart list in CartProductsActivity from a list of CartData. Each row's quantity comes
 * from the activity's dataManager, looked up by product id, not from CartData. The subtotal is
 * that quantity times UnitPrice. Removing an item and picking a new quantity from a popup are both
 * passed to an OnListButtonListener, which decides what happens to the cart. Thumbnails load
 * through Picasso as squares one fifth of the screen width.
 */
package com.garreza.rajkalyani.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.CartProductsActivity;
import com.garreza.rajkalyani.interfaces.OnListButtonListener;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.views.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends BaseAdapter {

	/**
	 * The host activity supplies the inflater, dataManager, metrices and string resources.
	 */
	private CartProductsActivity context;
	/**
	 * Starts empty, so getCount returns 0 until setList is called.
	 */
	private List<CartData> list = new ArrayList<CartData>();
	private int lastFocussedPosition = -1;
	private Handler handler = new Handler();
	private OnListButtonListener listBtnListener;

	public CartAdapter(CartProductsActivity context, OnListButtonListener listener) {
		this.context = context;
		this.listBtnListener = listener;
	}

	/**
	 * Replaces the list reference and redraws every visible row.
	 */
	public void setList(List<CartData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list object the adapter reads from, not a copy.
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
		// A row is inflated only when there is no recycled view; otherwise the holder stored in
		// its tag is reused.
		if (rView == null) {
			holder = new ViewHolder();
			rView = context.getLayoutInflater().inflate(R.layout.activity_cart_listitem, parent, false);
			holder.imgProduct = rView.findViewById(R.id.imgProductImage);
			holder.txtName = rView.findViewById(R.id.txtProductName);
			holder.txtMRP = rView.findViewById(R.id.txtProductMRP);
			holder.imgRemove = rView.findViewById(R.id.imgRemove);
			holder.tvQtyChoose = rView.findViewById(R.id.tvQtyChoose);
			holder.txtSubTotal = rView.findViewById(R.id.txtSubTotal);
			holder.txtProductSize = rView.findViewById(R.id.txtProductSize);
			holder.rlQty = rView.findViewById(R.id.rlQty);
			rView.setTag(holder);
		} else {
			holder = (ViewHolder) rView.getTag();
		}
		// The store is opened and closed around each row's quantity lookup, so every bind does one
		// query.
		context.dataManager.open();
		String qty =context.dataManager.getProductQuantity("1",list.get(position).ProductId);
		context.dataManager.close();
		// Quantity and UnitPrice must both be integer text, e.g. quantity "3" and price "250" give
		// 750, shown after "Sub Total: " and the rupee string.
		int subTotal = Integer.parseInt(qty) * Integer.parseInt(list.get(position).UnitPrice);
		holder.txtSubTotal.setText("Sub Total: "+context.getString(R.string.rupee) +String.valueOf(subTotal));
		holder.tvQtyChoose.setText(qty);
		holder.txtName.setText(list.get(position).ProductName);
		holder.txtName.setTextColor(Color.BLACK);
		holder.txtMRP.setText(context.getString(R.string.rupee) + list.get(position).UnitPrice);
		holder.txtMRP.setTextColor(Color.BLACK);

		// An empty Size hides the size line; otherwise size and colour are trimmed and joined,
		// e.g. "Size: M , Red".
		if(list.get(position).Size.equals("")){
			holder.txtProductSize.setVisibility(View.GONE);
		}
		else {
			// Made visible again because a recycled row may have been hidden by an earlier bind.
			holder.txtProductSize.setVisibility(View.VISIBLE);
			holder.txtProductSize.setText("Size: "+list.get(position).Size.trim()+" , "+list.get(position)._color.trim());
		}

		// Set again on each bind so that a recycled row reports its current position.
		holder.imgRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder((context));
				dialog.setMessage("Are you sure you want to remove this item?");
				dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Removal is sent as (position, false, true, false, false, "0"); the
						// quantity popup sends true as the second argument instead.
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
		// Square side is one fifth of the screen width, e.g. 1080 px wide gives 216 px.
		int imgWidth = (context.metrices.widthPixels)/5;
		holder.imgProduct.requestLayout();
		holder.imgProduct.getLayoutParams().width = imgWidth;
		holder.imgProduct.getLayoutParams().height = imgWidth;

		// An empty thumbnail path shows the placeholder, after cancelling any load still pending
		// for the recycled row.
		if (!list.get(position).ProductThumb.equals("")) {
			// Picasso resizes the image to the same square the view was given.
			Picasso.with(context).load("http://www.shop.example/"+list.get(position).ProductThumb).resize(imgWidth, imgWidth)
					.placeholder(R.drawable.ic_app_logo).into(holder.imgProduct);
		} else {
			// Cancelling first stops an earlier load for this recycled view from replacing the
			// placeholder.
			Picasso.with(context).cancelRequest(holder.imgProduct);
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
		MyTextView txtMRP, txtName, tvQtyChoose, txtSubTotal, txtProductSize;
		RelativeLayout rlQty;
	}

	/**
	 * Anchors a popup menu from popup_menu at the row's quantity area. The chosen item's title
	 * becomes the new quantity and must be integer text. Only this row's quantity and subtotal
	 * views change; the list and the stored quantity stay as they were until the listener acts on
	 * the new value.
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
				// The new quantity goes to the listener as text.
				listBtnListener.onButtonClicked(position, true, false, false, false,qty);
				return true;
			}
		});
		popup.show();//showing popup menu
	}

}
