/*
 * Shows the cart read from the local database and lets the user change a quantity or remove an
 * item. It also starts checkout with the computed total. fetchProducts reloads the list on a
 * background thread and updates the views on the UI thread. Every edit, delete or finished
 * checkout ends by calling it again, so the screen is rebuilt from the database each time.
 * Checkout goes to CheckoutActivity only when the stored login flag is true, and otherwise to
 * LoginActivity.
 */
package com.garreza.rajkalyani.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.CheckoutActivity;
import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.adapters.CartFragmentAdapter;
import com.garreza.rajkalyani.auth.LoginActivity;
import com.garreza.rajkalyani.interfaces.OnListButtonListener;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class MyCartFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the checkout result.
     */
    private static final int TO_CHKOUT = 48975;

    private DashboardActivity appContext;
    private View root;
    private ProgressDialog pDialog;
    private Toolbar mToolbar;
    private RelativeLayout listLayout;
    private LinearLayout noCartItemLayout;
    private Button btnAddProducttoCart;
    private ListView listViewProducts;
    /**
     * Replaced wholesale on each fetch; the adapter callbacks index into it by list position, so
     * positions refer to the most recent load.
     */
    private List<CartData> list;
    private CartFragmentAdapter pAdapter;
    private MyTextView cartCheckoutAmount;
    private MyTextView cartCheckoutNext;

    public MyCartFragment() {
    }

    @SuppressLint("ValidFragment")
    public MyCartFragment(DashboardActivity appContext) {
        this.appContext = appContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-argument constructor leaves appContext null, so here it is taken from the hosting
        // activity.
        if (appContext == null) appContext = (DashboardActivity) getActivity();
        root = inflater.inflate(R.layout.fragment_my_cart, container, false);
        getIDS();
        // fetchProducts starts before pAdapter is assigned below. Its UI update is posted to the
        // main thread, which is busy running this method, so that update only runs after pAdapter
        // exists.
        fetchProducts();
        pAdapter = new CartFragmentAdapter(getActivity(), new OnListButtonListener() {
            @Override
            public void onButtonClicked(int position, boolean isEdit, boolean isDelete, boolean isIncrease, boolean isDecrease, String value) {
                // value holds the edited quantity as text. updateQuantity parses it and stores it.
                if (isEdit) {
                    updateQuantity(list.get(position), value);
                } else if (isDelete) {
                    // Removes the row by ProductId, then reloads the cart so the list, the total
                    // and the empty state are rebuilt.
                    appContext.dataManager.open();
                    appContext.dataManager.deleteProductFromCart(list.get(position).ProductId);
                    appContext.dataManager.close();
                    fetchProducts();
                }
            }
        });
        return root;
    }

    private void getIDS() {
        listLayout = root.findViewById(R.id.listLayout);
        noCartItemLayout = root.findViewById(R.id.noCartItemLayout);

        cartCheckoutAmount = root.findViewById(R.id.cartCheckoutAmount);

        cartCheckoutNext = root.findViewById(R.id.cartCheckoutNext);
        cartCheckoutNext.setOnClickListener(this);

        btnAddProducttoCart = (Button) root.findViewById(R.id.btnAddProducttoCart);
        btnAddProducttoCart.setOnClickListener(this);

        listViewProducts = (ListView) root.findViewById(R.id.listViewProducts);
    }

    @Override
    public void onClick(View v) {
        // Only the checkout view is handled; any other view registered with this listener falls
        // through with no effect.
        if (v.getId() == R.id.cartCheckoutNext) {
            appContext.prefManager.connectDB();
            boolean isLogin = appContext.prefManager.getBoolean("isLogin");
            appContext.prefManager.closeDB();
            if (isLogin) {
                Intent i = new Intent(getContext(), CheckoutActivity.class);
                // The extra is a double computed from the current list, for example 30.0 for the
                // case worked in getTotalAmount.
                i.putExtra("amount", getTotalAmount(list));
                startActivityForResult(i, TO_CHKOUT);
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    private void fetchProducts() {
        // The indeterminate dialog shows a custom layout on a transparent window, so only that
        // layout is visible.
        pDialog = ProgressDialog.show(getActivity(), null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The database is read on this worker thread; the views change only inside the
                    // runOnUiThread block below.
                    list = new ArrayList<>();
                    appContext.dataManager.open();
                    list = appContext.dataManager.getCartItems();
                    appContext.dataManager.close();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty cart hides the list and the checkout button and shows the
                            // empty-cart layout instead.
                            if (list.size() != 0) {
                                listLayout.setVisibility(View.VISIBLE);
                                noCartItemLayout.setVisibility(View.GONE);
                                pAdapter.setList(list);
                                listViewProducts.setAdapter(pAdapter);
                                cartCheckoutAmount.setText("Total: " + getResources().getString(R.string.rupee) + " " + String.valueOf(getTotalAmount(list)));
                                cartCheckoutNext.setVisibility(View.VISIBLE);
                            } else {
                                listLayout.setVisibility(View.GONE);
                                noCartItemLayout.setVisibility(View.VISIBLE);
                                cartCheckoutAmount.setText("Shop Something");
                                cartCheckoutNext.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the UI update has been posted, whether the read succeeded or
                    // threw.
                    pDialog.dismiss();
                }
            }
        };
        thread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A checkout result with "finish" set to true means the order was placed and the cart
        // emptied, so the cart is read again.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_CHKOUT) {
            if (data != null && data.getBooleanExtra("finish", false)) {
                fetchProducts();
            }
        }
    }

    @SuppressLint("NewApi")
    private void updateQuantity(CartData cartData, String qty) {
        // qty must be a decimal integer such as "3"; anything else makes parseInt throw
        // NumberFormatException before the database is touched.
        cartData.Quantity = Integer.parseInt(qty);
        appContext.dataManager.open();
        // The same CartData object, now holding the new Quantity, is written back, and the cart is
        // reloaded to refresh the total.
        appContext.dataManager.insertProductToCart(cartData);
        appContext.dataManager.close();
        fetchProducts();
    }

    private double getTotalAmount(List<CartData> list) {
        // Sums UnitPrice times Quantity over all items. For example, UnitPrice "12.5" with
        // Quantity 2 and "5" with Quantity 1 give 25.0 + 5.0 = 30.0. An empty list gives 0.0, and
        // a non-numeric UnitPrice makes parseDouble throw.
        double amt = 0.0d;
        for (int i = 0; i < list.size(); i++) {
            amt = amt + (Double.parseDouble(list.get(i).UnitPrice) * list.get(i).Quantity);
        }
        return amt;
    }
}
