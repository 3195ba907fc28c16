/*
 * Shows a screen where a volunteer enters the one-time code sent to a mobile number and checks it
 * against a web service. onCreate reads the mobile and ward from the launching intent, shows the
 * number and starts a 30-second countdown, after which the resend link appears. The verify button
 * and the resend link each check connectivity first and then start an AsyncTask. That task builds
 * a request URL from the shared mobile, CityWardID and versionCode fields and calls the service on
 * a worker thread, with a progress dialog shown meanwhile. It then reads the Status of each object
 * in the returned JSON array. Pressing back asks for confirmation before the screen closes.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class OtpVerifyActivity extends AppCompatActivity {

    Button _btn_verify;
    TextView _link_mobile_edit,_otp_resend_textview;
    EditText _otpText;
    ImageView _btn_edit_number;
    public static final String TAG = "OtpVerifyActivity";
    TextView timerTextview,textView;
    public String firstname,mobile,CityWardID,PkgID,VolunteeCode,name;
    Activity activity;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * This value is appended to both request URLs; nothing in this class assigns it, so the
     * requests carry versionCode=-1.
     */
    int versionCode = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // getSupportActionBar() returns null when the theme has no action bar; catching the
        // exception lets the screen open either way.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException ne) {

        }

        setContentView(R.layout.layout_verifiy_otp);
        _link_mobile_edit = (TextView) findViewById(R.id.link_mobile_edit);
        _btn_verify = (Button) findViewById(R.id.btn_verify);
        _otpText = (EditText) findViewById(R.id.input_otp);
        _btn_edit_number = (ImageView) findViewById(R.id.btn_edit_number);
        _otp_resend_textview = (TextView) findViewById(R.id.resent_otp_tv);
        // getStringExtra returns null for a missing key; a null mobile shows as empty text and
        // appears as the text "null" when concatenated into the request URLs.
        firstname=getIntent().getStringExtra("VolunteeName");
        mobile=getIntent().getStringExtra("Mobile");
        CityWardID=getIntent().getStringExtra("CityWardID");
        PkgID=getIntent().getStringExtra("PkgID");
        timerTextview=(TextView)findViewById(R.id.timer_tv);
        textView=(TextView)findViewById(R.id.link_mobile_edit);
        textView.setText(mobile);
        // Counts down 30000 ms in 1000 ms ticks; onTick shows whole seconds by integer division,
        // e.g. 29500 / 1000 = 29 gives "Resend OTP 00:29".
        CountDownTimer waitTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                timerTextview.setText("Resend OTP 00:" + millisUntilFinished / 1000);
            }

            // When the countdown ends, the timer text is hidden and the resend link is made
            // visible in its place.
            public void onFinish() {
                timerTextview.setVisibility(View.GONE);
                _otp_resend_textview.setVisibility(View.VISIBLE);
            }

        }.start();
        _btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Verify();
            }
        });
        _link_mobile_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        _btn_edit_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        _otp_resend_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resendOtp();

            }
        });


    }

    /**
     * Each click creates a fresh task instance, because a single AsyncTask can be executed only
     * once; these fields hold the most recently started task.
     */
    private Verify mAuthTask = null;
    private resendOTPTask sendTask=null;


    /**
     * Starts verification only when a connection is available; offline, it shows a toast and sends
     * no request.
     */
    private void Verify(){
        if(CheckInternetConection.isInternetConnection(activity)){
            mAuthTask=new Verify(mobile);
            mAuthTask.execute((Void)null);
        }else {
            Comman.showToast(activity,"No Internet Connection");
        }
    }

    /**
     * Accepts only input that is exactly four characters long, counted before trimming; e.g. "123"
     * or "12345" sets an error on the field and returns false, and passing input clears any
     * earlier error with setError(null).
     */
    public boolean validate() {
        boolean valid = true;

        String Otp= _otpText.getText().toString();

        if (Otp.isEmpty() || Otp.length()!=4) {
            _otpText.setError("please enter 4 digits otp.");
            valid = false;
        } else {
            _otpText.setError(null);
        }

        return valid;
    }

    /**
     * Mirrors Verify(): checks connectivity, then starts a new resend task for the same mobile, or
     * shows a toast when offline.
     */
    public void resendOtp(){
        if(CheckInternetConection.isInternetConnection(activity)){
            sendTask=new resendOTPTask(mobile);
            sendTask.execute((Void)null);
        }else {
            Comman.showToast(activity,"No Internet Connection");
        }

    }
    /**
     * Asks the service to send a new code to str_mobile; onPreExecute and onPostExecute run on the
     * UI thread, and doInBackground runs on a worker thread.
     */
    private class resendOTPTask extends AsyncTask<Void, Void, Boolean> {

        private String str_mobile;
        String responseJSON;
        String requestData = "";
        String Mobile = "";
        QwebService jParser;
        private ProgressDialog pDialog;
        String loginStatus = "";
        String userid = "";
        String Result;
        String CustomerName = "";
        String Email = "";
        String City = "";
        public resendOTPTask(String str_mobile) {
            this.str_mobile = str_mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!validate()) {
                cancel(true);
                return;
            } else {

                // The dialog can be dismissed with back but not by touching outside it; it is
                // created only on this branch.
                pDialog = new ProgressDialog(OtpVerifyActivity.this.activity);
                pDialog.setMessage("verifying mobile number...");
                pDialog.setCancelable(true);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();

                String Otp= _otpText.getText().toString().trim();

                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mobile", mobile);



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected Boolean doInBackground(Void... mParams) {


            try {

                // Builds the query with Type=SendOTP, the mobile, the ward as lowercase
                // citywardid, and versionCode, appended directly to UtilsAddress.main_url.
                String login_url2 = UtilsAddress.main_url +
                        "Type=SendOTP&mobile=" +str_mobile+"&citywardid="+CityWardID
                        +"&versionCode=" + versionCode ;
                System.out.println("Login  url--" + login_url2);
                // This network call blocks, which is why it is made in doInBackground rather than
                // on the UI thread.
                responseJSON = QwebService.getResponseTextwithHeader(
                        login_url2,
                        "YOUR_API_KEY");
                System.out.println("Login Response---" + responseJSON);
                // The response must parse as a JSON array; a null or non-array response throws, is
                // caught below, and the task still completes. After the loop, loginStatus holds
                // the Status of the last element.
                JSONArray jArray = new JSONArray(responseJSON);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    loginStatus = jObj.getString("Status");
                    if (loginStatus.equals("True")) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs only when the task was not cancelled, so pDialog has already been created and
            // shown in onPreExecute.
            pDialog.dismiss();
        }
    }
    /**
     * Sends the entered code to the service for the mobile passed in, following the same UI-thread
     * and worker-thread split as the resend task.
     */
    private class Verify extends  AsyncTask<Void, Void, Boolean> {

        private String str_mobile;
        String responseJSON;

        String requestData = "";
        String Mobile = "";
        QwebService jParser;
        private ProgressDialog pDialog;
        String loginStatus = "";
        String userid = "";
        String Result;
        String CustomerName = "";
        String Otp;
        public Verify(String str_mobile) {
            this.str_mobile = str_mobile;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If cancel(true) is called here, doInBackground never runs and onCancelled replaces
            // onPostExecute, so the unset pDialog is never dismissed.
            if (!validate()) {
                cancel(true);
                return;
            } else {

                pDialog = new ProgressDialog(OtpVerifyActivity.this.activity);
                pDialog.setMessage("verifying mobile number...");
                pDialog.setCancelable(true);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();

                // The code is captured on the UI thread into a field, so doInBackground can read
                // it without touching the EditText from the worker thread.
                Otp= _otpText.getText().toString().trim();

                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mobile", mobile);

                    jsonObject.put("otp", Otp);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected Boolean doInBackground(Void... mParams) {


            try {

                // The service checks an OTP as a login of the mobile with LoginType o, as Login does.
                String login_url2 = UtilsAddress.main_url +
                        "Type=VLoginStatus&userid=" + str_mobile + "&pass=" + URLEncoder.encode(Otp, "UTF-8")
                        + "&CityWardID=" + CityWardID + "&LoginType=o&versionCode=" + versionCode;
                // Only the code is URL-encoded; the mobile, ward and versionCode are appended as
                // they are.
                System.out.println("Login  url--" + login_url2);
                responseJSON = QwebService.getResponseTextwithHeader(
                        login_url2,
                        "YOUR_API_KEY");
                System.out.println("Login Response---" + responseJSON);
                // Parsing follows the same rules as in the resend task: a bad response is caught,
                // and loginStatus ends with the last element's Status.
                JSONArray jArray = new JSONArray(responseJSON);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    loginStatus = jObj.getString("Status");
                    if (loginStatus.equals("True")) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The success value is not consulted; this only closes the progress dialog opened in
            // onPreExecute.
            pDialog.dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back closes the screen only through the Yes
        // button of the dialog.
        ExitDialog();
    }

    /**
     * Yes finishes the activity; No has a null listener, so it only dismisses the dialog.
     */
    public void ExitDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to close this activity?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      finish();
                    }

                })
                .setNegativeButton("No",null).show();
    }
}
