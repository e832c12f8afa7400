/*
 * Shows the subcategories of one category in a grid and offers a product search. The category id
 * and title come from the intent. onCreate fetches the subcategories on a background thread, and
 * the UI thread then swaps the loading layout for the main one and shows either the grid or a
 * no-products message. Both the keyboard search action and the search icon send the typed text to
 * SubProductActivity with "isFrom" set to true.
 */
package com.garreza.rajkalyani.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.SubCategoryAdapter;
import com.garreza.rajkalyani.parsers.SubCategoryObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.webCalls.ProductServices;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryActivity extends AppCompatActivity implements View.OnClickListener{
    private GridView grid;
    /**
     * Written by the background fetch and read by the UI runnable that the fetch posts after the
     * assignment.
     */
    private List<SubCategoryObject> list;
    private TextView txtNoProduct;
    private RelativeLayout lyt_main;
    private LinearLayout lyt_loading;
    private EditText edtSearch;
    private ImageView imgSearch;
    /**
     * Comes from the "categoryID" extra and is null if that extra is missing. It is passed to the
     * fetch as it is.
     */
    private String categoryID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("categoryName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        categoryID = getIntent().getStringExtra("categoryID");
        getIDS();
        // Offline, only the alert is shown and no fetch starts.
        if(CommonMethod.isOnline(SubCategoryActivity.this)){
            getSubCategories(categoryID);
        }
        else{
            CommonMethod.showAlert(getString(R.string.networkError_Message),SubCategoryActivity.this);
        }
    }

    private void getIDS() {
        grid= (GridView) findViewById(R.id.grid);
        txtNoProduct= (TextView) findViewById(R.id.txtNoProduct);
        lyt_main= (RelativeLayout) findViewById(R.id.lyt_main);
        lyt_loading= (LinearLayout) findViewById(R.id.lyt_loading);

        edtSearch= (EditText) findViewById(R.id.edtSearch);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed. Other actions return
                // false, so their default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only an exactly empty field is rejected, so text made of spaces is still
                    // sent as a search key.
                    if (edtSearch.getText().toString().equals("")) {
                        CommonMethod.showAlert("Please enter product name", SubCategoryActivity.this);
                    } else {
                        Intent intent = new Intent(SubCategoryActivity.this, SubProductActivity.class);
                        intent.putExtra("search_key", edtSearch.getText().toString());
                        intent.putExtra("isFrom",true);
                        startActivity(intent);
                    }
                    return true;
                }
                return false;
            }
        });



        imgSearch= (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearch:
                // Same check and launch as the keyboard search action, so both routes open the
                // product screen the same way.
                if (edtSearch.getText().toString().equals("")) {
                    CommonMethod.showAlert("Please enter product name", SubCategoryActivity.this);
                } else {
                    Intent intent = new Intent(SubCategoryActivity.this, SubProductActivity.class);
                    intent.putExtra("search_key", edtSearch.getText().toString());
                    intent.putExtra("isFrom",true);
                    startActivity(intent);
                }
                break;
        }
    }


    private void getSubCategories(final String categoryID) {
        lyt_loading.setVisibility(View.VISIBLE);
        lyt_main.setVisibility(View.GONE);
        new Thread() {

            public void run() {
                try {
                    // The new ArrayList is replaced at once by the service result. A null result
                    // throws at size() and goes to the catch path.
                    list = new ArrayList<SubCategoryObject>();
                    list = ProductServices.getSubCategory(categoryID);
                    System.out.println("list_products: " + list.size());

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            lyt_loading.setVisibility(View.GONE);
                            lyt_main.setVisibility(View.VISIBLE);
                            // With no subcategories the grid is hidden and the message is shown.
                            // Otherwise a new adapter is attached, and the grid keeps its layout
                            // visibility.
                            if(list.isEmpty()){
                                grid.setVisibility(View.GONE);
                                txtNoProduct.setVisibility(View.VISIBLE);
                            }
                           else{
                                SubCategoryAdapter adapter=new SubCategoryAdapter(SubCategoryActivity.this,list);
                                grid.setAdapter(adapter);

                            }
                        }
                    });

                } catch (Exception e) {
                    // A failure hides the loading layout as a result does and tells the user.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            lyt_loading.setVisibility(View.GONE);
                            lyt_main.setVisibility(View.VISIBLE);
                            CommonMethod.showAlert(getString(R.string.networkError_Message), SubCategoryActivity.this);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up acts like the back button.
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
