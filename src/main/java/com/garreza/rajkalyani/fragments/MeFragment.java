/*
 * Shows the account menu and routes each row tap to an action. onClick switches on the tapped
 * view's id. Logout clears the stored login and the local database and restarts at LoginActivity.
 * The other rows open app screens, the dialer, the store listing or a share chooser. The
 * preference and database helpers come from the DashboardActivity given to the one-argument
 * constructor.
 */
package com.garreza.rajkalyani.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.AddressListActivity;
import com.garreza.rajkalyani.activities.CartProductsActivity;
import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.activities.NotificationActivity;
import com.garreza.rajkalyani.activities.OrderListActivity;
import com.garreza.rajkalyani.auth.LoginActivity;

public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only by the one-argument constructor; onClick reads prefManager, dataManager and the
     * package name from it.
     */
    private DashboardActivity context;
    private View root;
    private RelativeLayout rlMyAddress, rlMyOrders, rlMyCart,rlMyNotification,
                            rlHelp, rlContactUs, rlRateUs, rlShare, rlLogout;

    public MeFragment()
    {

    }

    @SuppressLint("ValidFragment")
    public MeFragment(DashboardActivity context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_me, container, false);
        getIDS();
        return root;
    }

    private void getIDS()
    {
        rlMyAddress = (RelativeLayout)root.findViewById(R.id.rlMyAddress);
        rlMyAddress.setOnClickListener(this);

        rlMyOrders = (RelativeLayout)root.findViewById(R.id.rlMyOrders);
        rlMyOrders.setOnClickListener(this);

        rlMyCart = (RelativeLayout)root.findViewById(R.id.rlMyCart);
        rlMyCart.setOnClickListener(this);

        rlMyNotification = (RelativeLayout)root.findViewById(R.id.rlMyNotification);
        rlMyNotification.setOnClickListener(this);

        rlHelp = (RelativeLayout)root.findViewById(R.id.rlHelp);

        rlContactUs = (RelativeLayout)root.findViewById(R.id.rlContactUs);
        rlContactUs.setOnClickListener(this);

        rlRateUs = (RelativeLayout)root.findViewById(R.id.rlRateUs);
        rlRateUs.setOnClickListener(this);

        rlShare = (RelativeLayout)root.findViewById(R.id.rlShare);
        rlShare.setOnClickListener(this);

        rlLogout = (RelativeLayout)root.findViewById(R.id.rlLogout);
        rlLogout.setOnClickListener(this);


    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.rlLogout:
                // Login state is reset before the database is cleared, and the stored mobile
                // number and customer id are blanked with empty strings.
                context.prefManager.setBoolean("isLogin", false);
                context.prefManager.setString("MobileNumber", "");
                context.prefManager.setString("Cust_id", "");
                context.prefManager.closeDB();
                // clearDB needs an open database. If the database is already open it stays open.
                // Otherwise it is opened just for the clear and closed again, leaving the earlier
                // open state unchanged.
                if (context.dataManager.isDbOpen()) {
                    context.dataManager.clearDB();
                } else {
                    context.dataManager.open();
                    context.dataManager.clearDB();
                    context.dataManager.close();
                }
                intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back
                // from the login screen cannot return to the logged-in screens; the finish call
                // below also ends the dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                context.finish();
                break;

            case R.id.rlMyAddress:
                startActivity(new Intent(getActivity(), AddressListActivity.class));
                break;

            case R.id.rlMyOrders:
                startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("fromMe",true));
                break;

            case R.id.rlMyCart:
                startActivity(new Intent(getActivity(), CartProductsActivity.class));
                break;
            case R.id.rlMyNotification:
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                break;

            case R.id.rlContactUs:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100199"));
                startActivity(intent);
                break;

            case R.id.rlRateUs:
                // The market scheme opens this app's listing in a store app, using the package
                // name taken from the dashboard activity.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                startActivity(intent);
                break;

            case R.id.rlShare:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Download Rajkalyani app at\nhttps://play.google.com/store/apps/details?id=com.garreza.rajkalyani");
                // createChooser asks the user each time which app to share the plain-text message
                // with, instead of using a default app.
                startActivity(Intent.createChooser(intent, "Share using"));
                break;

        }
    }
}
