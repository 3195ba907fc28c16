/*
 * Collects a PIN and its confirmation and accepts it only when it is exactly four characters and
 * both entries match. It then stores the PIN under the "Pin" preference and checks the device's
 * registration against a web service. ValidateRegistration runs that request off the main thread.
 * It uses the licence key, name and mobile read from preferences at click time, plus the device id
 * and IMEI read in onCreate. A "True" status in the reply moves on to PinLock; any other reply, or
 * a failed request, shows a "Validation Failed" dialog.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetPin extends AppCompatActivity {
    EditText et_conf_pin,et_pin;
    String Pass,con_pass;
    Button Done;
    /**
     * Holds the running task; it is cleared in both onPostExecute and onCancelled.
     */
    private ValidateRegistration mAuthTask = null;
    Activity activity;
    String Licencekey,Name,Mobile,deviceId,IMEINumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = SetPin.this;

        et_conf_pin=(EditText)findViewById(R.id.et_conf_pin);
        et_pin=(EditText)findViewById(R.id.et_pin);
        Done=(Button)findViewById(R.id.Done);

        // Read once when the screen opens, unlike the three values read on each click.
        deviceId = Comman.getPreferences(activity,"deviceid");
        IMEINumber = Comman.getPreferences(activity,"IMEINumber");

        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-read on every press, so values saved after onCreate are picked up.
                Licencekey=Comman.getPreferences(activity,"Licencekey");
                Name=Comman.getPreferences(activity,"Name");
                Mobile=Comman.getPreferences(activity,"Mobile");

                Pass = et_pin.getText().toString();
                con_pass = et_conf_pin.getText().toString();

                boolean cancel = false;
                View focusView = null;

                // isPasswordValid means length > 3 and isPasswordValided means length < 5. This
                // check therefore fires for a non-empty PIN of 1 to 3 characters, such as "123".
                if (!TextUtils.isEmpty(Pass) && !isPasswordValid(Pass)) {
                    if (isPasswordValided(Pass)){
                        et_pin.setError(getString(R.string.error_invalid_password));
                        focusView = et_pin;
                        cancel = true;
                    }
                }
                // Fires for 5 or more characters, such as "12345". An empty PIN passes both checks
                // but is caught below, since its confirmation is then either empty or does not
                // match.
                if (!isPasswordValided(Pass)) {
                    et_pin.setError(getString(R.string.error_invalid_pass));
                    focusView = et_pin;
                    cancel = true;
                }
                if (TextUtils.isEmpty(con_pass)) {
                    et_conf_pin.setError(getString(R.string.error_field_required));
                    focusView = et_conf_pin;
                    cancel = true;
                } else if (!isPinConfirmed(con_pass)) {
                    et_conf_pin.setError(getString(R.string.error_invalid_pin));
                    focusView = et_conf_pin;
                    cancel = true;
                }

                // Checks run in order and each one overwrites focusView, so the confirmation field
                // gets focus whenever it has an error.
                if (cancel) {
                    // There was an error; focus the last form field with an error.
                    focusView.requestFocus();
                } else {
                    // Save the pin and validate the registration in the background.
                    Comman.SetPreferences(activity,"Pin",Pass);
                    // The PIN is written before the request starts, so a failed validation does
                    // not undo that write. The request itself reads the activity fields
                    // Licencekey, Name and Mobile, which hold the same values passed here.
                    mAuthTask = new ValidateRegistration(Licencekey,Name,Mobile);
                    mAuthTask.execute((Void) null);
                }
            }
        });
    }

    private boolean isPinConfirmed(String confirmation) {
        return confirmation.equals(Pass);
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 3;
    }

    private boolean isPasswordValided(String password) {
        return password.length() < 5;
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground calls the web service and parses the
     * reply, and onPostExecute acts on the status on the UI thread.
     */
    public class ValidateRegistration extends AsyncTask<Void, Void, Boolean> {

        public  String str_Licencekey,str_name,str_mobile;
        /**
         * loginStatus starts as "", so onPostExecute can call equals on it even when the request
         * throws before any status is read.
         */
        String requestData = "",VolunteeCode,responseJSON,loginStatus="",output="",city,CityWardID,MobileNo,citywardId,citywardname="";
        private ProgressDialog pDialog;
        QwebService jParser;

        public ValidateRegistration(String str_Licencekey, String str_name, String str_mobile) {
            this.str_Licencekey = str_Licencekey;
            this.str_name = str_name;
            this.str_mobile = str_mobile;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage("Please wait...");
                // Back dismisses the dialog but a touch outside it does not; the task keeps
                // running either way.
                pDialog.setCancelable(true);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();

            try {
                JSONArray jsonArray  = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Licencekey", Licencekey);
                jsonObject.put("Name", Name);
                jsonObject.put("Mobile", Mobile);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            try{
                jParser = new QwebService();
                String url = "http://portal.example/WebServiceJsonForApps.aspx?Type=ValidateRegistration&Licencekey="+Licencekey+"&Name="+Name+"&Mobile="+Mobile
                        +"&deviceId="+deviceId+"&IMEINumber="+IMEINumber;
                // Logs only the part before '?', so the key, name, mobile and device identifiers
                // are not printed; the full response is printed on the next line.
                System.out.println(" Validate Registration  url--"+url.substring(0, url.indexOf('?')));
                responseJSON = jParser.getResponseText(url);
                System.out.println("Validate Registration Response---"+responseJSON);
                // The reply must be a JSON array of objects with Status and Output. Each element
                // overwrites both values, so the last element decides the outcome.
                JSONArray json =  new JSONArray(responseJSON);
                for (int i=0;i<json.length();i++) {
                    JSONObject c = json.getJSONObject(i);
                    loginStatus = c.getString("Status");
                    output = c.getString("Output");
                    if(loginStatus.equals("True")){

                    }
                }
            }catch (Exception e){
                // Network or parse errors are only printed, leaving loginStatus as it was, empty
                // if no element was read.
                e.printStackTrace();
            }
            // Always true; onPostExecute ignores this flag and decides from loginStatus.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            pDialog.dismiss();
            // Only the exact string "True" counts as success; "true" or an empty status goes to
            // the dialog.
            if (loginStatus.equals("True")) {
                // Opens PinLock through the shared Comman helper with its "right" argument.
                Comman.doStartActivityForFinish(activity, PinLock.class,"right");
                Toast.makeText(SetPin.this, "successfully  validates", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setMessage("Validation Failed")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {
                        if ((keyCode ==  KeyEvent.KEYCODE_BACK)) {
                            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                dialogInterface.cancel();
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
            // Runs instead of onPostExecute when the task is cancelled, so the task reference and
            // the dialog are cleared here too.
            mAuthTask = null;
            pDialog.dismiss();
        }
    }
}
