/*
 * Displays seven body measurements (height, weight, upper arm, forearm, calf, BMI and a fat value)
 * by reading stored strings through SharedPreferenceHelper and copying each into its TextView.
 * Everything happens once in onCreateView, so values saved later show only after the view is
 * created again.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Utils.SharedPreferenceHelper;
import com.solvorio.R;

public class Measurement extends Fragment {

    /**
     * Each TextView pairs by name with the String field below it that holds its text.
     */
    TextView tHeight,tWeight,tUparm,tFrarm,tCalf,tBmi,tVfat;
    String sHeight,sWeight,sUparm,sFrarm,sCalf,sBmi,sVfat;
    public Measurement() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootViev=inflater.inflate(R.layout.fragment_measurement,container,false);
        tHeight=rootViev.findViewById(R.id.height);
        tWeight=rootViev.findViewById(R.id.weight);
        tUparm=rootViev.findViewById(R.id.upperarm);
        tFrarm=rootViev.findViewById(R.id.forearm);
        tCalf=rootViev.findViewById(R.id.calf);
        tBmi=rootViev.findViewById(R.id.bmi);
        tVfat=rootViev.findViewById(R.id.vfat);

        // Every lookup passes the same text as both the second and third argument, so the key and
        // the value handed in beside it are identical for each measurement.
        sHeight=  SharedPreferenceHelper.getSharedPreferenceString(getActivity(),"Height","Height");
        sWeight=  SharedPreferenceHelper.getSharedPreferenceString(getActivity(),"Weight","Weight");
        sUparm=  SharedPreferenceHelper.getSharedPreferenceString(getActivity(),"Uparm","Uparm");
        sFrarm=  SharedPreferenceHelper.getSharedPreferenceString(getActivity(),"Frarm","Frarm");
        sCalf=  SharedPreferenceHelper.getSharedPreferenceString(getActivity(),"Calf","Calf");
        sBmi=  SharedPreferenceHelper.getSharedPreferenceString(getActivity(),"Bmi","Bmi");
        sVfat=  SharedPreferenceHelper.getSharedPreferenceString(getActivity(),"Vfat","Vfat");

        // The values are set as stored strings with no parsing or units added, so the text appears
        // exactly as it was saved.
        tHeight.setText(sHeight);
        tWeight.setText(sWeight);
        tUparm.setText(sUparm);
        tFrarm.setText(sFrarm);
        tCalf.setText(sCalf);
        tBmi.setText(sBmi);
        tVfat.setText(sVfat);



        return rootViev;
    }
}
