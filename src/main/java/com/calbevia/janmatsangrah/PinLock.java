/*
 * Shows a touch keypad that builds a PIN in a text field, compares it with the PIN saved in
 * preferences each time a digit key is released, and on a match runs a background check of the
 * registration with a web service before opening the main screen. onCreate loads the saved PIN and
 * registration details into fields before setBody wires the keys, and the inner
 * ValidateRegistration task reads those same outer fields to build its request. The task shows a
 * progress dialog, fetches and parses a JSON array off the UI thread, then either starts
 * MainActivity or shows a failure dialog that closes this screen. The forgot-PIN key resets the
 * stored PIN flags, stops a background service and restarts the app at Login with a fresh task
 * stack.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PinLock extends AppCompatActivity {

    /**
     * Alias of this activity, used as the Context for preferences, toasts, dialogs and intents,
     * including from the anonymous listeners and the inner task.
     */
    Activity activity;
    EditText et_pin;
    Button btn_ok;

    /**
     * Public static, so other classes can read it. It is reloaded from the "DB_PATH" preference on
     * every onCreate.
     */
    public static String DB_PATH;

    /**
     * Pin is compared against the typed entry. Licencekey, Name and Mobile come from preferences
     * and become query parameters of the validation request.
     */
    String Pin , Licencekey,Name,Mobile;
    ImageView iv_one,iv_two,iv_three,iv_four,iv_five,iv_six,iv_seven,iv_eight,iv_nine,iv_zero,iv_delete,iv_forgot_pin;
    /**
     * Holds the validation task while it runs. onPostExecute and onCancelled set it back to null.
     */
    private ValidateRegistration mAuthTask = null;
    /**
     * str_pin is a snapshot of the entry taken on each digit release. deviceId and IMEINumber are
     * loaded from preferences and sent with the validation request.
     */
    String str_pin,deviceId,IMEINumber;
    TextView tv_forget_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Every value is read from preferences before the layout is built, so the key listeners
        // and the task find them already set.
        DB_PATH = Comman.getPreferences(activity, "DB_PATH");
        Pin = Comman.getPreferences(activity, "Pin");
        deviceId = Comman.getPreferences(activity, "deviceid");
        IMEINumber = Comman.getPreferences(activity, "IMEINumber");
        Licencekey = Comman.getPreferences(activity, "Licencekey");
        Name = Comman.getPreferences(activity, "Name");
        Mobile = Comman.getPreferences(activity, "Mobile");

        Pin.equals("0");

        setContentView(R.layout.activity_pin_lock);
        // Initiate Custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Copies the saved ward id into a static holder, so later screens can read it without
        // reading preferences again.
        UtilsAddress.citywardId = Comman.getPreferences(activity, "CityWardID");
        // setBody needs the layout from setContentView, because it looks up every key view by id.
        setBody();

    }

    /**
     * Binds the keypad views and attaches one touch listener per key. Each digit key appends on
     * press and checks the entry on release. Delete removes one character, and forgot-PIN logs the
     * user out to Login.
     */
    private void setBody() {
        et_pin = (EditText)findViewById(R.id.et_pin);
        iv_forgot_pin = (ImageView)findViewById(R.id.iv_forgot_pin);
        iv_one = (ImageView)findViewById(R.id.iv_one);
        iv_two = (ImageView)findViewById(R.id.iv_two);
        iv_three = (ImageView)findViewById(R.id.iv_three);
        iv_four = (ImageView)findViewById(R.id.iv_four);
        iv_five = (ImageView)findViewById(R.id.iv_five);
        iv_six = (ImageView)findViewById(R.id.iv_six);
        iv_seven = (ImageView)findViewById(R.id.iv_seven);
        iv_eight = (ImageView)findViewById(R.id.iv_eight);
        iv_nine = (ImageView)findViewById(R.id.iv_nine);
        iv_zero = (ImageView)findViewById(R.id.iv_zero);
        iv_delete = (ImageView)findViewById(R.id.iv_delete);

        // The press appends the digit and the release checks the entry. Returning true from the
        // press is what makes the view receive the matching ACTION_UP. Example with saved Pin
        // "1234": after releasing 1, 2 and 3 the entry is not equal and shorter than 4, so nothing
        // happens. Releasing 4 makes it equal and starts validation.
        iv_one.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button 
                        iv_one.setImageResource(R.drawable.one_click);
                        et_pin.setText(et_pin.getText().toString() + "1");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_one.setImageResource(R.drawable.one);
                        str_pin = et_pin.getText().toString();
                        // The full entry is compared on every release, not just at a fixed length,
                        // so a match triggers validation as soon as the last digit comes up.
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                            mAuthTask.execute((Void) null);

                        } else {
                            // A mismatch is only reported once the entry reaches exactly four
                            // characters. Example: saved "1234", typed "1235": toast shown and the
                            // field cleared, so the user starts over.
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                            }
                        }
                        break;
                }
                // Consuming every event keeps the press image and the appended digit tied to this
                // key's own gesture.
                return true;
            }
        });

        // Same press and release handling as the 1 key, with digit 2 and its own pressed image.
        // The break inside the length check only leaves the switch early.
        iv_two.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_two.setImageResource(R.drawable.two_click);
                        et_pin.setText(et_pin.getText().toString() + "2");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_two.setImageResource(R.drawable.two);
                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                            mAuthTask.execute((Void) null);
                        } else {
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;

                            }

                        }
                }
                return true;
            }
        });



        // Key 3: appends "3" on press. On release it swaps the image back and runs the same match,
        // then four-character mismatch check.
        iv_three.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_three.setImageResource(R.drawable.three_click);
                        et_pin.setText(et_pin.getText().toString() + "3");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_three.setImageResource(R.drawable.three);

                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                            mAuthTask.execute((Void) null);
                        } else {
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;

                            }
                        }
                }
                return true;
            }
        });
        // Key 4 follows the shared pattern: append on ACTION_DOWN, then compare and possibly
        // validate or clear on ACTION_UP.
        iv_four.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_four.setImageResource(R.drawable.four_click);
                        et_pin.setText(et_pin.getText().toString() + "4");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_four.setImageResource(R.drawable.four);

                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                            mAuthTask.execute((Void) null);
                        } else {
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;
                            }

                        }
                }
                return true;
            }
        });
        // Key 5: a matching entry starts a new ValidateRegistration with the loaded licence key,
        // name and mobile.
        iv_five.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_five.setImageResource(R.drawable.five_click);
                        et_pin.setText(et_pin.getText().toString() + "5");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_five.setImageResource(R.drawable.five);

                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                            mAuthTask.execute((Void) null);
                        } else {
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;
                            }

                        }
                }
                return true;
            }
        });
        // Key 6 uses the same flow. Only an entry of length exactly 4 that differs from Pin
        // produces the "Pin Not Proper" toast.
        iv_six.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_six.setImageResource(R.drawable.six_click);
                        et_pin.setText(et_pin.getText().toString() + "6");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_six.setImageResource(R.drawable.six);

                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
            mAuthTask.execute((Void) null);
                        } else {


                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;
                            }

                        }
                }
                return true;
            }
        });
        // Key 7 handling matches the other digit keys, with the seven images.
        iv_seven.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_seven.setImageResource(R.drawable.seven_click);
                        et_pin.setText(et_pin.getText().toString() + "7");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_seven.setImageResource(R.drawable.seven);

                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
            mAuthTask.execute((Void) null);
                        } else {
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;

                            }
                        }
                }
                return true;
            }
        });
        // Key 8: appends "8" on press. The release check is identical to the other digits.
        iv_eight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_eight.setImageResource(R.drawable.eight_click);
                        et_pin.setText(et_pin.getText().toString() + "8");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_eight.setImageResource(R.drawable.eight);

                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                              mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                                mAuthTask.execute((Void) null);
                        } else {
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;

                            }
                        }
                }
                return true;
            }
        });
        // Key 9 uses the night and night_click drawables for its released and pressed images.
        iv_nine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_nine.setImageResource(R.drawable.night_click);
                        et_pin.setText(et_pin.getText().toString() + "9");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_nine.setImageResource(R.drawable.night);

                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                                mAuthTask.execute((Void) null);
                        } else {
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;

                            }

                        }
                }
                return true;
            }
        });

        // Key 0: appends "0". The check on release treats it like any other digit, so a saved Pin
        // such as "1000" is matched character for character.
        iv_zero.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_zero.setImageResource(R.drawable.zero_click);
                        et_pin.setText(et_pin.getText().toString() + "0");

                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_zero.setImageResource(R.drawable.zero);

                        str_pin = et_pin.getText().toString();
                        if (str_pin.equals(Pin)) {
                            mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                                mAuthTask.execute((Void) null);
                        } else {
                            if (str_pin.length() == 4) {
                                if (!str_pin.equals(Pin)) {
                                    Comman.showToast(activity, "Pin Not Proper");
                                    et_pin.setText("");
                                }
                                break;

                            }

                        }
                }
                return true;
            }
        });
        // Delete works on press rather than release. It does not re-run the PIN check, so a
        // shortened entry waits for the next digit release.
        iv_delete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_delete.setImageResource(R.drawable.del_click);
                        // Remove Text
                        String currentText = et_pin.getText().toString();
                        // Guards substring against an empty field, where length minus one would be
                        // negative. Example: "123" becomes "12", and "" stays "".
                        if (currentText.length() != 0) {
                            et_pin.setText(currentText.substring(0, currentText.length() - 1));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // ... the user is no longer touching the button
                        iv_delete.setImageResource(R.drawable.del);

                        break;
                }
                return true;
            }
        });


        // The action runs on release, so the pressed image is shown while the finger is down and
        // restored before leaving.
        iv_forgot_pin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ... the user has just touched the button
                        iv_forgot_pin.setImageResource(R.drawable.forgot_pin_click);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_forgot_pin.setImageResource(R.drawable.forgot_pin);

                        // Marks the user as logged out and flags the forgot-PIN case. It also
                        // overwrites the saved PIN with "0", which a later PinLock start reads
                        // back as Pin.
                        Comman.SetPreferences(activity, "username", "0");
                        Comman.SetPreferences(activity, "forgotpin", "1");
                        Comman.SetPreferences(activity, "Pin", "0");

                        // Stops the background service before handing over to Login.
                        stopService(new Intent(activity, MyTestService.class));
                        Intent mStartActivity = new Intent();
                        Intent intent = new Intent(activity, Login.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so Back from Login cannot return to this lock screen or anything
                        // behind it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Passing zero for both animations makes the switch to Login happen
                        // without a transition.
                        overridePendingTransition(0, 0);
                        activity.finish();
                        break;
                }
                return true;
            }
        });


    }

    /**
     * URL-encodes one query value as UTF-8, with spaces becoming "+". String.valueOf turns a null
     * value into the text "null" rather than throwing.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Runs the registration check: onPreExecute shows a progress dialog on the UI thread,
     * doInBackground performs the HTTP call and parsing, and onPostExecute routes on the parsed
     * status. Results pass through the loginStatus field rather than the Boolean result.
     */
    public class ValidateRegistration extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created fresh inside doInBackground for each run.
         */
        QwebService jParser;

        String VolunteeCode, MobileNo, CityWardID;
        String citywardId;
        String requestData = "";
        /**
         * Starts empty, so any run that never parses a "Status" value ends on the failure branch.
         */
        String loginStatus = "";
        String output = "";
        String citywardname = "";
        public String str_Licencekey;
        public String str_name;
        public String str_mobile;
        String responseJSON, city;

        /**
         * Created in onPreExecute and dismissed in both onPostExecute and onCancelled.
         */
        private ProgressDialog pDialog;

        /**
         * Stores the three arguments in the public str_ fields, in the order licence key, name,
         * mobile.
         */
        public ValidateRegistration(String screeningCenter, String districtId, String region) {


            this.str_Licencekey = screeningCenter;
            this.str_name = districtId;
            this.str_mobile = region;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be cancelled with Back but not by touching outside it.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();


            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject startObj = new JSONObject();
                startObj.put("Licencekey", Licencekey);
                startObj.put("Name", Name);
                startObj.put("Mobile", Mobile);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                // The request uses the outer activity's fields, not the values given to the
                // constructor. Each value is encoded with encodeParam, so a Name of "A B" is sent
                // as "A+B".
                jParser = new QwebService();
                String loginUrl = "https://service.example/WebServiceJsonForApps.aspx?Type=ValidateRegistration&Licencekey=" + encodeParam(Licencekey) + "&Name=" + encodeParam(Name) + "&Mobile=" + encodeParam(Mobile) + "&deviceId=" + encodeParam(deviceId) + "&IMEINumber=" + encodeParam(IMEINumber);
                System.out.println(" Validate Registration  url--" + loginUrl);
                // The blocking network call runs on the task's worker thread. The raw response is
                // logged to standard output together with the request URL.
                responseJSON = jParser.getResponseText(loginUrl);
                System.out.println("Validate Registration Response---" + responseJSON);


                // The response must be a JSON array of objects, each with "Status" and "Output".
                // Any parse error or missing key jumps to the catch, leaving loginStatus as it
                // was.
                JSONArray mainArray = new JSONArray(responseJSON);

                // loginStatus and output are overwritten for every element, so the last object
                // decides the outcome. An empty array leaves loginStatus as "" and leads to
                // failure.
                for (int i = 0; i < mainArray.length(); i++) {

                    JSONObject childObj = mainArray.getJSONObject(i);

                    loginStatus = childObj.getString("Status");
                    output = childObj.getString("Output");

                    if (loginStatus.equals("True")) {

                    } else {

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns true, even after an exception. onPostExecute decides success from
            // loginStatus instead.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Clears the reference first, so the activity no longer holds a finished task.
            mAuthTask = null;
            pDialog.dismiss();
            // Only the exact, case-sensitive string "True" counts as success. Example: "true" or
            // an empty value falls to the failure dialog.
            if (loginStatus.equals("True")) {

                // Hands MainActivity and the "right" direction to the shared helper. The toast is
                // then shown on this activity's context.
                Comman.doStartActivityForFinish(activity, MainActivity.class, "right");
                Toast.makeText(PinLock.this, "successfully  validates", Toast.LENGTH_SHORT).show();


            } else {
                // Failure path: a dialog titled with the app name reports "Validation Failed".
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        activity);
                // set title
                alertDialogBuilder.setTitle(getString(R.string.app_name));

                // set dialog message
                alertDialogBuilder
                        .setMessage("Validation Failed")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        // if this button is clicked, close
                                        // current activity
                                        dialog.cancel();
                                        // OK closes both the dialog and this lock screen, so the
                                        // user leaves the app flow instead of retrying here.
                                        finish();
                                    }
                                }).show();

                alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Cancels the dialog only on the release of an uncancelled Back key and
                        // consumes that event. Every other key returns false, so default handling
                        // still applies.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            if ((event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                                dialog.cancel();
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            pDialog.dismiss();
        }
    }
}
