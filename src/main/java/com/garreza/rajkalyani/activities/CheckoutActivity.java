/*
 * Prepares an order for payment from the cart amount passed in the intent, the user's saved
 * addresses and a delivery charge fetched from the server. On create it reads the customer id from
 * preferences and, when online, starts two worker threads. One lists the cart items from
 * dataManager; the other fetches addresses, shows the first one and calls getDeliveryCharges with
 * its ZIP. The delivery-charge reply sets DeliveryCharges, charity and payableAmount and marks the
 * payment figures as loaded. Place Order needs both the address and payment flags and hands these
 * figures to PaymentModeActivity. Picking another address repeats the charge fetch, and a finish
 * reply from payment closes this screen with that result.
 */
package com.garreza.rajkalyani.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.CheckoutAdapter;
import com.garreza.rajkalyani.parsers.AddressObject;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.views.NonScrollListView;
import com.garreza.rajkalyani.webCalls.AddressServices;
import com.garreza.rajkalyani.webCalls.CheckoutServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends BaseActivity implements View.OnClickListener{

	private Spinner sp_deliverTime;
	private MyTextView txtOrderDetails;
	private MyTextView txtOrderItems,tvCharity;
	private LinearLayout lyt_orderDetail;
	private NonScrollListView nonScrollList;
	private LinearLayout lyt_loading,lyt_orderItems;
	private RelativeLayout checkoutLayout;
	/**
	 * list is filled by calculateDeliveryCharges; cartItems is filled by fetchProducts and backs
	 * the item adapter.
	 */
	private List<CartData> list,cartItems;
	private CheckoutAdapter checkoutAdapter;
	private List<CartData> listCal;
	/**
	 * Cart total from the intent; 0.0 when the extra is absent.
	 */
	private double amount;
	private MyTextView txtDiscountAmount,txtTxnCharges,tvForAmountCheckout,tvForDeliveryChargesCheckout;
	private MyTextViewBold tvForAmountPayableCheckout,txtChangeAddress,txtOrderItemsAmount;
	private MyTextView txtcheckoutAmount;
	/**
	 * Request code for PaymentModeActivity, checked in onActivityResult.
	 */
	private static final int TO_PAYMENT = 3565;
	private MyTextView txtCustomerName,txt_addressType,txtAddress1,txtAddress2,txtAddress3;
	private LinearLayout lyt_PlaceOrder;
	private String MobileNumber;
	
	private List<AddressObject> addressList;
	private int Cust_id;
	private String zipCode;
	
	private int ADDRESS_INTENT_REQUESTCODE = 100;
	
	/**
	 * Place Order goes ahead only when both flags are true; isAddressloaded follows the shown
	 * address, and isPaymentLoaded is set once delivery charges parse.
	 */
	private boolean isPaymentLoaded = false, isAddressloaded = false;
	
	/**
	 * Empty until an address is loaded or chosen; it is sent to payment as "addressId".
	 */
	private String addressId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);	
		
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setTitle("Checkout");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getIDS();
		
		// Starts with the order-details tab styled as selected, as onClick does for
		// txtOrderDetails.
		txtOrderDetails.setBackgroundResource(R.drawable.upcomming_black_rect_bg);
		txtOrderDetails.setTextColor(getResources().getColor(R.color.white));
		
		txtOrderItems.setBackgroundResource(R.drawable.complete_white_items_bg);
		txtOrderItems.setTextColor(getResources().getColor(R.color.black));
		
		prefManager.connectDB();
		 MobileNumber =prefManager.getString("MobileNumber");
		prefManager.closeDB();
		
		amount = getIntent().getDoubleExtra("amount", 0.0);
		
		txtOrderItemsAmount.setText(getString(R.string.rupee)+" "+amount);
		prefManager.connectDB();
		Cust_id =prefManager.getInt("Cust_id");
		prefManager.closeDB();
		// When offline, nothing is fetched, so both flags stay false and Place Order can only show
		// its toast.
		if(CommonMethod.isOnline(CheckoutActivity.this)){
			// fetchAddresses runs getDeliveryCharges after it, so payable figures appear only
			// after the address reply.
			fetchAddresses(Cust_id, amount);
			fetchProducts();
			
			txtDiscountAmount.setText(getString(R.string.rupee)+" "+0.0);
			txtTxnCharges.setText(getString(R.string.rupee)+" "+0.0);
			tvForAmountCheckout.setText(getString(R.string.rupee)+" "+amount);
		}else{
			CommonMethod.showAlert(getString(R.string.networkError_Message), CheckoutActivity.this);
		}
		
	}

	private void getIDS(){
		sp_deliverTime = (Spinner) findViewById(R.id.sp_deliverTime);
		tvCharity = (MyTextView) findViewById(R.id.tvCharity);
		txtOrderDetails = (MyTextView) findViewById(R.id.txtOrderDetails);
		txtOrderDetails.setOnClickListener(this);
		txtOrderItems = (MyTextView) findViewById(R.id.txtOrderItems);
		txtOrderItems.setOnClickListener(this);
		lyt_orderDetail = (LinearLayout) findViewById(R.id.lyt_orderDetail);
		nonScrollList = (NonScrollListView) findViewById(R.id.nonScrollList);
		txtDiscountAmount = (MyTextView) findViewById(R.id.txtDiscountAmount);
		txtTxnCharges= (MyTextView) findViewById(R.id.txtTxnCharges);
		
		tvForAmountCheckout= (MyTextView) findViewById(R.id.tvForAmountCheckout);
		tvForDeliveryChargesCheckout = (MyTextView) findViewById(R.id.tvForDeliveryChargesCheckout);
		tvForAmountPayableCheckout = (MyTextViewBold) findViewById(R.id.tvForAmountPayableCheckout);
		
		txtcheckoutAmount = (MyTextView) findViewById(R.id.txtcheckoutAmount);
		checkoutLayout = (RelativeLayout) findViewById(R.id.checkout_layout);
		lyt_loading = (LinearLayout) findViewById(R.id.lyt_loading);
		lyt_orderItems = (LinearLayout) findViewById(R.id.lyt_orderItems);
		
		txtCustomerName = (MyTextView) findViewById(R.id.txtCustomerName);
		txt_addressType = (MyTextView) findViewById(R.id.txt_addressType);
		txtAddress1	= (MyTextView) findViewById(R.id.txtAddress1);
		txtAddress2 = (MyTextView) findViewById(R.id.txtAddress2);
		txtAddress3 = (MyTextView) findViewById(R.id.txtAddress3);
		txtChangeAddress = (MyTextViewBold) findViewById(R.id.txtChangeAddress);
		txtChangeAddress.setOnClickListener(this);
		
		txtOrderItemsAmount = (MyTextViewBold) findViewById(R.id.txtOrderItemsAmount);
		
		lyt_PlaceOrder = (LinearLayout) findViewById(R.id.lyt_PlaceOrder);
		lyt_PlaceOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two tabs swap which layout is visible and trade their dark and light backgrounds.
		case R.id.txtOrderDetails:
			lyt_orderDetail.setVisibility(View.VISIBLE);
			lyt_orderItems.setVisibility(View.GONE);			
			
			txtOrderDetails.setBackgroundResource(R.drawable.upcomming_black_rect_bg);
			txtOrderDetails.setTextColor(getResources().getColor(R.color.white));
			
			txtOrderItems.setBackgroundResource(R.drawable.complete_white_items_bg);
			txtOrderItems.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.txtOrderItems:
			lyt_orderDetail.setVisibility(View.GONE);
			lyt_orderItems.setVisibility(View.VISIBLE);				
			
			txtOrderItems.setBackgroundResource(R.drawable.complete_black_rect_bg);
			txtOrderItems.setTextColor(getResources().getColor(R.color.white));
			
			txtOrderDetails.setBackgroundResource(R.drawable.complete_white_rect_bg);
			txtOrderDetails.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.txtChangeAddress:
			// The address list is opened in checkout mode; the chosen address comes back under
			// ADDRESS_INTENT_REQUESTCODE.
			Intent address_Intent =new Intent(CheckoutActivity.this,AddressListActivity.class);
			address_Intent.putExtra("isCheckout", true);
			startActivityForResult(address_Intent, ADDRESS_INTENT_REQUESTCODE);  
			break;
		case R.id.lyt_PlaceOrder:
			// The toast mentions only the address, but it also shows while the delivery charge has
			// not loaded.
			if(isAddressloaded && isPaymentLoaded){
				Intent paymentIntent = new Intent(CheckoutActivity.this, PaymentModeActivity.class);
				// "paybleAmount" carries the shown text, including the "Total:" label, while
				// "netAmt" carries the numeric total.
				paymentIntent.putExtra("paybleAmount",tvForAmountPayableCheckout.getText().toString());
				paymentIntent.putExtra("netAmt",payableAmount);
				paymentIntent.putExtra("addressId",addressId);
				paymentIntent.putExtra("deliveryCharges",DeliveryCharges);
				paymentIntent.putExtra("womenCharityCharges", charity);
				paymentIntent.putExtra("prefferedDeliveryTime", sp_deliverTime.getSelectedItem().toString());
				startActivityForResult(paymentIntent, TO_PAYMENT);
			}else{
				Toast.makeText(CheckoutActivity.this, "Please add address to continue.", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	 private void fetchProducts(){
	    	
	        // Runs on a worker thread; the adapter is created on the UI thread only when at least
	        // one item exists.
	        new Thread() {

	            @Override
	            public void run() {
	                try {
	                	
	                	cartItems  = new ArrayList<CartData>();
	                	dataManager.open();
	                	cartItems = dataManager.getCartItems();
	                	// listCal refers to the same list as cartItems, not a copy.
	                	listCal = cartItems;
	                	dataManager.close();
	                	
	                    runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                        	if(cartItems.size() != 0){
	                        		checkoutAdapter = new CheckoutAdapter(CheckoutActivity.this, cartItems);
	                        		nonScrollList.setAdapter(checkoutAdapter);
	                        	}else{
	                        		System.out.println("List Empty");
	                        	}
	                        }
	                    });
	                } catch (Exception e) {
	                	System.out.println(""+e.getMessage());
	                    e.printStackTrace();
	                }
	            }
	        }.start();
	    }

	
	 /**
	  * Stays "0" until a delivery-charge reply parses; it is sent as a string to payment.
	  */
	 String DeliveryCharges = "0";
	 /**
	  * Set to Math.round(amount/100) in getDeliveryCharges and added to payableAmount.
	  */
	 double charity;
	 private double payableAmount;
	 
	// Builds "productId,lineTotal" entries joined by '$' for every cart item.
	private String calculateDeliveryCharges(){
		 
		 // Reloads the cart from dataManager each call instead of reusing cartItems.
		 list  = new ArrayList<CartData>();
     	dataManager.open();
     	list = dataManager.getCartItems();
     	dataManager.close();
     	
		String deliveryCharges = "";
		String delCharges = "";
		
		
		// An empty cart returns "".
		if(list.size() != 0){
		
			for (int i = 0; i < list.size(); i++) {
				dataManager.open();
				// The line total uses the quantity from getProductQuantity("1", id), not
				// CartData.Quantity; e.g. ids 5 and 7 at prices "100" and "50" with quantities 2
				// and 1 give "5,200.0$7,50.0".
				String p_Qty= dataManager.getProductQuantity("1", list.get(i).ProductId);
				dataManager.close();	
				// Only the last entry has no trailing '$' separator.
				if(i == list.size()-1){
					delCharges = list.get(i).ProductId+","+Double.parseDouble(list.get(i).UnitPrice)*Integer.parseInt(p_Qty);
					deliveryCharges = deliveryCharges+delCharges;
				}else{
					delCharges = list.get(i).ProductId+","+Double.parseDouble(list.get(i).UnitPrice)*Integer.parseInt(p_Qty)+"$";
					deliveryCharges = deliveryCharges+delCharges;
				}
			}
		}
		return deliveryCharges;
	}
	 
	private void getDeliveryCharges(final String zipCode, final double amount){
		Thread thread =new Thread(){
			public void run(){
				try{
					// The network call runs on the worker thread; the reply is parsed on the UI
					// thread.
					final String response = CheckoutServices.GetDeliveryCharges(zipCode);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try{
								// DATA.DeliveryCharges is kept for the payable total and the
								// order. A reply that is not that JSON (the service gives "" when
								// the request fails) shows the network alert and the content, with
								// isPaymentLoaded left false, so the order cannot be placed.
								DeliveryCharges = new JSONObject(response).getJSONObject("DATA").getString("DeliveryCharges");
								checkoutLayout.setVisibility(View.VISIBLE);
								lyt_loading.setVisibility(View.GONE);
								{
									tvForDeliveryChargesCheckout.setText(DeliveryCharges.equals("0") ? "Free" : getString(R.string.rupee)+" "+DeliveryCharges);
									tvForDeliveryChargesCheckout.setTextColor(Color.rgb(76, 197, 101));
									// get women Charity amt.
									charity = Math.round(amount/100);
									tvCharity.setText(String.valueOf(charity));
									txtDiscountAmount.setText(getString(R.string.rupee)+" "+0.0);
									txtTxnCharges.setText(getString(R.string.rupee)+" "+0.0);
									tvForAmountCheckout.setText(getString(R.string.rupee)+" "+String.valueOf(amount));
									// Payable is amount plus DeliveryCharges plus charity, e.g.
									// 1250.0 + 30 + 13.0 = 1293.0.
									payableAmount = amount+Double.parseDouble(DeliveryCharges)+charity;
									tvForAmountPayableCheckout.setText("Total: "+getString(R.string.rupee)+" "+String.valueOf(payableAmount));
									
									isPaymentLoaded = true;
									// Copies the new payable text into the bottom amount bar.
									showSnackBar();
								}
							}catch(JSONException e){
								e.printStackTrace();
								checkoutLayout.setVisibility(View.VISIBLE);
								lyt_loading.setVisibility(View.GONE);
								CommonMethod.showAlert(getString(R.string.networkError_Message), CheckoutActivity.this);
							}
						}
					});
				}catch(Exception e){
					// If the service call itself throws, only the stack trace is printed and the
					// loading layout stays visible.
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	private void showSnackBar(){
		txtcheckoutAmount.setText(tvForAmountPayableCheckout.getText().toString());
	}
	
	public void fetchAddresses(final int Cust_id, final double amount){
		// Content stays hidden behind the loading layout until a delivery-charge reply or parse
		// failure swaps them back.
		checkoutLayout.setVisibility(View.GONE);
		lyt_loading.setVisibility(View.VISIBLE);
		addressList = new ArrayList<AddressObject>();
		Thread thread = new Thread(){
			public void run(){
				try{
					addressList = AddressServices.getAddressByUser(Cust_id);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// With no address, the delivery-charge fetch still runs with whatever
							// zipCode holds, which is null on first load.
							if(addressList.size() == 0){
								txtCustomerName.setText("No address available");
								addressId = "";
								isAddressloaded = false;
								txtChangeAddress.setText("Add Address");
								txt_addressType.setVisibility(View.GONE);
								txtAddress1.setVisibility(View.GONE);
								txtAddress2.setVisibility(View.GONE);
								txtAddress3.setVisibility(View.GONE);
								getDeliveryCharges(zipCode, amount);
							}else{
								
								// The first address returned is used as the default delivery
								// address.
								txtCustomerName.setText(addressList.get(0).Name);
								txt_addressType.setText(addressList.get(0).AddressType);
								// Address1 holds "flat#street#city". The flat goes to line one, and
								// street and city are joined with ", " on line two.
								String[] add_str = CommonMethod.splitAddress1(addressList.get(0).Address1);
								System.out.println("add_str: "+ addressList.get(0).Address1);
								txtAddress1.setText(add_str[0]);
								txtAddress2.setText(add_str[1]+", "+add_str[2]);
								txtAddress3.setText(addressList.get(0).ZIP);
								zipCode = addressList.get(0).ZIP;
								addressId	= addressList.get(0).AddressId;
								isAddressloaded = true;
								getDeliveryCharges(zipCode, amount);
								// This runs before the delivery reply, so the bar gets the payable
								// text shown at this moment; getDeliveryCharges refreshes it
								// later.
								showSnackBar();
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the bottom bar from the payable text each time the screen returns to the
		// foreground.
		showSnackBar();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == ADDRESS_INTENT_REQUESTCODE){
				// The chosen address replaces the shown one; its ZIP comes from "address_line3"
				// and drives a fresh delivery-charge fetch and a new payable total.
				txtCustomerName.setText(data.getStringExtra("customer_name"));
				txt_addressType.setText(data.getStringExtra("address_type"));
				String[] add_str = CommonMethod.splitAddress1(data.getStringExtra("address_line1"));
				txtAddress1.setText(add_str[0]);
				txtAddress2.setText(add_str[1]+", "+add_str[2]);
				txtAddress3.setText(data.getStringExtra("address_line3"));
				// Shown again, as for a first saved address, after "No address available" hid them.
				txtChangeAddress.setText("Change Address");
				txt_addressType.setVisibility(View.VISIBLE);
				txtAddress1.setVisibility(View.VISIBLE);
				txtAddress2.setVisibility(View.VISIBLE);
				txtAddress3.setVisibility(View.VISIBLE);
				zipCode = data.getStringExtra("address_line3");
				addressId = data.getStringExtra("address_id");
				getDeliveryCharges(zipCode, amount);
				isAddressloaded = true;
			}else if(requestCode == TO_PAYMENT){
				// A finish reply from payment is passed back unchanged, and CartProductsActivity
				// handles it the same way, so both screens close.
				if(data != null && data.getBooleanExtra("finish", false)){
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
		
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

}
