/*
 * Lets the user edit a greeting prefilled from the intent and send it to one mobile number, either
 * by SMS or through a WhatsApp web link. setBody reads the extras and wires the two option rows.
 * Each option closes the screen once its target starts. An inner AsyncTask posts the wish to the
 * web service at UtilsAddress.main_url and acts on the JSON status it returns. If that status is
 * neither success nor an active-account failure, it clears the stored login preferences and
 * returns to Login.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventMSGsendActivity extends AppCompatActivity {
    private Activity activity;
    LinearLayout ll_sms,ll_whatsapp,ll_online;
    private String voterid;
    private String mobile;
    private String text;
    private String type;
    EditText tv_msg;
    int versionCode = -1;
    private UserLoginTask mAuthTask = null;
    private String VoterSrNo,BoothID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_msgsend);

        activity = this;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setBody();
    }

    private void setBody() {
        // Extra keys are case-sensitive: the voter id uses "voterid", while serial and booth use
        // "VoterSrNo" and "BoothID".
        voterid = getIntent().getStringExtra("voterid");
        VoterSrNo = getIntent().getStringExtra("VoterSrNo");
        BoothID = getIntent().getStringExtra("BoothID");
        mobile = getIntent().getStringExtra("mobile");
        text = getIntent().getStringExtra("text");
        type = getIntent().getStringExtra("type");
        ll_sms = (LinearLayout) findViewById(R.id.ll_sms);
        ll_whatsapp = (LinearLayout) findViewById(R.id.ll_whatsapp);
        tv_msg=(EditText)findViewById(R.id.tv_msg);
        tv_msg.setText(text);

        ll_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto: URI is handled only by messaging apps. The edited
                // text goes in the "sms_body" extra.
                Uri uri = Uri.parse("smsto:" + mobile);
                Intent smsSIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsSIntent.putExtra("sms_body", tv_msg.getText().toString());
                smsSIntent.putExtra("address", mobile);
                // If no SMS app exists, a toast is shown and the method returns before finish, so
                // the user stays on this screen.
                try {
                    startActivity(smsSIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "SMS app not Installed", Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
            }
        });
        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    // Opens a WhatsApp web link with the +91 country code prefixed, e.g. mobile
                    // "9876543210" becomes phone=+919876543210, and the current edit box text as
                    // the message.
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://api.whatsapp.com/send?" + "phone=+91"+mobile + "&" + "text=" + tv_msg.getText()));
                    startActivity(i);
                    finish();
                } catch(Exception e){
                    Toast.makeText(activity,"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Same back handling as the other event screens: RESULT_CANCELED, then finish.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every menu item, including the home arrow, as a back press.
        onBackPressed();
        return true;
    }



    /**
     * Request lifecycle: onPreExecute shows a progress dialog, doInBackground calls the service
     * and records the last status fields, and onPostExecute picks one of three outcomes from them.
     * mAuthTask is cleared whenever it finishes or is cancelled.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        String voterid;
        String mobile;
        String responseJSON;
        private ProgressDialog pDialog;
        private String loginStatus, Isactive;
        private String output;
        QwebService jParser ;
        UserLoginTask(String voterids, String mobileid) {

            voterid = voterids;
            mobile = mobileid;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {

                // Takes the message, serial number, booth and type from the activity fields, and
                // the volunteer and ward ids from preferences. Spaces in the text and slashes in
                // the voter id become underscores, e.g. "Happy Birthday" becomes "Happy_Birthday"
                // and "AB/12" becomes "AB_12".
                String url = UtilsAddress.main_url + "Type=SendOnlineWish&mobileno=" + mobile + "&Text="+text.replace(" ", "_")+"&Voterid="+voterid.replace("/", "_")
                        + "&vid=" + Comman.getPreferences(activity, "VolunteeID")
                        + "&citywardid=" + Comman.getPreferences(activity, "CityWardID")
                        + "&srno=" + VoterSrNo + "&BoothID=" + BoothID
                        + "&versionCode=" + versionCode+"&etype="+type;
                System.out.println("Login  url--" + url);
                responseJSON = QwebService.getResponseText(url);
                System.out.println("Login Response---" + responseJSON);
                // The response must be a JSON array. Each element overwrites the three fields, so
                // only the last element's values count.
                JSONArray jsonArray = new JSONArray(responseJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemobject = jsonArray.getJSONObject(i);
                    loginStatus = itemobject.getString("Status");
                    output = itemobject.getString("Result");
                    Isactive = itemobject.getString("Isactive");
                }
            } catch (Exception e) {
                // On failure the dialog is dismissed here, and the method still returns true. The
                // Boolean result is therefore never consulted; onPostExecute decides only from
                // loginStatus.
                e.printStackTrace();
                pDialog.dismiss();
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean success) {
            mAuthTask = null;
            pDialog.dismiss();
            // A "True" status, in any case, shows the success dialog.
            if (loginStatus.equalsIgnoreCase("True")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("JANMAT SANGRAH");
                dialog.setMessage("Sent Successfully").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            arg0.cancel();
                            return true;

                        }
                        return false;
                    }
                });
            } else if (loginStatus.equalsIgnoreCase("False") && Isactive.equalsIgnoreCase("1")) {
                // A "False" status on an account whose Isactive is "1" shows the server's Result
                // text.
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("JANMAT");
                dialog.setMessage(output).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            arg0.cancel();
                            return true;

                        }
                        return false;
                    }
                });
            } else {
                // Every other status combination resets the stored session values to "0". It then
                // opens Login with NEW_TASK and CLEAR_TASK, so the existing back stack is dropped.
                Comman.SetPreferences(activity, "Pin", "0");
                Comman.SetPreferences(activity, "firsttime", "0");
                Comman.SetPreferences(activity, "DataDawnload", "0");
                Comman.SetPreferences(activity, "VolunteeID", "0");
                Comman.SetPreferences(activity, "VolunteeCode", "0");
                Comman.SetPreferences(activity, "CityWardID", "0");
                Intent intent = new Intent();
                intent.setClass(activity, Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }
        @Override
        protected void onCancelled() {
            // Cancelling takes the same cleanup path as completion, minus any result handling.
            mAuthTask = null;
            pDialog.dismiss();
        }
    }

}
