/*
 * Home screen for a logged-in member: it fetches the member's membership history with its
 * payments, profile and body measurements, then fetches the diet plan and sets a daily repeating
 * alarm for each meal. onCreate reads the member id from SessionManager and starts three Volley
 * requests, each on its own queue, so their responses can arrive in any order. Profile and
 * measurement values are written to SharedPreferenceHelper for other screens. The diet request
 * starts only after the membership response has parsed. One static ProgressDialog is shared by
 * every request, and whichever response calls hideProgressDialog first dismisses it. The UI is a
 * toolbar with a guillotine drop-down menu over a three-tab ViewPager.
 */
package com.solvorio;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Model.Mdiet;
import com.Model.Member;
import com.Model.Payment;
import com.Utils.SessionManager;
import com.Utils.SharedPreferenceHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quarevex.Diet;
import com.quarevex.Membership;
import com.quarevex.Workout;
import com.yalantis.guillotine.animation.GuillotineAnimation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the three menu entries; onClick tells them apart by view id.
 */
public class Home extends AppCompatActivity implements View.OnClickListener  {


    TabLayout mTabLayoutMain;
    private FrameLayout root;
    private View contentHamburger;
    private Toolbar toolbar;
    /**
     * Delay in milliseconds before the guillotine menu animation starts; onCreate passes it to
     * setStartDelay.
     */
    private static final long RIPPLE_DURATION = 250;
    StringRequest stringRequest;
    /**
     * Static so that the static hideProgressDialog can reach it. Only one dialog exists at a time,
     * across all requests of this screen.
     */
    private static ProgressDialog pDialog;
    /**
     * Tab icons indexed by tab position. Entry i must match mTabsTitle[i] and the fragment that
     * getItem(i) returns.
     */
    private int[] mTabsIcons = {
            R.drawable.ic_member_selector,
            R.drawable.ic_workout_selector,
            R.drawable.ic_diet_selector
    };

    // shared preferences file name
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Source of the member id read in onCreate. Logged out when the exit dialog is confirmed.
     */
    SessionManager Login_session;

    /**
     * Read once in onCreate. Sent as the "id" form field by Membership_Plan, Profile and
     * makeNewDiet, and appended to the measurement URL by measur.
     */
    String Memeberid;

    // shared preferences
    SharedPreferences pref;


    View view;
    LinearLayout profile;
    LinearLayout chngepass;
    LinearLayout signout;

    /**
     * Status key. Value 1 is required in the measurement and diet responses and on each mem_info
     * entry before their fields are read.
     */
    private static final String TAG_RS = "record_status";


    String sMid, sProPic, sfname, slname, sEmail, sMobile, sEnrolldate, sEndate, sHeight, sWeight,
            sUparm, sFrarm, sCalf, sBmi, sVfat, sAdd, strDietID, strWrkId, sDietname;


    private static final String TAG_MTIME = "diet_food_time";
    private static final String TAG_MNAME = "diet_food";
    private static final String TAG_DIETID = "dietplan_id";
    private static final String TAG_WRKID = "workout_plan_id";

    private static final String TAG_MOB = "mobile";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_ADD = "addr";
    private static final String TAG_PStatus = "record_status";

    //measurment,,
    private static final String TAG_HEIGHT = "height";
    private static final String TAG_WEIGHT = "weight";
    private static final String TAG_UPARM = "upperarm";
    private static final String TAG_FRARM = "forearm";
    private static final String TAG_CALF = "calf";
    private static final String TAG_BMI = "bmi";
    private static final String TAG_VFAT = "vfat";

    private static final String TAG_MPRO = "profile_pic";
    private static final String TAG_MFNAME = "fname";
    private static final String TAG_MLNAME = "lname";
    private static final String TAG_ENROLL = "enroll_date";
    private static final String TAG_END = "end_date";
    private static final String TAG_MID = "id";

