/*
 * Reads the stored notifications once in onCreate and shows them in a vertical RecyclerView; the
 * toolbar's up arrow behaves like back.
 */
package com.garreza.rajkalyani.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.NotificationListAdapter;
import com.garreza.rajkalyani.parsers.NotificationsObject;

import java.util.ArrayList;

/**
 * Lists the notifications stored in the local database, newest first.
 */
public class NotificationActivity extends BaseActivity {

    private RecyclerView rvNotifications;
    private ArrayList<NotificationsObject> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvNotifications = (RecyclerView) findViewById(R.id.rvNotifications);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));

        // The database is open only around the read and is closed right after, so the adapter
        // works on the in-memory list. Notifications stored later show only when the screen is
        // created again.
        dataManager.open();
        list = dataManager.getNotifications();
        dataManager.close();

        rvNotifications.setAdapter(new NotificationListAdapter(this, list));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above; any other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
