/*
 * Fetches the member's workout plan and lists only the exercises scheduled for today. The plan
 * arrives as parallel pipe-separated strings (workout, sets_n_mins, types, repeat, days,
 * exc_order), where the i-th token of each string describes one exercise. MakeWorkout splits these
 * strings, keeps the entries whose day code matches today's English three-letter day, and hands
 * the resulting com.Model.Workout list to WorkoutListAdpt. onCreateView must set dayOfTheWeek and
 * strWrkId before MakeWorkout runs, because the response and parameter callbacks read them. Parse
 * failures, network errors and a record_status other than 1 call Home.hideProgressDialog().
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Talvivex.WorkoutListAdpt;
import com.Utils.SessionManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvorio.Home;
import com.solvorio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class Workout extends Fragment {

    TextView day, error;
    StringRequest stringRequest;

    SessionManager Login_session;
    String strDate, strDay, strWrkId;

    /**
     * Holds the exercises due today; the response listener fills it and WorkoutListAdpt shows it.
     */
    public ArrayList<com.Model.Workout> WorkoutList;
    private RecyclerView recyclerView;
    WorkoutListAdpt listAdpt;
    private StaggeredGridLayoutManager gaggeredGridLayoutManager;

    /**
     * The s-prefixed strings hold the raw pipe-separated values from the response, and the
     * str-prefixed ones below hold scratch values for the exercise being examined.
     */
    String sWorkout, sSets_Min, sTypes, sRepets, sDays, sExc, sPlanname, dayOfTheWeek;
    String strWorkout, strSets_Min, strTypes, strRepets, strDays, strExc;

    /**
     * Keys of the my_workout response object; the plan fields are read only when record_status is
     * 1.
     */
    private static final String TAG_PLAN_NAME = "plan_name";
    private static final String TAG_WORKOUT = "workout";
    private static final String TAG_SM = "sets_n_mins";
    private static final String TAG_TYP = "types";
    private static final String TAG_REPEAT = "repeat";
    private static final String TAG_DAYS = "days";
    private static final String TAG_EXC = "exc_order";
    private static final String TAG_RS = "record_status";

    public Workout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_workout, container, false);

        // strDay and strDate use the device locale and serve only for the header text.
        // dayOfTheWeek is forced to English, such as "Wed", because it is compared with the day
        // codes in the plan.
        strDay = new SimpleDateFormat("EEEE").format(new Date());
        dayOfTheWeek = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date());
        strDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        day = v.findViewById(R.id.days);

        WorkoutList = new ArrayList<com.Model.Workout>();

        Login_session = new SessionManager(getContext());
        strWrkId = Login_session.getUserDetails().get("id");

        // The header shows the dd-MMM-yyyy date followed by the full weekday name.
        day.setText(strDate + " " + strDay);
        recyclerView = v.findViewById(R.id.recycler);
        MakeWorkout();
        return v;
    }

    private void MakeWorkout() {

        stringRequest = new StringRequest(Request.Method.POST, "https://api.fitness-club.example/api/webservice/my_workout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The fragment may have been detached during the request, and
                        // getActivity() and the views would then be unusable, so the response is
                        // dropped.
                        if (!isAdded()) {
                            return;
                        }

                        Log.e("WrkResponse::", response);
                        Log.e("$WorkoutURL", "https://api.fitness-club.example/api/webservice/my_workout" + strWrkId);
                        JSONObject jObj = null;

                        try {
                            jObj = new JSONObject(response);
                            Log.e("jObj", String.valueOf(jObj));
                            // getInt throws JSONException when record_status is missing or not a
                            // number, and that goes to the catch below.
                            Integer iRecordStatus = jObj.getInt(TAG_RS);
                            if (iRecordStatus == 1) {

                                sPlanname = jObj.getString(TAG_PLAN_NAME);
                                sWorkout = jObj.getString(TAG_WORKOUT);
                                StringTokenizer stWorkout = new StringTokenizer(sWorkout, "|");

                                sSets_Min = jObj.getString(TAG_SM);
                                StringTokenizer stSets_Min = new StringTokenizer(sSets_Min, "|");

                                sTypes = jObj.getString(TAG_TYP);
                                StringTokenizer stTypes = new StringTokenizer(sTypes, "|");

                                sRepets = jObj.getString(TAG_REPEAT);
                                StringTokenizer stRepets = new StringTokenizer(sRepets, "|");

                                sDays = jObj.getString(TAG_DAYS);
                                StringTokenizer stDays = new StringTokenizer(sDays, "|");

                                sExc = jObj.getString(TAG_EXC);
                                StringTokenizer stExc = new StringTokenizer(sExc, "|");


                                // Every array is sized by the exc_order token count, so exc_order
                                // decides how many exercises are read. countTokens does not
                                // consume tokens, so each call returns the same number.
                                String[] arrWorkout = new String[stExc.countTokens()];
                                String[] arrSets_Min = new String[stExc.countTokens()];
                                String[] arrTypes = new String[stExc.countTokens()];
                                String[] arrRepets = new String[stExc.countTokens()];
                                String[] arrDays = new String[stExc.countTokens()];
                                String[] arrExc = new String[stExc.countTokens()];

                                Integer iTokenlength = stExc.countTokens();

                                // Token i of each string belongs to exercise i. If any other field
                                // has fewer tokens than exc_order, nextToken throws
                                // NoSuchElementException, which is caught below, and nothing is
                                // shown; extra tokens in the other fields are ignored.
                                for (int i = 0; i < iTokenlength; i++) {
                                    arrWorkout[i] = stWorkout.nextToken();
                                    arrSets_Min[i] = stSets_Min.nextToken();
                                    arrTypes[i] = stTypes.nextToken();
                                    arrRepets[i] = stRepets.nextToken();
                                    arrDays[i] = stDays.nextToken();
                                    arrExc[i] = stExc.nextToken();
                                }

                                // On a Wednesday, workout "Squat|Plank", sets_n_mins "3|2", types
                                // "sets|mins", repeat "10|1", days "Mon-Wed|Tue" and exc_order
                                // "1|2" give one entry: Squat, with Sets, 3 and 10. Plank is
                                // skipped because Tue is not today.
                                for (int i = 0; i < iTokenlength; i++) {

                                    String farrSets_Min = arrSets_Min[i];
                                    String farrRepets = arrRepets[i];
                                    String farrDays = arrDays[i];
                                    String arrTypese;

                                    // Only the exact type "sets" is labelled Sets; any other
                                    // value, including an unexpected one, is labelled Minutes.
                                    if (arrTypes[i].equals("sets")) {
                                        arrTypese = "Sets";
                                    } else {
                                        arrTypese = "Minutes";
                                    }


                                    // A days value such as "Mon-Wed-Fri" lists several days. The
                                    // exercise is added once, on the first matching day, and the
                                    // break then ends the inner loop. A value without '-' must
                                    // equal today's code exactly.
                                    if (farrDays.indexOf('-') != -1) {
                                        Log.e("Me in mul: ", "mul: " + farrDays.indexOf('-') + " " + farrDays);
                                        String[] array = farrDays.split("\\-");
                                        for (int y = 0; y < array.length; y++) {
                                            if (dayOfTheWeek.equals(array[y])) {
                                                strWorkout = arrWorkout[i];
                                                strDays = array[y];
                                                strRepets = farrRepets;
                                                strSets_Min = farrSets_Min;
                                                strTypes = arrTypese;

                                                com.Model.Workout workout = new com.Model.Workout();
                                                workout.setWorkOutName(strWorkout);
                                                workout.setWorkOutTypes(strTypes);
                                                workout.setWorkOutSets(strSets_Min);
                                                workout.setWorkOutRep(strRepets);
                                                WorkoutList.add(workout);
                                                Log.e("WorkoutList", WorkoutList.toString());
                                                break;
                                            } else {
                                                Log.e("me in else: ", "--");
                                                strWorkout = "-";
                                                strDays = "-";
                                                strRepets = "-";
                                                strSets_Min = "-";
                                                strTypes = "-";
                                            }
                                        }
                                    } else {
                                        if (dayOfTheWeek.equals(farrDays)) {
                                            strWorkout = arrWorkout[i];
                                            strDays = farrDays;
                                            strRepets = farrRepets;
                                            strSets_Min = farrSets_Min;
                                            strTypes = arrTypese;

                                            com.Model.Workout workout = new com.Model.Workout();
                                            workout.setWorkOutName(strWorkout);
                                            workout.setWorkOutTypes(strTypes);
                                            workout.setWorkOutSets(strSets_Min);
                                            workout.setWorkOutRep(strRepets);
                                            WorkoutList.add(workout);
                                            Log.e("WorkoutList", WorkoutList.toString());
                                        }
                                    }
                                }
                                // The adapter and layout manager are set only in the record_status
                                // 1 branch, after every exercise has been checked, so a day with
                                // no matches still gets an empty adapter.
                                listAdpt = new WorkoutListAdpt(getActivity(), WorkoutList);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(listAdpt);
                            } else {
                                Home.hideProgressDialog();
                            }

                        } catch (JSONException | NoSuchElementException e) {
                            // JSON errors and short token lists both end here: the stack trace is
                            // printed, the dialog is hidden, and no list is attached.
                            e.printStackTrace();
                            Home.hideProgressDialog();
                        }


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        Log.e("erorr::", error.toString());
                        // The toast shows Volley's error text; any retries set below have already
                        // been used before this listener runs.
                        Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
                        Home.hideProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The session id is sent as the only form parameter.
                params.put("id", strWrkId);
                return params;
            }

        };
        // Each attempt gets a 30-second timeout with Volley's default retries and backoff, and a
        // new queue is built on each call.
        int socketTimeout = 30000;//30 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}
