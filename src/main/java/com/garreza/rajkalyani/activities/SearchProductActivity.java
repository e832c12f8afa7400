/*
 * Shows the search product layout and nothing more, since no data is loaded or handled here.
 */
package com.garreza.rajkalyani.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garreza.rajkalyani.R;

public class SearchProductActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
    }
}
