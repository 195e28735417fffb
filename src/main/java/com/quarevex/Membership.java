/*
 * Fetches the logged-in member's package history and payments from a web service and shows them as
 * an expandable list of packages, each holding a nested list of its own payments. onCreateView
 * reads the user id from the session and starts the request; the response handler builds Member
 * objects, attaches each package's matching payments by package_id, and only then installs
 * MembershipAdapter. The adapter keeps one expanded row at a time through its selectedItem field,
 * and each row binds a fresh PaymetAdepter for its payments.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.Model.Member;
import com.Model.Payment;
import com.Utils.SessionManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvorio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Membership extends Fragment {

    RecyclerView Member_view, Pt_view;
    SessionManager Login_session;
    String Memeberid;
    /**
     * These hold the arrays and the current element from the most recent parse, and
     * Membership_Plan and getPayments both overwrite them.
     */
    JSONArray MemberArray, PaymentArray;
    JSONObject MemberObject, PaymentObject;
    TextView day;
    String strDay;
    String strDate;
    StringRequest stringRequest;
    /**
     * The package_id key appears in both response arrays and is the value used to join payments to
     * packages.
     */
    private static final String TAG_PKG_ID = "package_id";
    private static final String TAG_PKG_NAME = "package";
    private static final String TAG_PKG_SDATE = "start_date";
    private static final String TAG_PAY_RNUM = "receipt_number";
    private static final String TAG_PAY_dDATE = "payment_due_date";
    private static final String TAG_PKG_EDATE = "end_date";
    private static final String TAG_PAY_AMNT = "paid_amount";
    private static final String TAG_PAY_DATE = "payment_date";
    private static final String TAG_PAY_OF = "payment_of";
    private static final String TAG_PKG_AMNT = "amount";
    private static final String TAG_PKG_COMP = "payment_completed";
    private static final String TAG_PStatus = "record_status";
    /**
     * Being static, these ids are shared by every Membership instance and keep the package and
     * payment ids of the last object parsed.
     */
    static int pId,Pid;
    String sPkgId,sPkgName,sEndDate,sSDate, sMid,sStrdate,sPkgAmnt,sPkgMonth;

    /**
     * A new list is made on every onCreateView, so rebuilding the view does not add the same
     * packages a second time.
     */
    public ArrayList<Member> MemeberShipList;

    PaymetAdepter paymetAdepter;
    MembershipAdapter membershipAdapter;
    public Membership() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        strDay = new SimpleDateFormat("EEEE").format(new Date());
        strDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        View rootView = inflater.inflate(R.layout.fragment_membership, container, false);
        day = rootView.findViewById(R.id.days);
        day.setText(strDate + " " + strDay);
        Member_view = rootView.findViewById(R.id.Member_view);
        Login_session = new SessionManager(getContext().getApplicationContext());
        // The id under the "id" key of the session details is the value posted to the service in
        // getParams.
        Memeberid = Login_session.getUserDetails().get("id");
        MemeberShipList = new ArrayList<>();
        // The request runs asynchronously, so the view returns empty and the list appears only
        // when the response handler installs the adapter.
        Membership_Plan();
        return rootView;
    }

    /**
     * Posts the member id and, on success, parses "mem_histtory" as packages and "payment_info" as
     * payments, then binds the packages to Member_view.
     */
    private void Membership_Plan() {
        stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://sys.gym-center.example/api/webservice/users_membership_details", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity, when
                // getContext would be null; returning early avoids touching the view and context
                // then.
                if (!isAdded()) {
                    return;
                }
                Log.e("MemebershipResponse::", response);
                try {
                    // A malformed body or a missing key throws JSONException, which the catch
                    // shows as a toast; packages parsed before the failure are kept in the list
                    // but no adapter is set.
                    JSONObject jObj = new JSONObject(response);
                    Log.e("jObj_MeasurURL", String.valueOf(jObj));
                    MemberArray = jObj.getJSONArray("mem_histtory");
                    PaymentArray = jObj.getJSONArray("payment_info");
                    for (int i = 0; i < MemberArray.length(); i++) {

                        MemberObject = MemberArray.getJSONObject(i);
                        pId = MemberObject.getInt(TAG_PKG_ID);
                        Member member=new Member();
                        member.setPackage_status(MemberObject.getInt(TAG_PStatus));
                        member.setPackage_name(MemberObject.getString(TAG_PKG_NAME));
                        member.setPackage_amount(MemberObject.getString(TAG_PKG_AMNT));
                        member.setPackage_paid_amount(MemberObject.getString(TAG_PKG_COMP));
                        // amount and payment_completed are read with getInt, which also accepts
                        // numeric strings; for amount 5000 and payment_completed 3000 the pending
                        // amount stored is "2000".
                        member.setPackage_pending_amount(String.valueOf(MemberObject.getInt(TAG_PKG_AMNT) - MemberObject.getInt(TAG_PKG_COMP)));
                        member.setStart_date(MemberObject.getString(TAG_PKG_SDATE));
                        member.setEnd_date(MemberObject.getString(TAG_PKG_EDATE));
                        // collect every payment that belongs to this package
                        ArrayList<Payment> Paymentlist=new ArrayList<>();
                        // Every payment is scanned for every package, so work grows as packages
                        // times payments.
                        for (int j = 0; j < PaymentArray.length(); j++) {
                            PaymentObject = PaymentArray.getJSONObject(j);
                            // The payment's package_id is parsed from its string form so it
                            // compares as an int with the package's pId.
                            Pid= Integer.parseInt(PaymentObject.getString(TAG_PKG_ID));
                            Log.e("payment_idxx", pId + " " + Pid);
                            if (pId == Pid) {
                                Log.e("$payment_info", String.valueOf(PaymentObject));
                                Payment payment=new Payment();
                                payment.setId(Pid);
                                payment.setPayment_of(PaymentObject.getString(TAG_PAY_OF));
                                payment.setPaid_amount(PaymentObject.getString(TAG_PAY_AMNT));
                                payment.setPayment_date(PaymentObject.getString(TAG_PAY_DATE));
                                payment.setPayment_due_date(PaymentObject.getString(TAG_PAY_dDATE));
                                payment.setReceipt_number(PaymentObject.getString(TAG_PAY_RNUM));
                                Paymentlist.add(payment);
                                // The same list object is set again on each match, so the member
                                // ends up holding all matching payments; a package with no
                                // matching payment never has setPayments called.
                                member.setPayments(Paymentlist);
                            }
                        }
                        MemeberShipList.add(member);
                    }
                    // The adapter is created only after every package is parsed, so the whole list
                    // appears at once.
                    Member_view.setLayoutManager(new LinearLayoutManager(getContext()));
                    membershipAdapter = new MembershipAdapter(Member_view, MemeberShipList);
                    Member_view.setItemAnimator(new DefaultItemAnimator());
                    Member_view.setAdapter(membershipAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                Log.e("erorr::", error.toString());
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", Memeberid);
                return params;
            }
        };
        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // A new request queue is created on every call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Returns every entry of "payment_info" without filtering by package, setting each payment's
     * id to the current static Pid rather than to that payment's own package_id; a JSONException
     * yields null.
     */
    public ArrayList<Payment> getPayments(JSONObject jObj) {

        try {
            ArrayList<Payment> PaymentList;
            PaymentArray = jObj.getJSONArray("payment_info");
            PaymentList = new ArrayList<Payment>();

            for (int i = 0; i < PaymentArray.length(); i++) {

                PaymentObject = PaymentArray.getJSONObject(i);
                    Log.e("$payment_info",String.valueOf(PaymentObject));
                Payment payment=new Payment();

                payment.setId(Pid);
                payment.setPayment_of(PaymentObject.getString(TAG_PAY_OF));




                payment.setPaid_amount(PaymentObject.getString(TAG_PAY_AMNT));
                payment.setPayment_date(PaymentObject.getString(TAG_PAY_DATE));
                payment.setPayment_due_date(PaymentObject.getString(TAG_PAY_dDATE));
                payment.setReceipt_number(PaymentObject.getString(TAG_PAY_RNUM));
                PaymentList.add(payment);
            }return PaymentList;

    } catch (JSONException e) {
        e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds one row per Member, with an expandable section for that package's payments, and keeps
     * at most one row expanded at a time.
     */
    private class MembershipAdapter extends RecyclerView.Adapter<MembershipAdapter.ViewHolder> {
        ArrayList<Member> membershipArrayList= new ArrayList<>();
        RecyclerView recview;

        /**
         * The adapter keeps the caller's list and the RecyclerView it serves; the view is needed
         * to scroll to a row and to find the holder of the expanded row.
         */
        MembershipAdapter(RecyclerView view,ArrayList<Member>list){
            this.membershipArrayList = list;
            this.recview=view;
        }
        /**
         * Each holder both listens for expansion progress, to scroll while opening, and for clicks
         * on the card, to toggle expansion.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements ExpandableLayout.OnExpansionUpdateListener, android.view.View.OnClickListener {
            private ExpandableLayout expandableLayout;

            private TextView pName, pAmnt,pRamnt,pStatus,pMonth,pDay, pEdate;
            private CardView pInfo;
            private RecyclerView view;

            public ViewHolder(View v) {
                super(v);
                expandableLayout = v.findViewById(R.id.expandable_layout);
                // The overshoot interpolator makes the section overshoot slightly before settling
                // as it opens.
                expandableLayout.setInterpolator(new OvershootInterpolator());
                expandableLayout.setOnExpansionUpdateListener(this);

                pInfo = v.findViewById(R.id.Member);
                pInfo.setOnClickListener(this);

                pName = v.findViewById(R.id.pkgname);
                pAmnt = v.findViewById(R.id.amnt);
                pRamnt = v.findViewById(R.id.pAmnt);
                pStatus = v.findViewById(R.id.status);
                pMonth = v.findViewById(R.id.mmyy);
                pDay = v.findViewById(R.id.day);
                pEdate = v.findViewById(R.id.edate);
                view = v.findViewById(R.id.Payment_view);




            }

            public void bind() {

                // Recycled holders are reset from selectedItem, so a row scrolled back into view
                // is expanded only if it is the selected one.
                final boolean isSelected = getAdapterPosition() == selectedItem;
                pInfo.setSelected(isSelected);
                // Passing false applies the state without animation, so rebinding does not replay
                // the open or close.
                expandableLayout.setExpanded(isSelected, false);

            }

            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                if (state == ExpandableLayout.State.EXPANDING) {
                    // Scrolling during expansion brings the opening row into view so its payments
                    // are visible.
                    recview.smoothScrollToPosition(getAdapterPosition());
                }
            }

            @Override
            public void onClick(View view) {
                // The previously selected row is collapsed first, when its holder is on screen; a
                // row scrolled off screen gives a null holder and is reset by bind when it
                // returns.
                final ViewHolder holder = (ViewHolder) recview.findViewHolderForAdapterPosition(selectedItem);
                Log.e("$Click","true");
                if (holder != null) {
                    holder.pInfo.setSelected(false);
                    holder.expandableLayout.collapse();

                }
                int position = getAdapterPosition();
                // With row 2 selected, a click on row 4 collapses row 2, expands row 4 and sets
                // selectedItem to 4; a second click on row 4 collapses it through the holder
                // lookup above and sets selectedItem to UNSELECTED.
                if (position == selectedItem) {
                    selectedItem = UNSELECTED;
                } else {
                    pInfo.setSelected(true);
                    expandableLayout.expand();
                    selectedItem = position;
                }
            }
        }




        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mview = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_adpt, parent, false);
            return new ViewHolder(mview);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // bind only restores selection and expansion, so calling it before the text is set
            // does not change the fields below.
            holder.bind();
            Member member = membershipArrayList.get(position);
            holder.pName.setText(member.getPackage_name());
            Log.e("$pName::",member.getPackage_name());
            holder.pAmnt.setText(member.getPackage_amount());
            holder.pRamnt.setText(member.getPackage_pending_amount());
            // A record_status of 1 shows "Active" and any other value "Expired"; the Active branch
            // copies pName's colours so a recycled row does not keep the Expired colour.
            if (member.getPackage_status()==1){
                holder.pStatus.setText("Active");
                holder.pStatus.setTextColor(holder.pName.getTextColors());
            }else {
                holder.pStatus.setText("Expired");
                holder.pStatus.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            holder.pEdate.setText(member.getEnd_date());

            // The start date is expected in "yyyy-MM-dd"; it is reformatted as "MMM dd, yyyy" and
            // split at the comma into two parts.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
            Date date=null;
            try {
                date = input.parse(member.getStart_date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy");
            sSDate = postFormater.format(date);

            // "MMM dd" goes to the month field, the year to the day field
            String[] parts =sSDate.split(", ");
            String Md = parts[0];
            String Dy = parts[1];

            holder.pMonth.setText(Md);
            holder.pDay.setText(Dy);



            // A new payment adapter is created on each bind from the member's own payments list.
            holder.view.setLayoutManager(new LinearLayoutManager(getContext()));
            paymetAdepter=new PaymetAdepter(member.getPayments());
            holder.view.setItemAnimator(new DefaultItemAnimator());
            holder.view.setAdapter(paymetAdepter);

        }

       /**
        * -1 means no row is expanded; it can never equal a valid adapter position.
        */
       private static final int UNSELECTED = -1;
       private int selectedItem = UNSELECTED;

        @Override
        public int getItemCount() {
            return membershipArrayList.size();
        }
    }


    /**
     * Shows one row per Payment with its type, paid amount, payment and due dates, and receipt
     * number. Being static, it holds no reference to the fragment.
     */
    private static class PaymetAdepter extends RecyclerView.Adapter<PaymetAdepter.ViewHolder>{
        ArrayList<Payment> paymentArrayList = new ArrayList<>();
        public PaymetAdepter(ArrayList<Payment> list){
            this.paymentArrayList= list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView pPay_of, pAmnt, pDate, pDdate, pRnum;
            public ViewHolder(View v){
                super(v);
                pPay_of = v.findViewById(R.id.pPay_Of);
                pAmnt = v.findViewById(R.id.pAmnt);
                pDate = v.findViewById(R.id.pDate);
                pDdate = v.findViewById(R.id.pDdate);
                pRnum = v.findViewById(R.id.pRnum);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mview = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item, parent, false);
            return new ViewHolder(mview);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The values are shown as the strings received from the service, without formatting.
            Payment payment = paymentArrayList.get(position);
            holder.pPay_of.setText(payment.getPayment_of());
            holder.pAmnt.setText(payment.getPaid_amount());
            holder.pRnum.setText(payment.getReceipt_number());
            holder.pDate.setText(payment.getPayment_date());
            holder.pDdate.setText(payment.getPayment_due_date());
        }

        @Override
        public int getItemCount() {
            return paymentArrayList.size();
        }
    }

}
