/*
 * Lists payment modes for a PaymentModeActivity, one row per mode, showing each mode's name. The
 * activity supplies the layout inflater. setList replaces the data and asks the list view to
 * redraw. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.garreza.rajkalyani.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.PaymentModeActivity;
import com.garreza.rajkalyani.parsers.PaymentModeObject;
import com.garreza.rajkalyani.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class PaymentModeAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 until setList supplies data; a list passed in must be
     * non-null.
     */
    private List<PaymentModeObject> list = new ArrayList<PaymentModeObject>();
    private PaymentModeActivity context;

    public PaymentModeAdapter(PaymentModeActivity context) {
        this.context = context;
    }

    public void setList(List<PaymentModeObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<PaymentModeObject> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids identify slots, not specific payment modes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {

            holder = new ViewHolder();
            view = context.getLayoutInflater().inflate(R.layout.row_payment_mode, parent, false);

            // In row_payment_mode the payment-type text view has the id txtProductName, so that id
            // is the one looked up here.
            holder.txt_paymentType = (MyTextView) view.findViewById(R.id.txtProductName);
            holder.img_paymentType = (ImageView) view.findViewById(R.id.imgPaymentType);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }


        // The name is set on every call, so a recycled row shows the mode at its new position.
        holder.txt_paymentType.setText(list.get(position).name);


        return view;
    }

    static class ViewHolder {

        MyTextView txt_paymentType;
        ImageView img_paymentType;
    }
}
