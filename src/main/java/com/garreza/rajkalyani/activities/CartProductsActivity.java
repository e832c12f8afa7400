/*
 * Shows the locally stored cart, lets the user change a product's quantity or remove it, and shows
 * the running total before checkout. Each reload goes through fetchProducts. It reads the cart
 * from dataManager on a worker thread and then, on the UI thread, either fills the adapter and the
 * total or shows the empty-cart layout. The list it fills is the one the adapter's indexes and the
 * checkout amount refer to, and it is reloaded on every resume and after every edit or delete.
 * Checkout needs the isLogin preference to be set, and a finish reply from checkout closes this
 * screen too.
 */
package com.garreza.rajkalyani.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.CartAdapter;
import com.garreza.rajkalyani.auth.LoginActivity;
import com.garreza.rajkalyani.interfaces.OnListButtonListener;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class CartProductsActivity extends BaseActivity implements View.OnClickListener{

	private ListView listViewProducts;
	
	private ProgressDialog pDialog;
	
	/**
	 * Request code that onActivityResult matches to recognise the reply from CheckoutActivity.
	 */
	private static final int TO_CHKOUT = 48975;
	private Toolbar mToolbar;
	
	private CartAdapter pAdapter;
	
	/**
	 * Replaced by each fetch; adapter click indexes and getTotalAmount both read whatever list was
	 * loaded last.
	 */
	private List<CartData> list;
	
	private MyTextView cartCheckoutAmount,cartCheckoutNext;
	private RelativeLayout listLayout;
	private LinearLayout noCartItemLayout;
	private Button btnAddProducttoCart;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_products);
		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("My Cart");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getIDS();
		
		// The index points into list as it was last loaded. An edit click stores the quantity
		// given in value; a delete click deletes that product. Either way the cart is then reloaded.
		pAdapter = new CartAdapter(CartProductsActivity.this, new OnListButtonListener() {
			
			@Override
			public void onButtonClicked(int index, boolean isEdit, boolean isDelete, boolean isIncrease, boolean isDecrease, String value) {
				if(isEdit){
					updateQuantity(list.get(index), CartProductsActivity.this,value);
				}else if(isDelete){
					dataManager.open();
					dataManager.deleteProductFromCart(list.get(index).ProductId);
			        dataManager.close();
			        fetchProducts();
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void getIDS(){
		listLayout = (RelativeLayout) findViewById(R.id.listLayout);
		noCartItemLayout = (LinearLayout) findViewById(R.id.noCartItemLayout);
		cartCheckoutAmount = (MyTextView) findViewById(R.id.cartCheckoutAmount);
		cartCheckoutNext = (MyTextView) findViewById(R.id.cartCheckoutNext);
		// Both clickable views send their clicks to this activity's onClick.
		cartCheckoutNext.setOnClickListener(this);
		btnAddProducttoCart = (Button) findViewById(R.id.btnAddProducttoCart);
		btnAddProducttoCart.setOnClickListener(this);
		
		listViewProducts = (ListView) findViewById(R.id.listViewProducts);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddProducttoCart:
			// With the "dashboard" extra set, the button reports RESULT_OK, opens
			// DashboardActivity and finishes; without it the screen just finishes and the user
			// returns to the previous screen.
			if(getIntent().getBooleanExtra("dashboard",false)){
				setResult(RESULT_OK);
				Intent dashbrdIntent = new Intent(CartProductsActivity.this,DashboardActivity.class);
				startActivity(dashbrdIntent);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.cartCheckoutNext:
			// The preference store is opened only for this read and closed straight after.
			prefManager.connectDB();
			 boolean isLogin =prefManager.getBoolean("isLogin");
			prefManager.closeDB();
			if(isLogin){
				Intent checkoutIntent = new Intent(CartProductsActivity.this, CheckoutActivity.class);
				// Sent as a double; CheckoutActivity reads it with getDoubleExtra("amount").
				checkoutIntent.putExtra("amount", getTotalAmount(list));
				// Started for a result so that a finish reply from checkout can also close the
				// cart.
				startActivityForResult(checkoutIntent, TO_CHKOUT);
			}else{
				Intent loginIntent =new Intent(CartProductsActivity.this,LoginActivity.class);
				// Not started for a result; on return, onResume reloads the cart.
				startActivity(loginIntent);
			}
			
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fetchProducts();
	}
	
	private void fetchProducts(){
		// Each call opens a new progress dialog, and the worker thread dismisses it in its finally
		// block.
		pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        if (!pDialog.isShowing()) {
            pDialog.show();
        }
        
        new Thread() {

            @Override
            public void run() {
                try {
                	list  = new ArrayList<CartData>();
                	dataManager.open();
                	list = dataManager.getCartItems();
                	dataManager.close();
                	
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	// An empty cart hides the list and the checkout button and shows the
                        	// empty layout instead.
                        	if(list.size() != 0){
                        		listLayout.setVisibility(View.VISIBLE);
                        		noCartItemLayout.setVisibility(View.GONE);
                        		pAdapter.setList(list);
                        		listViewProducts.setAdapter(pAdapter);
                        		// For two items at "250.50" × 2 and "99" × 1, getTotalAmount gives
                        		// 600.0, shown after the rupee sign.
                        		cartCheckoutAmount.setText("Total: "+getResources().getString(R.string.rupee)+" "+ String.valueOf(getTotalAmount(list)));
                        		cartCheckoutNext.setVisibility(View.VISIBLE);
                        	}else{
                        		listLayout.setVisibility(View.GONE);
                        		noCartItemLayout.setVisibility(View.VISIBLE);
                        		cartCheckoutAmount.setText("Shop Something");
                        		cartCheckoutNext.setVisibility(View.GONE);
                        	}
                        }
                    });
                } catch (Exception e) {
                    // A failed database read is only printed; the dialog is still dismissed by the
                    // finally block.
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }
            }
        }.start();
	}

	 
	@SuppressLint("NewApi")
	private void updateQuantity(final CartData p,final CartProductsActivity activity, String quantity) {
		
		// A value that is not an integer makes parseInt throw NumberFormatException, which this
		// method does not catch.
		p.Quantity = Integer.parseInt(quantity);
		
		dataManager.open();
		// The same CartData, now holding the new quantity, is passed back to insertProductToCart.
		dataManager.insertProductToCart(p);
		dataManager.close();
		fetchProducts();
	}
	
	// Sum of unit price times quantity over all cart items.
	private double getTotalAmount(List<CartData> cartItems){
		double amt = 0;
		for(int i=0; i<cartItems.size(); i++){
			// UnitPrice is a string and is parsed on every pass; for example "120.5" with Quantity
			// 3 adds 361.5 to amt.
			double total = Double.parseDouble(cartItems.get(i).UnitPrice)*cartItems.get(i).Quantity;
			
			amt = amt + total;
		}
		
		return amt;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// The toolbar's up arrow behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a checkout reply carrying finish=true is handled: it is passed back unchanged and
		// the cart closes.
		if(resultCode == RESULT_OK){
			if(requestCode == TO_CHKOUT){
				if(data != null && data.getBooleanExtra("finish", false)){
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}
}
