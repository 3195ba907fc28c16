/*
 * Signs a volunteer in against a web service picked through state and server spinners, then
 * fetches a session token and opens the DBManager screen. onCreate starts push registration, which
 * saves its id in preferences, then setBiody wires the views. Choosing a state loads that state's
 * assembly list from a bundled JSON asset, and every spinner change rebuilds the static
 * UtilsAddress.main_url. The login button runs attemptLogin; if its stored-user check passes,
 * UserLoginTask calls the login endpoint, saves the volunteer's details on success and chains
 * GetTokenAsynTask, whose success stores the token and moves on. The fields WardID,
 * RegistrationId, VolunteeID and clientkey carry data between these steps, so an assembly must be
 * selected before login and login must succeed before the token request.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.SpinnersData;
import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.Utils;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onItemSelected implementation serves all three spinners; it tells them apart by view id.
 */
public class Login extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Non-null while a login request is running; attemptLogin returns at once while it is set, and
     * UserLoginTask resets it to null when it finishes or is cancelled.
     */
    private UserLoginTask mAuthTask = null;
    /**
     * A new SendOTPTask is created and stored here on each send-OTP tap.
     */
    private SendOTPTask sendOTPTask = null;
    EditText et_user_id;
    EditText et_password;
    Button btn_login,btn_send_otp;
    String username;
    String password;
    /**
     * Filled in asynchronously by the push registration callback and sent as regid in the login
     * URL; until that callback runs it is null, and string concatenation writes it as "null".
     */
    String RegistrationId;
    Activity activity;
    /**
     * Sender id passed to GCMClientManager when registering for push messages.
     */
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    Spinner spinner_assembly,spinner_state;
    /**
     * Parsed contents of the assembly asset for the current state, rebuilt on each state
     * selection.
     */
    JSONArray jArray;
    private SpinnersData spinnersData;
    /**
     * Id/name pairs built from the asset; positions match the entries shown in the assembly
     * spinner.
     */
    ArrayList<SpinnersData> name_spinnerArray = new ArrayList<SpinnersData>();
    /**
     * List returned by Utils.loadspinner for the assembly spinner, indexed by that spinner's
     * selected position to read WardID.
     */
    ArrayList<String> name_spinnerArray1 = new ArrayList<>();
    /**
     * State names in spinner order; onItemSelected and readJSONFromAsset compare against these
     * exact strings.
     */
    ArrayList<String> name_spinnerArrayState = new ArrayList<>();
    String token;
    RadioGroup radioGroup;
    RadioButton btn_login_pass,btn_loginwith_otp;
    LinearLayout ll_password;
    Button button_xaiomi;
    private TextView tv_xaiomi_user;
    /**
     * Compared case-insensitively with Build.MANUFACTURER to decide whether the auto-start
     * settings button is shown.
     */
    String manufacturer = "xiaomi";
    /**
     * Written by GetTokenAsynTask in the background and read in its onPostExecute; only "True"
     * leads to storing the token.
     */
    String TStatus;
    /**
     * Token text from the GenerateToken response, stored under "Token" on success.
     */
    String Output;
    /**
     * Sent as the versionCode parameter in both the OTP and the login requests.
     */
    int versionCode=-1;
    /**
     * Id of the selected assembly; null until the assembly spinner reports a selection. It is sent
     * with both requests and compared with the stored CityWardID in attemptLogin.
     */
    private String WardID;
    /**
     * Taken from a successful login response and sent to the GenerateToken request.
     */
    private String clientkey;
    private String tokenexpiry;
    Spinner spinner_server;
    ArrayList<String> name_serverList = new ArrayList<>();
    /**
     * Set by UserLoginTask from the login response and sent as vid when requesting the token.
     */
    private String VolunteeID="";
    /**
     * Both defaults equal the first entries of the server and state lists, matching the spinners'
     * initial selection before any callback arrives.
     */
    private String server_name="Server1";
    private String state_name="Rajasthan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;
        // Publishes this instance through a static field of Comman so other code can reach the
        // running login screen.
        Comman.loginactivity = this;

        GCMClientManager pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
        // On success the registration id is kept both in the RegistrationId field, which the login
        // URL uses, and in preferences under "registrationId".
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {

                Log.d("Registration id", registrationId);
                RegistrationId = registrationId;
                System.out.println("registrationId"+registrationId);
                Comman.SetPreferences(activity,"registrationId",registrationId);
            }

            @Override
            public void onFailure(String ex) {
                // Only delegates to the handler's default; RegistrationId then stays null for this
                // session.
                super.onFailure(ex);
            }
        });
        // Runs straight after registration is requested, without waiting for it, so the form is
        // usable while the id is still pending.
        setBiody();
    }

    /**
     * Looks up the views, wires the login-mode radio buttons and both buttons, and fills the
     * server and state spinners. Item listeners are attached before adapters are set, so the
     * spinners' first selections also reach onItemSelected.
     */
    private void setBiody() {
        et_user_id=(EditText)findViewById(R.id.et_user_id);
        et_password=(EditText)findViewById(R.id.et_password);
        btn_login=(Button)findViewById(R.id.btn_login);
        btn_send_otp=(Button) findViewById(R.id.btn_send_otp);
        radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
        btn_login_pass=(RadioButton)findViewById(R.id.btn_login_pass);
        btn_loginwith_otp=(RadioButton)findViewById(R.id.btn_loginwith_otp);
        ll_password=(LinearLayout)findViewById(R.id.ll_password);
        spinner_assembly = (Spinner) findViewById(R.id.spinner);
        spinner_assembly.setOnItemSelectedListener(this);
        spinner_server = (Spinner) findViewById(R.id.spinner_server);
        spinner_server.setOnItemSelectedListener(this);
        spinner_state=(Spinner)findViewById(R.id.spinner_state);
        spinner_state.setOnItemSelectedListener(this);
        // Reads any token saved earlier by GetTokenAsynTask.
        token= Comman.getPreferences(activity, "Token");

        // OTP mode shows the send-OTP button and reuses the password field for the OTP; the stored
        // LoginType "o" is what UserLoginTask sends with the login request.
        btn_loginwith_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_send_otp.setVisibility(View.VISIBLE);
                ll_password.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                Comman.SetPreferences(activity,"LoginType","o");
            }
        });

        // Password mode hides the send-OTP button and stores LoginType "p". If neither radio is
        // tapped, the request carries whatever LoginType is already stored.
        btn_login_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_send_otp.setVisibility(View.GONE);
                ll_password.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                Comman.SetPreferences(activity,"LoginType","p");
            }
        });

        // The auto-start settings button is shown only from API 23 upward and only when the
        // manufacturer matches; elsewhere these views keep their layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(manufacturer.equalsIgnoreCase(Build.MANUFACTURER)){
                tv_xaiomi_user=(TextView)findViewById(R.id.tv_xaiomi_user);
                button_xaiomi=(Button)findViewById(R.id.button_xaiomi);
                tv_xaiomi_user.setVisibility(View.VISIBLE);
                button_xaiomi.setVisibility(View.VISIBLE);
                button_xaiomi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the MIUI auto-start settings for this app
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        intent.putExtra("extra_pkgname", activity.getPackageName());
                        startActivity(intent);
                    }
                });
            }
        }
        // Order here fixes spinner positions, and the names must match the string comparisons in
        // onItemSelected or main_url is not changed.
        name_serverList.add("Server1");
        name_serverList.add("Server2");
        name_serverList.add("Server3");
        name_serverList.add("Server4");
        // The same names pick the assembly asset in readJSONFromAsset and the base URL in
        // onItemSelected.
        name_spinnerArrayState.add("Rajasthan");
        name_spinnerArrayState.add("Maharashtra");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (activity, android.R.layout.simple_spinner_item,name_serverList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_server.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapterState = new ArrayAdapter<String> (activity, android.R.layout.simple_spinner_item,name_spinnerArrayState);
        dataAdapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_state.setAdapter(dataAdapterState);
        // Sending an OTP only requires a non-empty user id and a network connection; the id is
        // passed as the mobile number.
        btn_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = et_user_id.getText().toString();
                View focusView = null;
                boolean cancel=false;
                // Check for a user id.
                if (TextUtils.isEmpty(username)) {
                    et_user_id.setError(getString(R.string.error_field_required));
                    focusView = et_user_id;
                    cancel = true;
                }
                if (cancel) {
                    // There was an error; don't attempt login and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                }
                else  if(CheckInternetConection.isInternetConnection(activity)){
                    sendOTPTask = new SendOTPTask(username);
                    sendOTPTask.execute((Void) null);
                }
                else {
                    Comman.showToast(activity,"No Internet Connection");
                }
            }
        });

        // Copies the fields into the activity's username and password, although attemptLogin reads
        // the inputs again itself.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                username = et_user_id.getText().toString();
                password = et_password.getText().toString();
                attemptLogin();
            }
        });
    }


    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (missing fields), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Only one login request at a time; a tap while one is running is ignored.
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        et_user_id.setError(null);
        // Clears errors left by the previous attempt so only the current problems are shown.
        et_password.setError(null);

        // Store values at the time of the login attempt.
        String userId = et_user_id.getText().toString();
        String password = et_password.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a user id.
        if (TextUtils.isEmpty(userId)) {
            et_user_id.setError(getString(R.string.error_field_required));
            focusView = et_user_id;
            cancel = true;
        }
        // The password check runs after the user id check, so when both are empty focus goes to
        // the password field.
        if (TextUtils.isEmpty(password)) {
            et_password.setError(getString(R.string.error_field_required));
            focusView = et_password;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else   if(CheckInternetConection.isInternetConnection(getApplicationContext())) {

            String lbl_Vnum = Comman.getPreferences(activity, "VolunteeCode");
            // Stored values of "0" for both VolunteeCode and CityWardID let any user log in.
            // Otherwise the entered id must equal the stored VolunteeCode and WardID must match
            // the stored CityWardID, ignoring case. Example: stored code 9876543210 with ward 12
            // allows only that id with assembly 12; another id shows the dialog. A null WardID
            // never matches.
            if (Comman.getPreferences(getApplicationContext(), "VolunteeCode").equals("0")
                    && Comman.getPreferences(getApplicationContext(), "CityWardID").equals("0")) {
                mAuthTask = new UserLoginTask(userId, password);
                mAuthTask.execute((Void) null);
            }
            else if(Comman.getPreferences(getApplicationContext(), "CityWardID").equalsIgnoreCase(WardID)
            && Comman.getPreferences(getApplicationContext(), "VolunteeCode").equals(et_user_id.getText().toString())){
                mAuthTask = new UserLoginTask(userId, password);
                mAuthTask.execute((Void) null);
            }
            else {
                Comman.dialogwithTitle("You are not authorized user. User Change not possible,to change User first uninstall app and install again.",activity,"Volunteer Login");
            }
        }
        else {
            Comman.showToast(activity,"Internet connection not available.");
            Comman.dialogwithTitle("No Internet available",activity,"Internet Connection");
        }
    }

    /**
     * True for ids of ten or more characters; a ten-digit number passes, nine digits fail.
     */
    private boolean isUserValid(String user_id) {
        return user_id.length() >= 10;
    }

    /**
     * True for values of at most ten characters, including the empty string.
     */
    private boolean isvoteridValid(String vidnumber){
        return vidnumber.length() <=10;
    }


    /**
     * True only for exactly ten characters.
     */
    private boolean isPasswordValid(String password) {
        return password.length() == 10;
    }

    /**
     * Puts the OTP in the password field and starts UserLoginTask with the current user id. Unlike
     * attemptLogin, this path checks only that the OTP is non-empty.
     */
    public void autoSubmitOTP(String otp) {

        et_password.setText(otp);
        String username = et_user_id.getText().toString();
        String  password = et_password.getText().toString();
        if(password.equals("")){
            Comman.showToast(activity, "Enter OTP");
        } else {
            mAuthTask = new UserLoginTask(username, password);
            mAuthTask.execute((Void) null);
        }
    }

    /**
     * Requests an OTP for the given mobile number.
     */
    public class SendOTPTask extends AsyncTask<Void, Void, Boolean> {
        String requestData = "";
        QwebService jParser;
        String responseJSON;
        String Mobile = "";
        String loginStatus = "";
        String Result;
        String userid = "";
        String CustomerName = "";
        String Email = "";
        String City = "";
        /**
         * The user id text, sent as the mobile parameter and saved under "mobile" when the request
         * succeeds.
         */
        private String str_mobile;

        public SendOTPTask(String mobile) {
            str_mobile = mobile;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Parameters are joined without URL encoding; a null WardID appears as "null".
                String url =UtilsAddress.main_url + "Type=SendOTP&mobile=" + str_mobile + "&citywardid=" + WardID + "&versionCode="+versionCode;
                System.out.println("Login  url--" + url);
                responseJSON = QwebService.getResponseText(url);
                System.out.println("Login Response---" + responseJSON);
                // The response must be a JSON array; each element overwrites Result and
                // loginStatus, so the last element decides. Any exception leaves loginStatus
                // empty, which leads to the error branch with a null Result.
                JSONArray jsonArray = new JSONArray(responseJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    Result = c.getString("Result");
                    loginStatus = c.getString("Status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is always true; onPostExecute decides on loginStatus instead.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            // Compared ignoring case here, whereas UserLoginTask requires exactly "True".
            if (loginStatus.equalsIgnoreCase("True")) {
                Comman.SetPreferences(activity, "mobile", str_mobile);
                Comman.showToast(activity, Result);
            } else {
                et_user_id.setError(getString(R.string.error_incorrect_mobile));
                et_user_id.requestFocus();
                // On failure the user id field is flagged and the server's Result text is shown in
                // a dialog.
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setMessage(Result)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            dialog.cancel();
                            return true;
                        }
                        return false;
                    }
                });

            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }
    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        String requestData = "";
        QwebService jParser;
        String responseJSON;
        String loginStatus = "";
        String firstname = "";
        String lastname = "";
        /**
         * Shown for the whole request and dismissed in both onPostExecute and onCancelled.
         */
        private ProgressDialog pDialog;
        String output = "";
        private String username;
        private String password;
        String VolunteeCode;
        private String CityWardID;
        private String PkgID;
        private String citywardname;

        /**
         * Takes the values read at call time, so later edits to the form do not change this
         * request.
         */
        UserLoginTask(String userId, String password) {
            this.username = userId;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be dismissed with Back but not by touching outside; dismissing it
            // only closes the dialog, while the request keeps running.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            try {
                JSONArray root1 = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", username);
                jsonObject.put("password", password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // User id and password are URL-encoded as UTF-8, so "a b" is sent as "a+b"; the
                // ward id, login type and version code are appended as they are. LoginType comes
                // from preferences set by the radio buttons.
                String url = UtilsAddress.main_url + "Type=VLoginStatus&userid=" + URLEncoder.encode(username, "UTF-8") + "&pass=" + URLEncoder.encode(password, "UTF-8") + "&regid=" + RegistrationId + "&CityWardID=" + WardID + "&LoginType=" + Comman.getPreferences(getApplicationContext(), "LoginType")+"&versionCode="+versionCode;
                // The log line replaces the encoded password parameter with *** so the password is
                // not printed.
                System.out.println("Login  url--" + url.replace("&pass=" + URLEncoder.encode(password, "UTF-8"), "&pass=***"));
                responseJSON = QwebService.getResponseTextwithHeader(url,"YOUR_API_HEADER_KEY");
                System.out.println("Login Response---" + responseJSON);
                // Status and Output are read from every element, while the profile fields are read
                // only when Status is exactly "True"; the last element wins. A missing key throws
                // JSONException, which the catch below absorbs and which leaves the values read so
                // far.
                JSONArray jsonArray = new JSONArray(responseJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    loginStatus = c.getString("Status");
                    output = c.getString("Output");
                    if (loginStatus.equals("True")) {
                        VolunteeID = c.getString("VolunteeID");
                        firstname = c.getString("VolunteeName");
                        VolunteeCode = c.getString("Mobile");
                        CityWardID = c.getString("CityWardID");
                        clientkey = c.getString("clientkey");
                        PkgID = c.getString("PkgID");
                        citywardname = c.getString("citywardname");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always true; onPostExecute decides on loginStatus.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The guard is cleared first so a new attempt is possible whatever the outcome.
            mAuthTask = null;
            pDialog.dismiss();

            if (loginStatus.equals("True")) {

                // A PkgID of "1" refuses access with a dialog, and nothing is saved.
                if (PkgID.equalsIgnoreCase("1")) {
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(activity);
                    alertDialog.setTitle("Janmat Sangrah");
                    alertDialog.setMessage("You Don't have permission to Login")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }


                            }).show();

                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_UP
                                    && !event.isCanceled()) {
                                dialog.cancel();

                                return true;
                            }
                            return false;
                        }
                    });
                }

                else {
                    // Saves the profile under fixed preference keys. The VolunteeCode and
                    // CityWardID stored here are the values attemptLogin checks on every later
                    // login.
                    Comman.showToast(activity, output);
                    Comman.SetPreferences(getApplicationContext(), "VolunteeName", firstname);
                    Comman.SetPreferences(getApplicationContext(), "username", username);
                    Comman.SetPreferences(getApplicationContext(), "VolunteeID", VolunteeID);
                    Comman.SetPreferences(getApplicationContext(), "VolunteeCode", VolunteeCode);
                    Comman.SetPreferences(getApplicationContext(), "CityWardID", CityWardID);
                    Comman.SetPreferences(getApplicationContext(), "PkgID",PkgID);
                    Comman.SetPreferences(getApplicationContext(), "citywardname",citywardname);
                    Comman.SetPreferences(getApplicationContext(), "clientkey",clientkey);

                    // Also copied into static UtilsAddress fields for other screens in this
                    // process.
                    UtilsAddress.vid = VolunteeID;
                    System.out.println("VolunteeID..."+VolunteeID);
                    UtilsAddress.citywardId = CityWardID;

                    // A stored "0" stays "0"; any other stored value becomes "1".
                    if (Comman.getPreferences(getApplicationContext(), "firsttime").equals("0")) {

                        Comman.SetPreferences(getApplicationContext(), "firsttime", "0");

                    } else {

                        Comman.SetPreferences(getApplicationContext(), "firsttime", "1");

                    }
                    // Chained only after the profile is saved, because the token request needs
                    // clientkey and VolunteeID from this response.
                    new GetTokenAsynTask().execute();
                }



            }
            else {
                // Shows the server's Output text; if the request failed before any response was
                // parsed, Output is still its empty initial value.
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(activity);
                alertDialog.setTitle("Janmat Sangrah");
                alertDialog.setMessage(output)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            dialog.cancel();
                            return true;
                        }
                        return false;
                    }
                });

            }
        }

        @Override
        protected void onCancelled() {
            // Clears the login guard and closes the progress dialog so the form can be used again.
            mAuthTask = null;
            pDialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the view id; each branch updates its own selection and then rebuilds
        // main_url from the current server and state.
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner) {
            // The loop body does not use i, so when the selected position is inside
            // name_spinnerArray, WardID ends as that entry's id; otherwise the value from
            // name_spinnerArray1 stays.
            WardID = name_spinnerArray1.get(spinner_assembly.getSelectedItemPosition());
            for (int i = position; i < name_spinnerArray.size(); i++) {
                System.out.println("id..1" + name_spinnerArray.get(spinner.getSelectedItemPosition()).getId());
                WardID = name_spinnerArray.get(spinner.getSelectedItemPosition()).getId();
            }

            // Four servers by two states give eight base URLs; a name that matches none leaves
            // main_url unchanged. Example: Server2 with Maharashtra selects the Maharashtra URL
            // under Server2.
            if(server_name.equals("Server1")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server1.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server1.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }else if (server_name.equals("Server2")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url ="http://rajasthan.server2.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server2.voterservice.example/WebServiceJson_new2_json.aspx?";

                }
            }
            else if (server_name.equals("Server3")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server3.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server3.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }

            else if (server_name.equals("Server4")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server4.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url ="http://maharashtra.server4.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }
            System.out.println("name.." +WardID);
        } else if (spinner.getId() == R.id.spinner_state) {
            // As in the other branches, the loop reassigns the same selected entry on each pass.
            state_name = name_spinnerArrayState.get(spinner_state.getSelectedItemPosition());
            for (int i = position; i < name_spinnerArrayState.size(); i++) {
                System.out.println("id..1" + name_spinnerArrayState.get(spinner_state.getSelectedItemPosition()));
                state_name =  name_spinnerArrayState.get(spinner_state.getSelectedItemPosition());
            }

            // Saved so the chosen state is kept under "state_name".
            Comman.SetPreferences(activity,"state_name",state_name);

            if(server_name.equals("Server1")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server1.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server1.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }else if (server_name.equals("Server2")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url ="http://rajasthan.server2.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server2.voterservice.example/WebServiceJson_new2_json.aspx?";

                }
            }
            else if (server_name.equals("Server3")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server3.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server3.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }

            else if (server_name.equals("Server4")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server4.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url ="http://maharashtra.server4.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }

            // Each state change rebuilds the assembly list from the state's asset; only JSON parse
            // errors are caught here.
            try {
                // Assembly list for the selected state comes from a bundled asset
                jArray = new JSONArray(readJSONFromAsset());
                name_spinnerArray.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    spinnersData = new SpinnersData();
                    JSONObject json = jArray.getJSONObject(i);
                    spinnersData.setId(json.getString("CityWardID"));
                    spinnersData.setName(json.getString("CityWardName"));
                    name_spinnerArray.add(spinnersData);
                }

                if (jArray.length() > 0) {
                    Utils Cmn = new Utils();
                    name_spinnerArray1.clear();
                    // The list from loadspinner replaces name_spinnerArray1, so assembly positions
                    // now refer to the new state's entries.
                    name_spinnerArray1 = Cmn.loadspinner(spinner_assembly, activity, "", name_spinnerArray);
                } else {
                    Comman.showToast(activity, "No Assembly available on list");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("name.." +WardID);
        } else if (spinner.getId() == R.id.spinner_server){
            // Server selection updates server_name, saves it under "server_name" and then remaps
            // main_url with the current state.
            server_name = name_serverList.get(spinner_server.getSelectedItemPosition());
            for (int i = position; i < name_serverList.size(); i++) {
                System.out.println("id..1" + name_serverList.get(spinner.getSelectedItemPosition()));
                server_name =  name_serverList.get(spinner.getSelectedItemPosition());
            }

            Comman.SetPreferences(activity,"server_name",server_name);

            if(server_name.equals("Server1")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server1.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server1.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }else if (server_name.equals("Server2")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url ="http://rajasthan.server2.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server2.voterservice.example/WebServiceJson_new2_json.aspx?";

                }
            }
            else if (server_name.equals("Server3")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server3.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url = "http://maharashtra.server3.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }

            else if (server_name.equals("Server4")){
                if(state_name.equals("Rajasthan")){
                    UtilsAddress.main_url = "http://rajasthan.server4.voterservice.example/WebServiceJson_new2_json.aspx?";
                }else if (state_name.equals("Maharashtra")){
                    UtilsAddress.main_url ="http://maharashtra.server4.voterservice.example/WebServiceJson_new2_json.aspx?";
                }
            }
            System.out.println("name.." +WardID);
        }
        // Kept for a process that no activity starts (the boot-started service, a notification).
        Comman.SetPreferences(activity, "main_url", UtilsAddress.main_url);

    }
    /**
     * Opens the assembly asset for the current state, reads it whole into a buffer sized by
     * available() with one read call, and decodes it as UTF-8. Returns null when reading fails.
     */
    public String readJSONFromAsset() {
        String json = null;


        try {
            InputStream is = null;
            if(state_name.equals("Rajasthan")) {
                is = getAssets().open("assembly_data.json");
            }
            else  if(state_name.equals("Maharashtra")) {
                is = getAssets().open("maharastraassembly_data.json");
            }


            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            // Decoding as UTF-8 keeps non-ASCII assembly names intact.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Nothing to do; the previous WardID, state and server stay in force.
     */
    @Override
    public void onNothingSelected(android.widget.AdapterView<?> parent) {

    }

    /**
     * Get Token Task
     */
    public class GetTokenAsynTask extends AsyncTask<Void, Void, Void> {

        JSONArray ResponseJSONOarr;
        String responseJSON;
        Bitmap bitmap;
        String url;
        QwebService jParser;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                jParser = new QwebService();
                // clientkey and VolunteeID come from the successful login that started this task.
                url = UtilsAddress.main_url + "Type=GenerateToken&clientkey=" +clientkey + "&vid=" + VolunteeID;
                System.out.println("PlanMaster URL--- " + url);
                responseJSON = QwebService.getResponseTextwithHeader(url, "YOUR_API_HEADER_KEY");
                System.out.println("getting compass  Response---" + responseJSON);
                ResponseJSONOarr = new JSONArray(responseJSON);
                // The last element of the response sets TStatus, Output and tokenexpiry.
                for (int i = 0; i < ResponseJSONOarr.length(); i++) {
                    JSONObject c = ResponseJSONOarr.getJSONObject(i);
                    TStatus = c.getString("Status");
                    Output = c.getString("Output");
                    tokenexpiry = c.getString("tokenexpiry");
                }
            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();
                pDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void albumArray) {
            super.onPostExecute(albumArray);
            // The progress dialog is closed before the status check, so on failure the user is
            // left on the login screen with no message.
            pDialog.dismiss();
            // Written with the literal first so a null TStatus, after a failed request, just
            // counts as failure.
            if ("True".equals(TStatus)){
                // The token and expiry are stored both in preferences and in UtilsAddress, so this
                // process and later launches can both read them.
                Comman.SetPreferences(activity,"Token",Output);
                Comman.SetPreferences(activity,"tokenexpiry",tokenexpiry);
                UtilsAddress.setToken(Output);
                UtilsAddress.setTokenexpiry(tokenexpiry);

                // Moves to the DBManager screen through Comman's helper with the "right" argument;
                // this runs only after a token has been saved.
                Comman.doStartActivityForFinish(activity, DBManager.class, "right");
            }
        }
    }

}
