/*
 * Checks the shop service from two sides: direct calls through LoginServices, where sign-up and
 * then login for the same number must return status 200, a 4-digit OTP and the same customer ID,
 * and the product detail screen opened for a product ID the service does not know.
 */
package com.garreza.rajkalyani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.garreza.rajkalyani.activities.ProductDetailNewActivity;
import com.garreza.rajkalyani.webCalls.LoginServices;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopServiceTest extends AppTestBase {

    @Test
    public void loginReachesTheStandInAndGetsAnOtp() throws Exception {
        JSONObject signUp = new JSONObject(LoginServices.SignUpFunction("Meera", "9000000301", "meera@shop.example", "token-1", "01-01-1990"));
        assertEquals("200", signUp.getString("STATUS_CODE"));

        JSONObject login = new JSONObject(LoginServices.LoginFunction("9000000301", "token-1"));
        assertEquals("200", login.getString("STATUS_CODE"));
        // The OTP is exactly four digits.
        assertTrue(login.getJSONObject("DATA").getString("OTP").matches("\\d{4}"));
        assertEquals(signUp.getJSONObject("DATA").getJSONObject("objCustomer").getInt("Cust_ID"),
                login.getJSONObject("DATA").getJSONObject("objCustomer").getInt("Cust_ID"));
    }

    @Test
    public void unknownProductLeavesTheDetailsEmpty() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailNewActivity.class).putExtra("product_id", "999");
        final ProductDetailNewActivity activity = Robolectric.buildActivity(ProductDetailNewActivity.class, intent).setup().get();
        // Once loading ends for unknown product 999, the main layout is still shown, but the size
        // spinner never gets an adapter.
        until(() -> activity.findViewById(R.id.lyt_loading).getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_main).getVisibility());
        assertNull(((Spinner) activity.findViewById(R.id.sp_size)).getAdapter());
    }
}
