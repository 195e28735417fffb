/*
 * Fills the profile screen's text views from string preferences read by key, using an empty string
 * for any key not stored. First and last name are joined with a space. The measurement fragment is
 * added under them only when the activity is first created.
 */
package com.solvorio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.Utils.SharedPreferenceHelper;
import com.quarevex.Measurement;

// the member's details that Home.Profile() stored, with the measurements of Home.measur() below them
public class Profile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        show(R.id.name, pref("fname") + " " + pref("lname"));
        show(R.id.email, pref("emil"));
        show(R.id.mobile, pref("mobile"));
        show(R.id.address, pref("add"));
        show(R.id.enroll_date, pref("enrolldate"));
        show(R.id.end_date, pref("endate"));

        // On recreation the fragment manager restores the existing Measurement, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.measurement, new Measurement())
                    .commit();
        }
    }

    /**
     * Keys must match the spellings they were stored under, such as emil and endate, or the field
     * shows empty.
     */
    private String pref(String key) {
        return SharedPreferenceHelper.getSharedPreferenceString(this, key, "");
    }

    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
