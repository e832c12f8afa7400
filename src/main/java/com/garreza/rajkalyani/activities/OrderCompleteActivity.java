package com.garreza.rajkalyani.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garreza.rajkalyani.R;

/**
 * Shown after an order is placed. Leaving it, by the button or by back, returns finish=true so
 * the payment, checkout and cart screens close in turn.
 */
public class OrderCompleteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);

        TextView txtOrderId = (TextView) findViewById(R.id.txtOrderId);
        txtOrderId.setText("Order ID: " + getIntent().getStringExtra("orderid"));

        Button btnContinueShopping = (Button) findViewById(R.id.btnContinueShopping);
        btnContinueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("finish", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