    //Package,,
    private static final String TAG_PKG_NAME = "package";
    private static final String TAG_PKG_ID = "package_id";
    private static final String TAG_PKG_AMNT = "amount";
    private static final String TAG_PKG_COMP = "payment_completed";
    private static final String TAG_PKG_SDATE = "start_date";
    private static final String TAG_PKG_EDATE = "end_date";

    //Payment,,
    private static final String TAG_PAY_OF= "payment_of";
    private static final String TAG_PAY_AMNT= "paid_amount";
    private static final String TAG_PAY_DATE= "payment_date";
    private static final String TAG_PAY_dDATE= "payment_due_date";
    private static final String TAG_PAY_RNUM= "receipt_number";


    String sPkgId, sPkgName, sPkgMonth, sPkgAmnt, sSDate, sEndDate, sStrdate,
            strMealtime, strMealname, strDay, strDietname, prefDay,
            dayOfTheWeek, dayOfTheWeek2,strDietname2;

    //get Volley,,,
    JSONArray sMtime, sMname;

    /**
     * The moment captured in onCreate. makeNewDiet schedules meal times relative to this moment,
     * not to the time its response arrives.
     */
    Date crunt;

    /**
     * Collects the alarm PendingIntents created by scheduleNotification. Profile's success handler
     * clears it, so its contents depend on which response arrives last.
     */
    public static ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();

    private SessionManager session;

    Calendar calendar;
    int day;


    TextView error;
    JSONObject MemberObject, PaymentObject;

    /**
     * Package id of the membership entry being built in Membership_Plan. Pid holds the package id
     * of the payment being checked, and a payment is attached only when the two are equal.
     */
    static int pId;
    static int Pid;



    /**
     * Trigger time in epoch milliseconds for the meal alarm being scheduled, computed in
     * makeNewDiet.
     */
    long millisecond;


    String[] Mtime_arr_new;
    String[] MName_arr_new;


    JSONArray MemberArray;
    JSONArray PaymentArray;


    /**
     * Static list of meals appended by makeNewDiet. onCreate replaces it with a new empty list
     * each time the activity is created.
     */
    public static ArrayList<Mdiet> DietList;

    // Member,,
    public ArrayList<Member> MemeberShipList;


    private static final String CHANNEL_NAME = "Notification";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";

    NotificationManager notificationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the session must give Memeberid before the three requests are queued,
        // because each request reads that field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        session = new SessionManager(this);
        Login_session = new SessionManager(getApplicationContext());
        // Memeberid holds whatever the session stores under "id". The requests send it unchanged.
        Memeberid = Login_session.getUserDetails().get("id");

        Log.e("@Mid", Memeberid);
        Log.e("$date", "working");

        // "EEEE" formats the full weekday name in the default locale. "EEE" below gives the short
        // form, and Calendar.DAY_OF_WEEK gives the numeric day.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        Date d = new Date();
        strDay = simpleDateformat.format(d);



        /*Start Date & End Date Work...*/
        String oldstring_strdate="2017-06-08";

        SimpleDateFormat sdfsDate = new SimpleDateFormat("yyyy-MM-dd");
        Date sDate = null;
        try {
            sDate = sdfsDate.parse(oldstring_strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat datefrmforSDate = new SimpleDateFormat("MMM dd, yyyy");
        String dateFrmt = datefrmforSDate.format(sDate);
        Log.e("dateFrmt:", dateFrmt);


        System.out.println(dateFrmt);

        /*for alarm....*/
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE");
        Date d2 = new Date();
        dayOfTheWeek = dateFormat2.format(d2);




        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_WEEK);

        String currentDateTime = DateFormat.getDateTimeInstance().format(new Date());
        Log.e("currentDateTimeString", currentDateTime);

        // Fixed here, so every meal time in makeNewDiet is compared against this one moment.
        crunt= new Date();

        MemeberShipList = new ArrayList<>();
        DietList = new ArrayList<>();


        // All three requests run at once. Membership_Plan chains makeNewDiet from its own success
        // handler, so the diet request always follows a parsed membership response.
        Membership_Plan();
        Profile();
        measur();

        toolbar = findViewById(R.id.toolbar);
        root = findViewById(R.id.root);
        contentHamburger = findViewById(R.id.content_hamburger);


        // The layout may lack a toolbar. The title is cleared so only the custom toolbar content
        // shows.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
        }


