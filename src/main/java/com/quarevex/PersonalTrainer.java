/*
 * Fetches the logged-in member's personal-trainer packages from the membership-details web service
 * and shows them as an expandable list, where each package card holds a nested list of its
 * payments. onCreateView reads the member id from SessionManager and starts the POST. The response
 * listener turns every entry of the "pt" array into a Member, calls getPayments to build its
 * Payment list, and then attaches PT_Adapter. PT_Adapter binds the package fields and a
 * PaymetAdepter on each row, and keeps at most one row expanded through selectedItem. The static
 * pId is shared state: the parsing loop must set it before calling getPayments, which stamps it on
 * every payment.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

public class PersonalTrainer extends Fragment {

	RecyclerView Member_view,Pt_view;
	PT_Adapter PTAdapter;
	PaymetAdepter paymetAdepter;
	SessionManager Login_session;
	String Memeberid;
	JSONObject PT_MemberObject,PT_PaymentObject;
	JSONArray PT_MemberArray, PT_PaymentArray;
	String sPkgId,sPkgName,sPkgAmnt,sMid,strDate,strDay,sStrdate, sEndDate, sSDate,sPkgMonth;
	public ArrayList<Member> PT_ShipList;
	/**
	 * pId holds the package_id of the package currently being parsed, and getPayments copies it
	 * into each Payment, so it only has meaning inside the parse loop. Because it is static, every
	 * instance of this fragment shares it.
	 */
	static int Pid,pId;
	StringRequest stringRequest;

	/**
	 * JSON keys read from each entry of the "pt" array.
	 */
	private static final String TAG_PKG_ID = "package_id";
	private static final String TAG_PStatus = "package_status";
	private static final String TAG_PKG_NAME = "package_name";
	private static final String TAG_PKG_AMNT = "package_amount";
	private static final String TAG_PKG_PAMNT = "package_paid_amount";
	private static final String TAG_PKG_DAMNT = "package_pending_amount";
	private static final String TAG_PKG_SDATE = "start_date";
	private static final String TAG_PKG_EDATE = "end_date";

	/**
	 * JSON keys read from each entry of a package's "payment_info" array.
	 */
	private static final String TAG_PAY_OF = "payment_of";
	private static final String TAG_PAY_AMNT = "paid_amount";
	private static final String TAG_PAY_DATE = "payment_date";
	private static final String TAG_PAY_dDATE = "payment_due_date";
	private static final String TAG_PAY_RNUM = "receipt_number";

	TextView day;

	public PersonalTrainer() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_personal_trainer,container, false);
		Member_view = v.findViewById(R.id.PT_view);
		Login_session = new SessionManager(getContext().getApplicationContext());
		// The session's "id" entry is the member id, sent as the only POST parameter.
		Memeberid=Login_session.getUserDetails().get("id");
		// The list is created before the request is queued, so the response listener always has a
		// list to add members to, and each view creation starts from an empty one.
		PT_ShipList = new ArrayList<>();
		Personaltrainer_Plan();
		return v;
	}

	private void Personaltrainer_Plan() {
		stringRequest = new StringRequest(Request.Method.POST, "https://api.fitness-club.example/api/webservice/users_membership_details",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The fragment may have been detached while the request was in flight, and
						// getContext() and the views would then be unusable, so the response is
						// dropped.
						if (!isAdded()) {
							return;
						}

						Log.e("PT_Response::", response);
						JSONObject jObj = null;
						try {
							jObj =new JSONObject(response);
							Log.e("jObj_MeasurURL", String.valueOf(jObj));

								// A missing "pt" key or any missing field throws JSONException.
								// That abandons the whole parse and shows the exception text in a
								// toast; members already added stay in PT_ShipList, but no adapter
								// is attached.
								PT_MemberArray = jObj.getJSONArray("pt");
								for (int i = 0; i < PT_MemberArray.length(); i++) {
									PT_MemberObject = PT_MemberArray.getJSONObject(i);
									// This must run before getPayments below, which reads pId to
									// tag every payment of this package.
									pId = PT_MemberObject.getInt(TAG_PKG_ID);

									Member member = new Member();

									member.setPackage_status(PT_MemberObject.getInt(TAG_PStatus));
									member.setPackage_name(PT_MemberObject.getString(TAG_PKG_NAME));
									member.setPackage_amount(PT_MemberObject.getString(TAG_PKG_AMNT));
									member.setPackage_paid_amount(PT_MemberObject.getString(TAG_PKG_PAMNT));
									member.setPackage_pending_amount(PT_MemberObject.getString(TAG_PKG_DAMNT));
									member.setStart_date(PT_MemberObject.getString(TAG_PKG_SDATE));
									member.setEnd_date(PT_MemberObject.getString(TAG_PKG_EDATE));
									// This passes the same array entry that PT_MemberObject holds,
									// and its "payment_info" array becomes this member's payments.
									member.setPayments(getPayments(PT_MemberArray.getJSONObject(i)));

									PT_ShipList.add(member);

								}
								// The adapter is built only after every entry is parsed. It is
								// given the RecyclerView so that rows can scroll the list and look
								// up each other's holders.
								Member_view.setLayoutManager(new LinearLayoutManager(getContext()));
								PTAdapter = new PT_Adapter(Member_view,PT_ShipList);
								Member_view.setItemAnimator(new DefaultItemAnimator());
								Member_view.setAdapter(PTAdapter);
						}
						catch (JSONException e1) {
							e1.printStackTrace();
							Toast.makeText(getContext(), e1.toString(), Toast.LENGTH_LONG).show();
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
						Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Volley calls getParams when it sends the request and form-encodes the map as the
				// POST body.
				params.put("id", Memeberid);
				return params;
			}

		};
		int socketTimeout = 30000;//30 seconds
		// Each attempt waits up to 30 seconds, and Volley's default retry count and backoff
		// multiplier apply on timeout.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(policy);
		// A new request queue is created on every call.
		RequestQueue requestQueue = Volley.newRequestQueue(getContext());
		requestQueue.add(stringRequest);
	}

	/**
	 * Binds a flat list of Payment objects to payment_item rows. One instance is made per package
	 * row, and being static it holds no reference to the fragment.
	 */
	private static class PaymetAdepter extends RecyclerView.Adapter<PaymetAdepter.ViewHolder> {

		ArrayList<Payment> paymentArrayList = new ArrayList<Payment>();

		public PaymetAdepter(ArrayList<Payment> paymentArrayList) {
			this.paymentArrayList = paymentArrayList;
		}

		@Override
		public PaymetAdepter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(PaymetAdepter.ViewHolder holder, int position) {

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

		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView pPay_of, pAmnt, pRnum, pDate,  pDdate;

			public ViewHolder(View itemView) {
				super(itemView);
				pPay_of = itemView.findViewById(R.id.pPay_Of);
				pAmnt = itemView.findViewById(R.id.pAmnt);
				pDate = itemView.findViewById(R.id.pDate);
				pDdate = itemView.findViewById(R.id.pDdate);
				pRnum = itemView.findViewById(R.id.pRnum);
			}
		}
	}

	/**
	 * Reads the "payment_info" array of one package entry into Payment objects, in array order. On
	 * a missing array or field, the JSONException is logged and an empty list is returned, which
	 * discards any payments already read, so the member is still shown but with no payments.
	 */
	public ArrayList<Payment> getPayments (JSONObject jSObjMemberPayment){
		try {
			PT_PaymentArray = jSObjMemberPayment.getJSONArray("payment_info");
			ArrayList<Payment> paymentArrayList = new ArrayList<>();

			for (int i = 0; i < PT_PaymentArray.length(); i++) {
				PT_PaymentObject = PT_PaymentArray.getJSONObject(i);
				Log.e("$payment_info", String.valueOf(PT_PaymentObject));

				Payment payment = new Payment();
				payment.setId(pId);
				payment.setPayment_of(PT_PaymentObject.getString(TAG_PAY_OF));
				payment.setPaid_amount(PT_PaymentObject.getString(TAG_PAY_AMNT));
				payment.setPayment_date(PT_PaymentObject.getString(TAG_PAY_DATE));
				payment.setPayment_due_date(PT_PaymentObject.getString(TAG_PAY_dDATE));
				payment.setReceipt_number(PT_PaymentObject.getString(TAG_PAY_RNUM));
				paymentArrayList.add(payment);
			}
			return paymentArrayList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	/**
	 * The class is inner, not static, so it can use the fragment's getResources() and
	 * getContext(). selectedItem is the adapter position of the one expanded row, or UNSELECTED
	 * (-1) when no row is expanded.
	 */
	private class PT_Adapter extends RecyclerView.Adapter<PT_Adapter.ViewHolder> {

		private static final int UNSELECTED = -1;
		RecyclerView recview;
		ArrayList<Member> membershipArrayList = new ArrayList<Member>();
		private int selectedItem = UNSELECTED;

		PT_Adapter(RecyclerView recview, ArrayList<Member> membershipArrayList) {

			this.membershipArrayList = membershipArrayList;
			this.recview = recview;
		}

		@Override
		public PT_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_adpt, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(PT_Adapter.ViewHolder holder, int position) {

			// Selection and expansion are set before the data, because a recycled holder may still
			// show the state of another row.
			holder.bind();

			Member member = membershipArrayList.get(position);
			holder.pName.setText(member.getPackage_name());
			Log.e("$pName::",member.getPackage_name());
			holder.pAmnt.setText(member.getPackage_amount());
			holder.pRamnt.setText(member.getPackage_pending_amount());

			// Only status 1 is shown as Active, in the package name's colours; any other value is
			// shown as Expired in colorPrimaryDark.
			if (member.getPackage_status() == 1) {
				holder.pStatus.setText("Active");
				holder.pStatus.setTextColor(holder.pName.getTextColors());
			} else {
				holder.pStatus.setText("Expired");
				holder.pStatus.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
			}

			holder.pEdate.setText(member.getEnd_date());
			// The start date arrives in yyyy-MM-dd form and is reformatted to "MMM dd, yyyy".
			// Splitting that on ", " gives the "MMM dd" part and the four-digit year.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date Sdate = null;
			try {
				Sdate = sdf.parse(member.getStart_date());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy");
			sSDate = sdf2.format(Sdate);

			// "MMM dd" goes to the month field, the year to the day field
			String[] dateParts = sSDate.split(", ");
			String sMonthDay = dateParts[0];
			String sYear = dateParts[1];

			holder.pMonth.setText(sMonthDay);
			holder.pDay.setText(sYear);

			// Every bind gives the nested list a fresh layout manager and a new PaymetAdepter for
			// this member's payments; the fragment field paymetAdepter keeps only the last one
			// made.
			holder.view.setLayoutManager(new LinearLayoutManager(getContext()));
			paymetAdepter = new PaymetAdepter(member.getPayments());
			holder.view.setItemAnimator(new DefaultItemAnimator());
			holder.view.setAdapter(paymetAdepter);
		}

		@Override
		public int getItemCount() {
			return membershipArrayList.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder implements ExpandableLayout.OnExpansionUpdateListener, View.OnClickListener {

			private ExpandableLayout expandableLayout;
			private CardView pInfo;
			private TextView pName, pAmnt, pRamnt, pStatus, pMonth, pDay, pEdate;
			private RecyclerView view;

			public ViewHolder(View itemView) {
				super(itemView);
				expandableLayout = itemView.findViewById(R.id.expandable_layout);
				expandableLayout.setInterpolator(new OvershootInterpolator());
				expandableLayout.setOnExpansionUpdateListener(this);


				pInfo = itemView.findViewById(R.id.Member);
				pInfo.setOnClickListener(this);

				pName = itemView.findViewById(R.id.pkgname);
				pAmnt = itemView.findViewById(R.id.amnt);
				pRamnt = itemView.findViewById(R.id.pAmnt);
				pStatus = itemView.findViewById(R.id.status);
				pMonth = itemView.findViewById(R.id.mmyy);
				pDay = itemView.findViewById(R.id.day);
				pEdate = itemView.findViewById(R.id.edate);
				view = itemView.findViewById(R.id.Payment_view);

			}

			/**
			 * Called from onBindViewHolder. It expands the row, without animation, only when this
			 * row is the selected one, so scrolling back to it restores its open state.
			 */
			public void bind() {
				final boolean isSelected = getAdapterPosition() == selectedItem;
				pInfo.setSelected(isSelected);
				expandableLayout.setExpanded(isSelected, false);
			}

			@Override
			public void onExpansionUpdate(float expansionFraction, int state) {
				if (state == ExpandableLayout.State.EXPANDING) {
					recview.smoothScrollToPosition(getAdapterPosition());
				}
			}

			@Override
			public void onClick(View view) {
				// The previously expanded row is collapsed here only if its holder is currently
				// laid out. When it is off screen the lookup gives null, and bind() shows it
				// collapsed once it is rebound, because selectedItem will have changed.
				PT_Adapter.ViewHolder holder = (PT_Adapter.ViewHolder) recview.findViewHolderForAdapterPosition(selectedItem);
				Log.e("$Click","true");
				if (holder != null) {
					holder.pInfo.setSelected(false);
					holder.expandableLayout.collapse();
				}

				int position = getAdapterPosition();
				// Tapping the expanded row again leaves it collapsed (done above) and clears the
				// selection. Tapping another row expands it and makes it the selection: with row 2
				// selected, a tap on row 5 collapses row 2, expands row 5, and sets selectedItem
				// to 5.
				if (position == selectedItem) {
					selectedItem = UNSELECTED;
				} else {
					pInfo.setSelected(true);
					expandableLayout.expand();
					selectedItem = position;
				}
			}
		}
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
}
