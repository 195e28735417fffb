/*
 * Shows payment history rows in a RecyclerView, where each row is a string map rather than the
 * Payment bean. onCreateViewHolder inflates the row layout, and the holder finds four text views.
 * onBindViewHolder copies the map values for amount, type, date and due date into them.
 */
package com.Talvivex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvorio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentHistoryListAdpt  extends RecyclerView.Adapter<PaymentHistoryListAdpt.MyViewHolder>{

    Context context;
    ArrayList<HashMap<String,String>> Payment;
    HashMap<String,String> display;
    HashMap<String,String> click;


    public PaymentHistoryListAdpt(Context context,  ArrayList<HashMap<String,String>> Payment){
        this.context = context;
        this.Payment = Payment;
    }


    @Override
    public PaymentHistoryListAdpt.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.paymenthistroy_adpt, null);
        return new PaymentHistoryListAdpt.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentHistoryListAdpt.MyViewHolder holder, int position) {

        // The shared display field is overwritten on each bind and holds only the last bound row.
        // Keys must match exactly, for example "Payamnt", or get returns null for that view.
        display = Payment.get(position);
        holder.pAmnt.setText(display.get("Payamnt"));
        holder.pType.setText(display.get("Type"));
        holder.PDate.setText(display.get("Date"));
        holder.pDuedate.setText(display.get("DueDate"));

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView pAmnt,pType, PDate,pDuedate;
        public MyViewHolder(View itemView) {
            super(itemView);

            pAmnt = itemView.findViewById(R.id.Pamount);
            pType = itemView.findViewById(R.id.ptype);
            PDate = itemView.findViewById(R.id.pdate);
            pDuedate=itemView.findViewById(R.id.pDueDate);
        }
    }

    @Override
    public int getItemCount() {
        return Payment.size();
    }
}
