/*
 * Shows the sign-in form unless a session already exists; with a session it goes straight to Home.
 * A click trims the user name, checks that both fields are filled, and posts them to Const.Login.
 * A reply with record_status 1 stores the name, the password and the returned id in the session,
 * then opens Home. Any other reply shows its message as a toast and leaves the form as it is.
 */
package com.solvorio;

import android.content.Intent;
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

// the start: signs the member in and keeps the id that every other screen posts
public class Login extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG_RS = "record_status";

    SessionManager Login_session;
    EditText userName, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Login_session = new SessionManager(getApplicationContext());
        // Checked before setContentView, so a signed-in member never gets the form inflated and
        // the view fields stay null. The early return keeps onCreate from touching those fields.
        if (Login_session.isLoggedIn()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the name is trimmed; the password is sent exactly as typed, spaces included.
        final String sName = userName.getText().toString().trim();
        final String sPass = password.getText().toString();
        if (sName.isEmpty()) {
            userName.setError(getString(R.string.required));
            return;
        }
        if (sPass.isEmpty()) {
            password.setError(getString(R.string.required));
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Const.Login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("LoginResponse::", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getInt(TAG_RS) == 1) {
                        // The id from the reply is what SessionManager.KEY_ID later yields to
                        // other screens, such as the change-password request.
                        Login_session.createLoginSession(sName, sPass, jObj.getString("id"));
                        openHome();
                    } else {
                        Toast.makeText(Login.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Login.this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr::", error.toString());
                Toast.makeText(Login.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // These are the two form fields of the POST body; the reply decides everything
                // else.
                Map<String, String> params = new HashMap<>();
                params.put("username", sName);
                params.put("password", sPass);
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
     * Calling finish after startActivity removes the form from the back stack, so pressing back in
     * Home does not show it again.
     */
    private void openHome() {
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
