/*
 * Adapts a list of Member items to a RecyclerView of membership cards. onCreateViewHolder inflates
 * the card layout, and the holder looks up the package name, amount, date and month views plus the
 * card itself. onBindViewHolder fetches the member at the position and attaches a click listener
 * to that card. The row count is the size of the list passed in, which is kept by reference.
 */
package com.Talvivex;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Model.Member;
import com.solvorio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MembershipListAdpt extends RecyclerView.Adapter<MembershipListAdpt.MyViewHolder> {

        Context context;
        ArrayList<Member> Memeber;
        HashMap<String,String> display;
        HashMap<String,String> click;

        public MembershipListAdpt(Context context, ArrayList<Member> Memeber){
            this.context = context;
            this.Memeber = Memeber;
        }


        @Override
        public MembershipListAdpt.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.membership_adpt, null);
            return new MembershipListAdpt.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MembershipListAdpt.MyViewHolder holder, int position) {

            Member mMember  = Memeber.get(position);

                    // A new listener is set on every bind, replacing whatever the recycled holder
                    // carried from an earlier row.
                    holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView pkgName, pkgAmnt,pkgDM,pkgY,pkgMonth,pkgEDate;
            public ImageView img;
            public CardView cardView;

            public MyViewHolder(View itemView) {
                super(itemView);

                pkgName = itemView.findViewById(R.id.pkgname);
                pkgAmnt = itemView.findViewById(R.id.amnt);
                pkgDM = itemView.findViewById(R.id.mmyy);
                pkgY = itemView.findViewById(R.id.day);
                pkgMonth = itemView.findViewById(R.id.month);
                pkgEDate = itemView.findViewById(R.id.edate);
                cardView = itemView.findViewById(R.id.Member);
            }
        }

        @Override
        public int getItemCount() {
            // Returns the list size, so the list must not be null when RecyclerView first asks for
            // the count.
            return Memeber.size();
        }
}
