/*
 * Lets a signed-in member change their password. A click checks both fields, then posts the member
 * id from the session, with the old and new password, to Const.ChangePass through Volley. The
 * reply is JSON, and its message is shown as a toast whatever the outcome. A record_status of 1
 * closes the screen, and anything else leaves the form open for another try. Network errors and
 * replies that fail to parse are also shown as toasts.
 */
package com.solvorio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Utils.Const;
import com.Utils.SessionManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * Key of the reply field that tells success (1) from refusal.
     */
    private static final String TAG_RS = "record_status";

    EditText oldPass, newPass;
    /**
     * Read once in onCreate from the session, and sent as the id parameter with every change
     * request.
     */
    String Memeberid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Memeberid = new SessionManager(getApplicationContext()).getUserDetails().get(SessionManager.KEY_ID);
        oldPass = findViewById(R.id.old_password);
        newPass = findViewById(R.id.new_password);
        findViewById(R.id.change).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String sOld = oldPass.getText().toString();
        final String sNew = newPass.getText().toString();
        // An empty field stops here with an error on that field, so no request is sent. The old
        // password is checked first, so when both are empty only it is marked.
        if (sOld.isEmpty()) {
            oldPass.setError(getString(R.string.required));
            return;
        }
        if (sNew.isEmpty()) {
            newPass.setError(getString(R.string.required));
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Const.ChangePass, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ChangePassResponse::", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    Toast.makeText(ChangePassword.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                    // getString above and getInt here throw JSONException if their key is missing,
                    // which lands in the catch below and is shown as a toast.
                    if (jObj.getInt(TAG_RS) == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangePassword.this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr::", error.toString());
                Toast.makeText(ChangePassword.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so the values sent are the ones
                // captured at click time in the final locals.
                Map<String, String> params = new HashMap<>();
                params.put("id", Memeberid);
                params.put("old_password", sOld);
                params.put("new_password", sNew);
                return params;
            }
        };

        // Allows 30 seconds per try, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
