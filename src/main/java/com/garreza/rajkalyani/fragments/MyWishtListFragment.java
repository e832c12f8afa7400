/*
 * Shows the signed-in customer's wishlist products in a grid. onCreateView reads the customer id
 * from the host activity's preference store, binds the views, builds the adapter and, when online,
 * starts a fetch. onResume fetches again with the stored id. Each fetch calls ProductServices on a
 * background thread and hands the list to the UI thread, which hides the loading layout and shows
 * either the grid or the empty-list text.
 */
package com.garreza.rajkalyani.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.adapters.MyWishListAdapter;
import com.garreza.rajkalyani.interfaces.OnFavClick;
import com.garreza.rajkalyani.parsers.ProductsDataObjects;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.webCalls.ProductServices;

import java.util.List;

public class MyWishtListFragment extends Fragment {

  /**
   * Set by onCreateView. getIDS looks its views up in it, so getIDS can only run after the
   * inflate.
   */
  View root;
  private GridView gvProducts;
  private MyWishListAdapter myWishListAdapter;
  private TextView txtNoProduct;
  private LinearLayout lyt_loading;
  private RelativeLayout lyt_main;
  private DashboardActivity dashboardActivity;
  /**
   * Read once in onCreateView and reused by every later fetch, including those from onResume.
   */
  private int Cust_id;

  public MyWishtListFragment() {
    // Required empty public constructor
  }

  /**
   * onCreateView reads prefManager through dashboardActivity. This constructor sets it; a fragment
   * recreated through the empty constructor takes its host activity in onCreateView.
   */
  @SuppressLint("ValidFragment")
  public MyWishtListFragment(DashboardActivity dashboardActivity) {
    this.dashboardActivity = dashboardActivity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (dashboardActivity == null) dashboardActivity = (DashboardActivity) getActivity();
    // Inflate the layout for this fragment
    root = inflater.inflate(R.layout.fragment_my_wisht_list, container, false);

    // The preference store is opened only around this one read and closed straight after.
    dashboardActivity.prefManager.connectDB();
    Cust_id = dashboardActivity.prefManager.getInt("Cust_id");
    dashboardActivity.prefManager.closeDB();

    getIDS();

    // Created before any fetch because the UI runnable calls setList on it. Its favourite-click
    // callback does nothing here.
    myWishListAdapter = new MyWishListAdapter(getActivity(), new OnFavClick() {
      @Override
      public void onClick(String productId) {

      }
    });

    // When offline only the alert is shown; onResume still starts its own fetch afterwards.
    if (CommonMethod.isOnline(getActivity())) {
      fetchFavProducts(Cust_id);
    } else {
      CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
    }

    return root;
  }

  private void getIDS() {
    lyt_main = (RelativeLayout) root.findViewById(R.id.lyt_main);
    lyt_loading = (LinearLayout) root.findViewById(R.id.lyt_loading);
    txtNoProduct = (TextView) root.findViewById(R.id.txtNoProduct);
    txtNoProduct.setText("No Products Added to Wishlist");
    gvProducts = (GridView) root.findViewById(R.id.gvProducts);
  }

  private void fetchFavProducts(final int cust_id) {
    // Loading is shown and the main layout hidden on the calling thread, before the background
    // thread starts.
    lyt_loading.setVisibility(View.VISIBLE);
    lyt_main.setVisibility(View.GONE);
    new Thread() {
      public void run() {

        try {
          // Each fetch hands its own result to its own UI runnable.
          final List<ProductsDataObjects> list = ProductServices.getFavProducts(cust_id);

          System.out.println("list_products: " + list.size());

          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              lyt_loading.setVisibility(View.GONE);
              lyt_main.setVisibility(View.VISIBLE);
              // An empty result hides the grid and shows the text set in getIDS.
              if (list.isEmpty()) {
                gvProducts.setVisibility(View.GONE);
                txtNoProduct.setVisibility(View.VISIBLE);
              } else {
                gvProducts.setVisibility(View.VISIBLE);
                txtNoProduct.setVisibility(View.GONE);
                // The list is set before the adapter is attached, so the grid draws the new rows
                // on every successful fetch.
                myWishListAdapter.setList(list);
                gvProducts.setAdapter(myWishListAdapter);
              }
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
          // A failed fetch hides the loading layout and tells the user, while the fragment is
          // attached.
          final FragmentActivity activity = getActivity();
          if (activity != null) {
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                lyt_loading.setVisibility(View.GONE);
                lyt_main.setVisibility(View.VISIBLE);
                CommonMethod.showAlert(activity.getString(R.string.networkError_Message), activity);
              }
            });
          }
        }

      }
    }.start();
  }


  @Override
  public void onResume() {
    super.onResume();

    // Runs after onCreateView on each resume, so returning to this screen reloads the wishlist.
    fetchFavProducts(Cust_id);
  }
}
