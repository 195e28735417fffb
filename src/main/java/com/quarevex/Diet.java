/*
 * Shows today's date and weekday in a header and fills a vertical RecyclerView with the entries of
 * the static list Home.DietList through DietListAdpt. All work happens in onCreateView, so the
 * list shows whatever Home.DietList holds at the moment the view is built.
 */
package com.quarevex;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Talvivex.DietListAdpt;
import com.solvorio.Home;
import com.solvorio.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Diet extends Fragment {

    private RecyclerView recyclerView;
    Date crunt;
    DietListAdpt listAdpt;
    String strDay;
    String strDate;

    TextView day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public Diet() {
       }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both patterns use the default locale, so the weekday name comes out in the device
        // language; the header reads the "dd-MMM-yyyy" date, a space, then the full weekday name.
        strDay = new SimpleDateFormat("EEEE").format(new Date());
        strDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        View rootView = inflater.inflate(R.layout.fragment_diet, container, false);
        day=rootView.findViewById(R.id.days);
        day.setText(strDate+" "+strDay);
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        Log.e("currentDateTimeString",currentDateTimeString);
        crunt = new Date();
        recyclerView = rootView.findViewById(R.id.recycler);
        // The adapter receives the shared list itself, so later changes to Home.DietList reach it
        // only once the adapter is notified.
        listAdpt = new DietListAdpt(getActivity(), Home.DietList);
        // The application context is used for the layout manager; LinearLayoutManager.VERTICAL
        // with reverseLayout false lists the entries top to bottom in list order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(listAdpt);
        return rootView;
    }



    public void onButtonPressed(Uri uri) {
      }

}
