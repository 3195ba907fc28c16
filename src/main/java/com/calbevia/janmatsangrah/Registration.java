/*
 * Registers a device with a licence key, name and mobile number. onCreate asks for phone-state
 * permission and saves the IMEI and the ward name from the local citywardmaster table into
 * preferences. It also wires the button to validate the form, check connectivity and run
 * UserRegistrationTask. The task saves the entered values and calls the registration web service
 * in the background with them plus the device id and IMEI. It then reads the Status from the JSON
 * reply and, on the UI thread, either moves to SetPin or shows an invalid-key dialog.
 */
package com.calbevia.janmatsangrah;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calbevia.janmatsangrah.SetterGetter.DataForbase;
import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Registration extends AppCompatActivity {
    String key, name, mobile, IMEINumber;
    EditText et_key, et_name, et_mobileNo;
    Button btn_registration;
    Activity activity;
    /**
     * Holds the running registration task; it is set back to null when the task finishes or is
     * cancelled.
     */
    private UserRegistrationTask mAuthTask = null;


    ImageView company_logo;
    String img2, imag1, Name;
    String deviceId;
    String DB_PATH = DBManager.DB_PATH;

    /**
     * Request code that tags the phone-state permission request.
     */
    private static final int REQUEST_READ_PHONE_STATE = 12;

    ArrayList<DataForbase> Baselist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrations);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        activity = this;

        // The device id saved earlier under deviceid is sent to the server with the registration
        // request.
        deviceId = com.calbevia.janmatsangrah.util.Comman.getPreferences(activity, "deviceid");
        System.out.println("Deviceid..." + deviceId);

        // The permission request is asynchronous: the code below runs straight away, before the
        // user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);

        }

        TelephonyManager mTelephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        IMEINumber = mTelephony.getDeviceId();
        com.calbevia.janmatsangrah.util.Comman.SetPreferences(getApplicationContext(), "IMEINumber", IMEINumber);
        System.out.println("IMEINumber..." + IMEINumber);

        et_key = (EditText) findViewById(R.id.et_key);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);
        btn_registration = (Button) findViewById(R.id.btn_registration);

        DB_PATH = com.calbevia.janmatsangrah.util.Comman.getPreferences(activity, "DB_PATH");
        DBManager dbObject = new DBManager();
        Cursor c = dbObject.loaddbquery(activity, "Select * From citywardmaster");
        try {
            int cnt = 0;
            cnt = c.getCount();
        } catch (Exception e) {
        }

        // Each row overwrites the cityname preference, so after the loop it holds the ward name
        // from the last row; with no rows the value stored earlier stays.
        while (c.moveToNext()) {
            String state_name = c.getString(c.getColumnIndex("citywardname"));
            com.calbevia.janmatsangrah.util.Comman.SetPreferences(getApplicationContext(), "cityname", state_name);

        }

        String cityname = com.calbevia.janmatsangrah.util.Comman.getPreferences(activity, "cityname");

        btn_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Registration starts only when every field passes validation and a connection is
                // present; otherwise a dialog reports the missing connection.
                if (validate()) {
                    if (CheckInternetConection.isInternetConnection(getApplicationContext())) {
                        register();
                    } else {
                        com.calbevia.janmatsangrah.util.Comman.dialogwithTitle("No Internet available", activity, "Internet Connection");
                    }
                }

            }
        });

    }

    /**
     * Checks all three fields, marking each invalid one with an error and clearing the error on
     * valid ones, and stores the values read into key, name and mobile for register; returns false
     * if any field fails.
     */
    public boolean validate() {
        boolean valid = true;

        key = et_key.getText().toString().trim();
        // The name is not trimmed; spaces become underscores, so Ram Kumar is sent as Ram_Kumar.
        name = et_name.getText().toString().replace(" ", "_");
        mobile = et_mobileNo.getText().toString().trim();
        if (key.isEmpty()) {
            et_key.setError("Please Enter key");
            valid = false;
        } else {
            et_key.setError(null);
        }
        if (name.isEmpty()) {
            et_name.setError("Please Enter Name");
            valid = false;
        } else {
            et_name.setError(null);
        }
        // Only an exact length of ten passes: 9 or 11 characters fail, and the check is on length,
        // not on whether the characters are digits.
        if (mobile.isEmpty() || mobile.length() < 10 || !(mobile.length() == 10)) {
            et_mobileNo.setError("Please Enter minimum 10 digits");
            valid = false;
        } else {

            et_mobileNo.setError(null);
        }

        return valid;
    }

    private void register() {
        // The task is given the values that validate has just read.
        mAuthTask = new UserRegistrationTask(key, name, mobile);
        mAuthTask.execute((Void) null);
    }

    public class UserRegistrationTask extends AsyncTask<Void, Void, Boolean> {

        QwebService jParser;
        String responseJSON, id, Licencekey, Mobile;
        /**
         * loginStatus starts empty, so if the request or the parsing fails it stays empty and
         * onPostExecute shows the invalid-key dialog.
         */
        String requestData = "", loginStatus = "", output = "";
        String citywardId = "", citywardname = "";
        String VolunteeCode, Name;
        public String str_key, str_name, str_mobile;

        private ProgressDialog pDialog;

        public UserRegistrationTask(String key, String name, String mobile) {

            str_key = key;
            str_name = name;
            str_mobile = mobile;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            try {

                JSONArray jsonArray1 = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Licencekey", key);
                jsonObject.put("Name", name);
                jsonObject.put("Mobile", mobile);

                // The entered values are stored before the server answers, so they stay saved even
                // when registration is rejected.
                com.calbevia.janmatsangrah.util.Comman.SetPreferences(getApplicationContext(), "Licencekey", key);
                com.calbevia.janmatsangrah.util.Comman.SetPreferences(getApplicationContext(), "Name", name);
                com.calbevia.janmatsangrah.util.Comman.SetPreferences(getApplicationContext(), "Mobile", mobile);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                jParser = new QwebService();

                // Calling web service and getting response here
                // user-entered values are encoded so they cannot alter the query string
                String registrationurl = "http://voterapp.example/WebServiceJsonForApps.aspx?Type=MobileRegistration&Licencekey="
                        + URLEncoder.encode(key, "UTF-8") + "&Name=" + URLEncoder.encode(name, "UTF-8")
                        + "&Mobile=" + URLEncoder.encode(mobile, "UTF-8") + ""
                        + "&deviceId=" + deviceId + "&IMEINumber=" + IMEINumber;
                System.out.println("Registration  url--" + registrationurl);
                responseJSON = QwebService.getResponseText(registrationurl);

                System.out.println("Registration Response---" + responseJSON);

                JSONArray jsonArray;
                // The reply must be a JSON array; any other text throws and is caught below.
                jsonArray = new JSONArray(responseJSON);

                // Each element overwrites the status and ward fields, so with several elements the
                // last one decides the outcome.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Every listed key must be present; a missing one throws before the later keys
                    // and the ward name are read, though Status may already be set.
                    loginStatus = jsonObject.getString("Status");
                    id = jsonObject.getString("id");
                    Licencekey = jsonObject.getString("Licencekey");
                    Name = jsonObject.getString("Name");
                    Mobile = jsonObject.getString("mobile");

                    citywardId = jsonObject.getString("CityWardID");
                    citywardname = jsonObject.getString("CityWardName");
                    com.calbevia.janmatsangrah.util.Comman.SetPreferences(getApplicationContext(), "Citywardname", citywardname);

                    if (loginStatus.equals("True")) {

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is not used by onPostExecute, which decides only from loginStatus.
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            pDialog.dismiss();
            // The match is exact and case-sensitive: only the text True moves on to SetPin, while
            // true, False or the empty string left after a failure all show the invalid-key
            // dialog.
            switch (loginStatus) {

                case "True":

                    com.calbevia.janmatsangrah.util.Comman.doStartActivityForFinish(Registration.this.activity, SetPin.class, "right");

                    com.calbevia.janmatsangrah.util.Comman.SetPreferences(getApplicationContext(), "VolunteeCode", VolunteeCode);

                    break;

                default:
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.app_name));
                    // The OK button only closes the dialog, leaving the form filled in for another
                    // try.
                    builder.setMessage("Invalid Licencekey  Key").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
                            // Handles back only on key release and only when the press was not
                            // cancelled, so one press closes the dialog once.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                dialog2.cancel();
                                return true;
                            }
                            return false;
                        }
                    });

                    break;

            }

        }

        @Override
        protected void onCancelled() {
            // Cancellation skips onPostExecute, so the task reference and the dialog must be
            // cleared here as well.
            mAuthTask = null;
            pDialog.dismiss();
        }
    }

}
