/*
 * Shows notification records in a RecyclerView, one row per record, with the send date, title and
 * message taken from the list given to the constructor. The adapter keeps the caller's list object
 * itself, so later changes to that list appear only after the RecyclerView is told to refresh.
 * ViewHolder looks up the three text views once per inflated row, and onBindViewHolder fills them
 * for each position.
 */
package com.garreza.rajkalyani.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.NotificationActivity;
import com.garreza.rajkalyani.parsers.NotificationsObject;
import com.garreza.rajkalyani.views.MyTextView;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    private NotificationActivity context;
    private List<NotificationsObject> notificationsList;


    public NotificationListAdapter(NotificationActivity context, List<NotificationsObject> notificationsList) {
        this.context = context;
        this.notificationsList = notificationsList;
    }

    @Override
    public NotificationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent's layout params still shape it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_notifications, parentView, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(NotificationListAdapter.ViewHolder viewHolder, int position) {

        // All three texts are rewritten on every bind, so a recycled row never keeps text from the
        // record it showed before.
        viewHolder.txtDate.setText(notificationsList.get(position).SEND_DATE);
        viewHolder.txtTitle.setText(notificationsList.get(position).TITLE);
        viewHolder.txtMsg.setText(notificationsList.get(position).MESSAGE);
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id names a slot in the list, not a particular
        // notification.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * These are found once in the constructor, which saves a findViewById call on every bind.
         */
        MyTextView txtDate, txtTitle, txtMsg;


        public ViewHolder(View itemView) {
            super(itemView);

            txtDate = (MyTextView) itemView.findViewById(R.id.txtDate);
            txtTitle = (MyTextView) itemView.findViewById(R.id.txtTitle);
            txtMsg = (MyTextView) itemView.findViewById(R.id.txtMsg);

        }
    }


}
