/*
 * Hosts the five bottom tabs of the main screen. getIDS binds the tab labels and sends their taps
 * to onClick, which builds a new fragment for the tapped tab and passes it, with its label, to
 * showTab. showTab greys every label but the chosen one and swaps the fragment into the container.
 * Each fragment is given this activity when it is built.
 */
package com.garreza.rajkalyani.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.fragments.MeFragment;
import com.garreza.rajkalyani.fragments.MyCartFragment;
import com.garreza.rajkalyani.fragments.MyOrdersFragment;
import com.garreza.rajkalyani.fragments.MyWishtListFragment;
import com.garreza.rajkalyani.fragments.StoreFragment;

/**
 * Main screen: a bottom bar of five tabs, each showing its fragment in the container. The
 * fragments reach prefManager and dataManager through this activity.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Adding a tab means adding it here, in getIDS, in onClick and in showTab's array.
     */
    private TextView tabStore, tabWishlist, tabCart, tabOrders, tabMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Runs before the first showTab, which reads all five labels and would meet nulls
        // otherwise.
        getIDS();
        // The Store tab is shown first.
        showTab(tabStore, new StoreFragment(this));
    }

    private void getIDS() {
        tabStore = (TextView) findViewById(R.id.tabStore);
        tabStore.setOnClickListener(this);
        tabWishlist = (TextView) findViewById(R.id.tabWishlist);
        tabWishlist.setOnClickListener(this);
        tabCart = (TextView) findViewById(R.id.tabCart);
        tabCart.setOnClickListener(this);
        tabOrders = (TextView) findViewById(R.id.tabOrders);
        tabOrders.setOnClickListener(this);
        tabMe = (TextView) findViewById(R.id.tabMe);
        tabMe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap builds a fresh fragment, even on the tab already shown, so the earlier
        // fragment and its state are dropped on replace.
        switch (v.getId()) {
            case R.id.tabStore:
                showTab(tabStore, new StoreFragment(this));
                break;
            case R.id.tabWishlist:
                showTab(tabWishlist, new MyWishtListFragment(this));
                break;
            case R.id.tabCart:
                showTab(tabCart, new MyCartFragment(this));
                break;
            case R.id.tabOrders:
                showTab(tabOrders, new MyOrdersFragment(this));
                break;
            case R.id.tabMe:
                showTab(tabMe, new MeFragment(this));
                break;
        }
    }

    /**
     * Puts the fragment in the container and marks its tab as the selected one.
     */
    private void showTab(TextView tab, Fragment fragment) {
        // The label whose reference equals tab turns black and the other four grey; for example,
        // tapping Cart leaves only tabCart black.
        TextView[] tabs = {tabStore, tabWishlist, tabCart, tabOrders, tabMe};
        for (TextView t : tabs) {
            t.setTextColor(t == tab ? Color.BLACK : Color.GRAY);
        }
        // replace removes whatever fragment the container held, and commit schedules the change
        // rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
