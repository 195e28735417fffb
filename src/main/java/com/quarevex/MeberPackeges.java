/*
 * Builds a screen with a date header and a ViewPager whose tabs come from a nested
 * FragmentPagerAdapter; the adapter supplies one page, a Membership fragment, and its tab.
 * onCreateView inflates the layout, attaches the adapter to the pager, links the TabLayout to it,
 * and then swaps each tab's default content for a custom view carrying the title. The pager uses
 * the child fragment manager because its pages live inside this fragment.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Model.Payment;
import com.solvorio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MeberPackeges extends Fragment {
    TabLayout mTabLayout;
    TextView day;
    String strDay;
    String strDate;
    public ArrayList<Payment> PaymentList;
    String Url = "https://gym-portal.example/api/Webservice/user_membership_pt_payment_details/912";

    public MeberPackeges() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        strDay = new SimpleDateFormat("EEEE").format(new Date());
        strDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        View v = inflater.inflate(R.layout.fragment_mmeber_packeges, container, false);

        day = v.findViewById(R.id.days);
        day.setText(strDate + " " + strDay);
        ViewPager vPager = v.findViewById(R.id.view_pager);
        MyPackagePagerAdapter adapter = new MyPackagePagerAdapter(getChildFragmentManager());
        // The pager and tab layout are null-checked, so a layout without them still yields the
        // header without failing here.
        if (vPager != null) {
            vPager.setAdapter(adapter);
        }


        mTabLayout = v.findViewById(R.id.tab_layout2);
        if (mTabLayout != null) {
            // setupWithViewPager creates one tab per adapter page; since getPageTitle returns null
            // those tabs have no text until the custom views below are set.
            mTabLayout.setupWithViewPager(vPager);
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(adapter.getTabView(i));

                }
            }
            // Tab 0 always exists because the adapter reports one page, so marking its custom view
            // selected gives the first tab its selected look at start.
            mTabLayout.getTabAt(0).getCustomView().setSelected(true);
        }

        return v;
    }


    /**
     * Adding a page means raising PAGE_COUNT, adding a title to mTabsTitle at the same index, and
     * adding a case in getItem; the three must agree or getTabView indexes past the array.
     */
    private class MyPackagePagerAdapter extends FragmentPagerAdapter {
        public final int PAGE_COUNT = 1;
        private final String[] mTabsTitle = {"Membership"};

        public MyPackagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public View getTabView(int position) {
            // Inflating with a null parent means layout params from the tab layout file are not
            // applied until TabLayout adds the view.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab2, null);
            TextView tv = v.findViewById(R.id.title);
            tv.setText(mTabsTitle[position]);
            return v;
        }


        @Override
        public Fragment getItem(int position) {
            // Only position 0 is ever requested because getCount returns PAGE_COUNT, so the null
            // fallback is not reached.
            switch (position) {
                case 0:
                    return new Membership();
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

    }

}