        // The menu layout is inflated without a parent and added on top of root. That is why its
        // entries are looked up on view rather than on the activity.
        view = LayoutInflater.from(this).inflate(R.layout.drawer, null);
        root.addView(view);

        profile = view.findViewById(R.id.profile_group);
        profile.setOnClickListener(this);

        chngepass = view.findViewById(R.id.change_pass);
        chngepass.setOnClickListener(this);

        signout = view.findViewById(R.id.signout_group);
        signout.setOnClickListener(this);


        // Binds the menu view, its own hamburger and the toolbar hamburger into one animation.
        // setClosedOnStart keeps the menu hidden until the user opens it.
        new GuillotineAnimation.GuillotineBuilder(view, view.findViewById(R.id.guillotine_hamburger), contentHamburger).
                setStartDelay(RIPPLE_DURATION).

                        setActionBarViewForAnimation(toolbar).setClosedOnStart(true).
                build();


        // The adapter supplies the three fragments. The tab layout below reads page count and
        // order from it.
        ViewPager mViewPager1 = findViewById(R.id.view_pager1);
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        if (mViewPager1 != null) {
            mViewPager1.setAdapter(mPagerAdapter);
        }


        mTabLayoutMain = findViewById(R.id.tab_layout);
        if (mTabLayoutMain != null) {
            mTabLayoutMain.setupWithViewPager(mViewPager1);

            // setupWithViewPager creates one tab per page. Each tab then gets a custom view with
            // the icon and title for its position.
            for (int i = 0; i < mTabLayoutMain.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayoutMain.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(mPagerAdapter.getTabView(i));
                }
            }
            // Marks the first tab's custom view as selected, so its selector icon shows the
            // selected state at start.
            mTabLayoutMain.getTabAt(0).getCustomView().setSelected(true);
        }
    }

    /**
     * Posts to a URL that ends with the member id and sends no form fields. With status 1, it
     * stores the seven measurements under fixed keys for other screens.
     */
    private void measur() {
        stringRequest = new StringRequest(Request.Method.POST,
                "https://trainingcenter.example/two/get_measurement_app/" + Memeberid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response::", response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    Log.e("jObj_MeasurURL", String.valueOf(jObj));


                    // getInt throws JSONException when the key is missing or not numeric. The
                    // catch below only logs it, so nothing is stored.
                    int status = jObj.getInt(TAG_RS);

                    if (status == 1) {

                        sHeight = jObj.getString(TAG_HEIGHT);
                        sWeight = jObj.getString(TAG_WEIGHT);
                        sUparm = jObj.getString(TAG_UPARM);
                        sFrarm = jObj.getString(TAG_FRARM);
                        sCalf = jObj.getString(TAG_CALF);
                        sBmi = jObj.getString(TAG_BMI);
                        sVfat = jObj.getString(TAG_VFAT);
                        Log.e("sVfat::", sVfat);

                        // Keys such as "Height" and "Vfat" are the names other screens must use to
                        // read these values back.
                        SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "Height", sHeight);
                        SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "Weight", sWeight);
                        SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "Uparm", sUparm);
                        SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "Frarm", sFrarm);
                        SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "Calf", sCalf);
                        SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "Bmi", sBmi);
                        SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "Vfat", sVfat);

                    } else {
                        // Any status other than 1 leaves previously stored measurements untouched.
                        Toast.makeText(Home.this, "Error", Toast.LENGTH_LONG).show();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr::", error.toString());
                Toast.makeText(Home.this, error.toString(), Toast.LENGTH_LONG).show();
                // This request never shows the dialog. Hiding here acts on the dialog shown by
                // Membership_Plan or Profile.
                hideProgressDialog();
            }
        });

        // Allows up to 30000 ms per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each request builds its own queue, so the three requests run independently of each
        // other.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds MemeberShipList from "mem_histtory", attaching to each entry the payments whose
     * package_id matches. It then starts makeNewDiet.
     */
    private void Membership_Plan() {
        // The dialog stays up until this response or another request's response calls
        // hideProgressDialog.
        showProgressDialog();

        stringRequest = new StringRequest(Request.Method.POST,
                "https://sys.fitclub.example/api/webservice/users_membership_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("MemebershipResponse::", response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    Log.e("jObj_MemebershipURL", String.valueOf(jObj));



                    // Both arrays are required. If either is missing, getJSONArray throws, the
                    // catch hides the dialog, and makeNewDiet is never called.
                    MemberArray = jObj.getJSONArray("mem_histtory");
                    PaymentArray = jObj.getJSONArray("payment_info");

                    for (int i = 0; i < MemberArray.length(); i++){

                        MemberObject = MemberArray.getJSONObject(i);


                        // Stored in the static pId so the inner loop can compare each payment
                        // against this package.
                        pId = (MemberObject.getInt(TAG_PKG_ID));

                        Member member = new Member();
                        member.setPackage_status(MemberObject.getInt("record_status"));
                        member.setPackage_name(MemberObject.getString("package"));
                        member.setPackage_amount(MemberObject.getString("amount"));
                        member.setPackage_paid_amount(MemberObject.getString("payment_completed"));
                        // Pending amount is the integer difference between the two fields. For
                        // example, amount 1500 and payment_completed 500 give "1000". getInt also
                        // accepts numeric strings.
                        member.setPackage_pending_amount(String.valueOf(MemberObject.getInt("amount") - MemberObject.getInt("payment_completed")));

                        member.setStart_date(MemberObject.getString("start_date"));
                        member.setEnd_date(MemberObject.getString("end_date"));


                        // attach the payments made for this package
                        ArrayList<Payment> Payment_ = new ArrayList<>();
                        // Scans every payment for every membership entry. An entry with no
                        // matching payment never has setPayments called on it.
                        for (int j = 0; j < PaymentArray.length(); j++) {

                            PaymentObject = PaymentArray.getJSONObject(j);




                            // Read as a string and parsed, so the value must be a decimal integer.
                            Pid = (Integer.parseInt(PaymentObject.getString(TAG_PKG_ID)));

                            Log.e("payment_idxx", pId + " " + Pid);
                            if (pId == Pid) {

                                Log.e("$payment_info", String.valueOf(PaymentObject));

                                Payment payment = new Payment();
                                payment.setId(Pid);
                                payment.setPayment_of(PaymentObject.getString("payment_of"));
                                payment.setPaid_amount(PaymentObject.getString("paid_amount"));
                                payment.setPayment_date(PaymentObject.getString("payment_date"));
                                payment.setPayment_due_date(PaymentObject.getString("payment_due_date"));
                                payment.setReceipt_number(PaymentObject.getString("receipt_number"));
                                Payment_.add(payment);
                                // The same list object is set again after each match. It ends
                                // holding all matches for this package, in response order.
                                member.setPayments(Payment_);

                            }

                        }


                        MemeberShipList.add(member);

                    }


                    // makeNewDiet runs only after the whole history has parsed without a
                    // JSONException.
                    hideProgressDialog();
                    makeNewDiet();

                } catch (JSONException e) {
                    // A parse failure hides the dialog, and makeNewDiet is not called, so no meal
                    // alarms are scheduled.
                    hideProgressDialog();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr::", error.toString());
                Toast.makeText(Home.this, error.toString(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields of the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("id", Memeberid);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns every entry of the object's "payment_info" array, with no filtering by package. It
     * returns an empty list for an empty array and null if any field is missing.
     */
    public ArrayList<Payment> getPayments(JSONObject payment_info) {
        ArrayList<Payment> Payment_ = null;
        try {

            PaymentArray = payment_info.getJSONArray("payment_info");
            Payment_ = new ArrayList<>();


            for (int j = 0; j < PaymentArray.length(); j++) {

                PaymentObject = PaymentArray.getJSONObject(j);
                Log.e("$payment_info", String.valueOf(PaymentObject));

                Payment payment = new Payment();
                // Every payment gets the current value of the static Pid, which is whatever
                // Membership_Plan's inner loop last set.
                payment.setId(Pid);
                payment.setPayment_of(PaymentObject.getString("payment_of"));
                payment.setPaid_amount(PaymentObject.getString("paid_amount"));
                payment.setPayment_date(PaymentObject.getString("payment_date"));
                payment.setPayment_due_date(PaymentObject.getString("payment_due_date"));
                payment.setReceipt_number(PaymentObject.getString("receipt_number"));
                Payment_.add(payment);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return Payment_;
    }



    /**
     * Fetches the diet plan. With status 1, it appends one Mdiet per meal to DietList, then
     * schedules a daily notification for each meal at its listed time.
     */
    private void makeNewDiet() {

        stringRequest = new StringRequest(Request.Method.POST,
                "https://sys.fitclub.example/api/webservice/my_diet", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("DietResponse::", response);
                // Logs the URL with strDietID appended. The request itself posts the member id
                // instead.
                Log.e("$DietURL", "https://sys.fitclub.example/api/webservice/my_diet" + strDietID);
                try {

                    JSONObject jObj = new JSONObject(response);
                    Log.e("jObj", String.valueOf(jObj));

                    // With any status other than 1, nothing is added or scheduled, but the dialog
                    // is still hidden below.
                    int status = jObj.getInt(TAG_RS);

                    if (status == 1) {

                        sDietname = jObj.getString("name");
                        sMtime = jObj.getJSONArray(TAG_MTIME);
                        sMname = jObj.getJSONArray(TAG_MNAME);



                        // build the diet list
                        for (int i = 0; i < sMtime.length(); i++) {
                            // The time and food arrays are paired by index. get(i) throws
                            // JSONException if the food array is shorter, and the outer catch then
                            // skips the rest, including hideProgressDialog.
                            strMealtime = sMtime.get(i).toString();
                            strMealname = sMname.get(i).toString();


                            // Strips brackets, parentheses, braces and double quotes. An element
                            // such as ["Oats","Milk"] becomes Oats,Milk.
                            strMealname = strMealname.replaceAll("[\\[\\](){}]","");
                            strMealname = strMealname.replace("\"","");


                            Mdiet mdiet = new Mdiet();
                            mdiet.setmName(strMealname);
                            mdiet.setmTime(strMealtime);

                            DietList.add(mdiet);

                        }

                        // A second pass over the same arrays schedules the alarms, using the index
                        // i as the notification id.
                        for (int i = 0; i < sMtime.length(); i++) {

                            strMealtime = sMtime.get(i).toString();
                            // Times must look like "08:30 AM": 12-hour clock, English AM/PM
                            // marker. Other formats throw ParseException and skip only that meal.
                            SimpleDateFormat calformat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);


                            try {
                                // The parsed Date holds just the time of day. The three setters
                                // below move it onto the date of crunt.
                                Date cDate = calformat.parse(strMealtime);

                                // move the meal time onto today's date, or tomorrow's once it has passed
                                cDate.setYear(crunt.getYear());
                                cDate.setMonth(crunt.getMonth());
                                cDate.setDate(crunt.getDate());

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(cDate);
                                // If the time has already passed or equals now, the first alarm
                                // moves to tomorrow. With crunt at 10:00, "08:30 AM" fires at
                                // 08:30 tomorrow, while "01:00 PM" fires at 13:00 today.
                                if (cal.getTimeInMillis() <= crunt.getTime()) {
                                    cal.add(Calendar.DATE, 1);
                                }

                                // First trigger in epoch milliseconds. The alarm then repeats
                                // every day from this point.
                                millisecond = cal.getTimeInMillis();


                                strMealname = sMname.get(i).toString();

                                strMealname = strMealname.replaceAll("[\\[\\](){}]","");
                                strMealname = strMealname.replace("\"","");
                                // The name is cleaned the same way as for DietList, so the
                                // notification text matches the list entry.
                                scheduleNotification(getNotification(strMealname,i), millisecond,i);


                            } catch (ParseException e) {
                                e.printStackTrace();
                                // Only the unparsable meal is skipped; the loop continues with the
                                // next index.
                                Toast.makeText(Home.this, "" + e, Toast.LENGTH_LONG).show();
                            }

                        }

                    }

                    // Runs for status 1 and for other statuses, but not after a JSONException.
                    hideProgressDialog();

                } catch (JSONException e) {
                    // The dialog stays visible after a parse failure here, unless another response
                    // hides it.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr::", error.toString());
                Toast.makeText(Home.this, error.toString(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", Memeberid);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    // repeats the meal reminder every day at the given time
    private void scheduleNotification(Notification notification, long time, int j){

        // Enables the NotificationPublisher receiver component before using it as the alarm
        // target. DONT_KILL_APP keeps the app running while the setting changes.
        ComponentName receiver = new ComponentName(this, NotificationPublisher.class);
        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // The publisher gets the meal index as the notification id and the built Notification as
        // an extra.
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, j);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        // Request code j+10 keeps each meal's alarm intent distinct from the others.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code.
        // Rescheduling the same index therefore replaces that alarm rather than adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, j+10, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntents.add(pendingIntent);
        Log.e("notification scheduled","notification"+j);
        Log.e("futureInMillis",time + " ");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time, waking the device. INTERVAL_DAY repeats every 24
        // hours from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time,AlarmManager.INTERVAL_DAY, pendingIntent);

    }


    /**
     * Builds the reminder for one meal. The title is the diet name and the text is the meal.
     * Tapping it opens Home, and it dismisses itself.
     */
    private Notification getNotification(String strMealname, int j) {
        Notification.Builder builder = new Notification.Builder(this);

        // Reads sDietname, which makeNewDiet sets before it schedules any meal.
        builder.setContentTitle(sDietname);
        builder.setContentText(strMealname);

        Intent resultIntent = new Intent(this, Home.class);

        // Request code j gives each meal's content intent its own PendingIntent, apart from the
        // alarm intents, which use j+10.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, j, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.mipmap.musclesnmind);
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setLights(Color.RED, 3000, 3000);


        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(uri);

        builder.setContentIntent(resultPendingIntent);

        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setAutoCancel(true);
        // The returned Notification comes from this final build, so it includes the sound, content
        // intent, defaults, priority and auto-cancel set after the earlier build.
        return builder.build();
    }





    private void showProgressDialog() {
        // one dialog for this Home: a second one would hide the first from hideProgressDialog()
        if (pDialog == null || pDialog.getOwnerActivity() != this) {
            // A new dialog is made when none exists or the old one belongs to another Home
            // instance. A dialog bound to a finished activity cannot be shown.
            pDialog = new ProgressDialog(Home.this);
            pDialog.setOwnerActivity(this);
        }
        // The same dialog is shown again by Membership_Plan and Profile. Both calls leave one
        // visible dialog.
        pDialog.setMessage("Loading.....");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.show();
    }

    /**
     * Static, and called from every request's handlers. It assumes showProgressDialog has already
     * run, because pDialog is not null-checked.
     */
    public static void hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * Back never closes the screen directly; it always asks through exitAlert.
     */
    @Override
    public void onBackPressed() {

        exitAlert();

    }

    /**
     * Asks before leaving. Confirming clears the stored preferences, logs the session out and
     * finishes the activity. The shown dialog comes from the builder's show() call at the end.
     */
    public void exitAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final AlertDialog alertDialog =  alert.create();
        alert.setTitle("Exit");
        alert.setMessage("Are you sure to want exit ?");
        alert.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Clears every key in "MyPrefs". Values written through
                        // SharedPreferenceHelper are cleared only if that helper uses the same
                        // file.
                        pref = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                        pref.edit().clear().apply();
                        // Logs out before finish(), so the session is gone even though this
                        // activity ends.
                        Login_session.logoutUser();
                        finish();
                    }
                });

        // Cancel leaves the screen open and the session intact.
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        alertDialog.dismiss();
                    }
                }).show();
    }





    /**
     * Reads "mem_info" from the same endpoint as Membership_Plan. It stores the profile and plan
     * ids for other screens, then clears pendingIntents.
     */
    private void Profile() {

        showProgressDialog();

        stringRequest = new StringRequest(Request.Method.POST,
                "https://sys.fitclub.example/api/webservice/users_membership_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("Response::", response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    Log.e("jObj_ProfileURL", String.valueOf(jObj));

                    // A missing "mem_info" throws into the catch. The dialog is still hidden
                    // below, because that call sits outside the try.
                    JSONArray jsonArray = jObj.getJSONArray("mem_info");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jb = jsonArray.getJSONObject(i);


                        int status = jb.getInt(TAG_RS);

                        // Each entry with status 1 overwrites the fields and stored values, so the
                        // last such entry in the array wins.
                        if (status == 1) {
                            sMid = jb.getString(TAG_MID);
                            sProPic = jb.getString(TAG_MPRO);
                            sfname = jb.getString(TAG_MFNAME);
                            slname = jb.getString(TAG_MLNAME);
                            sEmail = jb.getString(TAG_EMAIL);
                            sMobile = jb.getString(TAG_MOB);
                            sAdd = jb.getString(TAG_ADD);
                            sEnrolldate = jb.getString(TAG_ENROLL);
                            sEndate = jb.getString(TAG_END);
                            strWrkId = jb.getString(TAG_WRKID);
                            strDietID = jb.getString(TAG_DIETID);


                            // Stored under these exact keys, including "emil", which readers must
                            // use as written.
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "mid", sMid);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "fname", sfname);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "lname", slname);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "emil", sEmail);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "add", sAdd);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "mobile", sMobile);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "enrolldate", sEnrolldate);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "endate", sEndate);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "strWrkId", strWrkId);
                            SharedPreferenceHelper.setSharedPreferenceString(getApplicationContext(), "strDietID", strDietID);

                            // Clearing here drops any alarm intents makeNewDiet has already
                            // recorded. The alarms themselves stay set with AlarmManager.
                            pendingIntents.clear();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success and after a JSON error alike.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr::", error.toString());
                Toast.makeText(Home.this, error.toString(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", Memeberid);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Handles the three menu entries. Profile and ChangePassword open on top of Home, and sign-out
     * shows the same exit dialog as Back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_group: {
                startActivity(new Intent(getApplicationContext(), Profile.class));
                break;
            }
            case R.id.signout_group: {
                exitAlert();
                break;
            }
            case R.id.change_pass: {
                startActivity(new Intent(getApplicationContext(), ChangePassword.class));
                break;
            }



        }
    }






    /**
     * Maps tab positions to fragments: 0 membership, 1 workout, 2 diet. PAGE_COUNT, mTabsTitle and
     * mTabsIcons must all agree on three entries.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public final int PAGE_COUNT = 3;
        private final String[] mTabsTitle = {"Package", "MakeWorkout", "Diet"};

        /**
         * Inflates the custom tab view that onCreate attaches to each tab. A position outside 0 to
         * 2 throws ArrayIndexOutOfBoundsException.
         */
        public View getTabView(int position) {

            View v = LayoutInflater.from(Home.this).inflate(R.layout.custom_tab, null);
            TextView tv = v.findViewById(R.id.title);
            tv.setText(mTabsTitle[position]);

            ImageView img = v.findViewById(R.id.icon);
            img.setImageResource(mTabsIcons[position]);
            return v;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A new fragment is made only when the pager first needs that page.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    return new Membership();
                }
                case 1: {
                    return new Workout();
                }
                case 2: {
                    return new Diet();
                }
                // Unreachable while getCount returns 3.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * Returns null because the titles are drawn by the custom views from getTabView, not by
         * the tab layout.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
