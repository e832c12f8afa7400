/*
 * Binds wishlist products to card rows showing name, two prices, an optional saving line, a
 * thumbnail and a heart icon. Tapping a card opens the product detail screen with the product's
 * fields as extras. Tapping the heart passes the product id to the OnFavClick listener. setList
 * keeps the given list for display and also takes a separate full copy. filter rebuilds the
 * displayed list from that copy using a case-insensitive match on product name.
 */
package com.garreza.rajkalyani.adapters;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.ProductDetailNewActivity;
import com.garreza.rajkalyani.interfaces.OnFavClick;
import com.garreza.rajkalyani.parsers.ProductsDataObjects;
import com.garreza.rajkalyani.views.MyTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyWishListAdapter extends BaseAdapter
{
	private FragmentActivity context;
	/**
	 * The displayed list: the caller's own object, cleared and refilled in place by filter. It is
	 * null until setList is called, so getCount throws before then.
	 */
	private List<ProductsDataObjects> list;
	/**
	 * The full product set, copied at setList, which filter always rebuilds from.
	 */
	private List<ProductsDataObjects> tempArrayList;
	private OnFavClick onFavClick;
	

	public MyWishListAdapter(FragmentActivity context, OnFavClick onFavClick)
	{
		this.context = context;
		this.onFavClick = onFavClick;
	}
	
	public void setList(List<ProductsDataObjects> list) 
	{
		this.list = list;
		tempArrayList = new ArrayList<ProductsDataObjects>();
		tempArrayList.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<ProductsDataObjects> getList()
	{
		return list;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		final ViewHolder holder;
		
		if (convertView == null)
		{
			holder = new ViewHolder();
			row = context.getLayoutInflater().inflate(R.layout.row_wish_list, parent, false);
			holder.cv = (CardView)row.findViewById(R.id.cv);
			holder.imgProduct = (ImageView)row.findViewById(R.id.imgProductImage);
			holder.imgFav = (ImageView)row.findViewById(R.id.imgFav);
			holder.txtName = (MyTextView)row.findViewById(R.id.txtProductName);
			holder.txtMRP = (MyTextView)row.findViewById(R.id.txtProductMRP);
			holder.txtMRPOffer = (MyTextView)row.findViewById(R.id.txtProductMRPOffer);
			holder.txtProductSaved = (MyTextView)row.findViewById(R.id.txtProductSaved);
			row.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) row.getTag();
		}
		
		//set data
		holder.txtName.setText(list.get(position).ProductName.toUpperCase());

		// txtMRP shows the wholesale price. txtMRPOffer shows UnitPrice with a strike-through.
		holder.txtMRP.setText(context.getString(R.string.rupee)+list.get(position).PROD_UNIT_PRICE_WHOLSALE);

		holder.txtMRPOffer.setText(context.getString(R.string.rupee)+list.get(position).UnitPrice);

		holder.txtMRPOffer.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The saving line appears only when SAVED_ON is non-null and not "0". For example,
		// SAVED_ON "20" and PERCENT_DISCOUNT "10" give "Save " + rupee string + "20 (10%)".
		if(list.get(position).SAVED_ON!=null && !list.get(position).SAVED_ON.equals("0"))
		{
			holder.txtProductSaved.setVisibility(View.VISIBLE);
			holder.txtProductSaved.setText("Save "+context.getString(R.string.rupee)
					+list.get(position).SAVED_ON+" ("+list.get(position).PERCENT_DISCOUNT+"%)");

		}
		else
		{
			holder.txtProductSaved.setVisibility(View.GONE);
		}

		// Sizes are fractions of the screen in pixels. On a 1080x1920 screen the image becomes
		// 270x288 and the card 529x480, since 1080*49/100 = 529.2 is truncated by the int cast.
		double dHeight=holder.imgProduct.getResources().getDisplayMetrics().heightPixels;
		double dWidth=holder.imgProduct.getResources().getDisplayMetrics().widthPixels;

		holder.imgProduct.getLayoutParams().width= (int) (dWidth*25/100);
		holder.imgProduct.getLayoutParams().height= (int) (dHeight*15/100);

		double dHeightCardView=holder.cv.getResources().getDisplayMetrics().heightPixels;
		double dWidthCardView=holder.cv.getResources().getDisplayMetrics().widthPixels;

		holder.cv.getLayoutParams().width=(int) (dWidthCardView*49/100);
		holder.cv.getLayoutParams().height=(int) (dHeightCardView*25/100);

		// An empty ProductThumb skips the Glide request and shows the placeholder, clearing what a
		// recycled row showed. Thumbnails are relative paths appended to the fixed host.
		if(!list.get(position).ProductThumb.equals(""))
		{
			Glide.with(context)
					.load("http://www.storefront.example/"+list.get(position).ProductThumb)
					.placeholder(R.drawable.ic_app_logo)
					.into(holder.imgProduct);
		}
		else
		{
			Glide.clear(holder.imgProduct);
			holder.imgProduct.setImageResource(R.drawable.ic_app_logo);
		}
		
		holder.cv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(context, ProductDetailNewActivity.class);
				i.putExtra("product_id", list.get(position).ProductId);
				i.putExtra("product_name", list.get(position).ProductName);
				i.putExtra("product_image", list.get(position).ProductThumb);
				i.putExtra("product_price", list.get(position).UnitPrice);
				i.putExtra("product_wholesale", list.get(position).PROD_UNIT_PRICE_WHOLSALE);
				i.putExtra("product_saved", list.get(position).SAVED_ON);
				i.putExtra("product_discount", list.get(position).PERCENT_DISCOUNT);
				i.putExtra("product_des", list.get(position).product_desc);

				i.putExtra("isFav", list.get(position).IS_WISHLISTED);

				context.startActivity(i);
			}
		});

		// The heart icon is set on every bind so a recycled row does not keep the previous
		// product's state.
		if(list.get(position).IS_WISHLISTED)
		{
			holder.imgFav.setImageResource(R.drawable.ic_heart_filled);
		}
		else
		{
			holder.imgFav.setImageResource(R.drawable.ic_heart_outline);
		}

		holder.imgFav.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Both branches pass the same ProductId, so the listener alone decides whether to
				// add or remove.
				if(list.get(position).IS_WISHLISTED)
				{
					onFavClick.onClick(list.get(position).ProductId);
				}
				else
				{
					onFavClick.onClick(list.get(position).ProductId);
				}	
			}
		});
		
		return row;
	}
	
	// Filter Class
	public void filter(String charText)
	{
		// Lowercases the query using the default locale, then clears the displayed list. An empty
		// query restores every product. Otherwise only names containing the query are kept, e.g.
		// "ric" keeps both "Rice" and "Brick".
		charText = charText.toLowerCase(Locale.getDefault());
		list.clear();
		if (charText.length() == 0) 
		{
			list.addAll(tempArrayList);
		} 
		else
		{
			for (ProductsDataObjects product : tempArrayList)
			{
				if (product.ProductName.toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					list.add(product);
				}
			}
		}
		notifyDataSetChanged();
	}

	// Holder
	static class ViewHolder
	{
		/**
		 * Views cached per row. Only the ones assigned in getView are ever set.
		 */
		CardView cv;
		ImageView imgProduct, imgFav;
		MyTextView txtName,txtMRP,txtMRPOffer,txtProductSaved,txtQuality,txtProductUnitQuantity;
	}
}
