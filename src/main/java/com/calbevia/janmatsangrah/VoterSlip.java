/*
 * Shows a voter slip for the voter id saved in preferences. On open, a background task calls the
 * web service's "votersearch" type with the stored "voterparchiID", "Mobile" and "userid" values
 * and copies the reply's fields into strings. It then either fills the detail fields and reveals
 * the scroll view, or shows an alert and leaves the screen when the status is missing or "False".
 * Pressing back, the toolbar and the alert's OK button all end the activity with RESULT_CANCELED;
 * the more-search button opens NewVoterParchi.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoterSlip extends AppCompatActivity {
    TextView tv_sr_no,tv_voter_id,tv_voter_name,tv_fname,tv_age,tv_gender,tv_booth_id,tv_booth_name;
    Button btn_more_search;
    Activity activity;
    ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_slip);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity=this;
        setBody();
    }

    private void setBody() {
        tv_sr_no=(TextView)findViewById(R.id.tv_sr_no);
        tv_voter_id=(TextView)findViewById(R.id.tv_voter_id);
        tv_voter_name=(TextView)findViewById(R.id.tv_voter_name);
        tv_fname=(TextView)findViewById(R.id.tv_fname);
        tv_age=(TextView)findViewById(R.id.tv_age);
        tv_gender=(TextView)findViewById(R.id.tv_gender);
        tv_booth_id=(TextView)findViewById(R.id.tv_booth_id);
        tv_booth_name=(TextView)findViewById(R.id.tv_booth_name);
        btn_more_search=(Button)findViewById(R.id.btn_more_search);
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        // Started only after every view is bound, because onPostExecute writes to them.
        new GetvoterslipAsynTask().execute();

        btn_more_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comman.doStartActivityForFinish(activity, NewVoterParchi.class, "left");
            }
        });
    }
    /**
     * Sets RESULT_CANCELED with an empty intent before finishing, so a caller that used
     * startActivityForResult sees a cancellation.
     */
    public void onBackPressed() {
        Intent mainActivity = new Intent();
        setResult(RESULT_CANCELED, mainActivity);
        finish();
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        finish();
        return true;
    }
    class GetvoterslipAsynTask extends AsyncTask<Void, Void, Void> {
        QwebService jParser;
        /**
         * Results of parsing the reply, written on the background thread and read in
         * onPostExecute; Status stays null unless parsing reaches it.
         */
        String responseJSON,VoterSNo,VoterID,Nameh,CareOfName,Age,Gender,Plotno,BoothID,Booth,Status;
        private ProgressDialog pDialog;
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
        protected Void doInBackground(Void... params) {
            try {
                jParser = new QwebService();
                String Homepage_url = UtilsAddress.main_url + "Type=votersearch&"+"voterrid="+Comman.getPreferences(activity,"voterparchiID")+"&mobile="+Comman.getPreferences(activity,"Mobile")+"&msrno="+Comman.getPreferences(activity,"userid");
                System.out.println("voter parchi URL--- " + Homepage_url);
                responseJSON = QwebService.getResponseText(Homepage_url);
                System.out.println("getting compass  Response---" + responseJSON);
                JSONArray jsonMainArr = new JSONArray(responseJSON);
                // Each element overwrites all the fields, so only the last element is shown; an
                // empty array leaves Status null.
                for (int i = 0; i < jsonMainArr.length(); i++) {
                    JSONObject childJSONObject = jsonMainArr.getJSONObject(i);
                    // getString throws when a key is missing, which stops parsing; because Status
                    // is read last, a missing key in the first element leaves Status null.
                    Age=childJSONObject.getString("Age");
                    Booth=childJSONObject.getString("Booth");
                    CareOfName=childJSONObject.getString("CareOfName");
                    Gender=childJSONObject.getString("Gender");
                    Nameh=childJSONObject.getString("Nameh");
                    Plotno=childJSONObject.getString("Plotno");
                    VoterID=childJSONObject.getString("VoterID");
                    VoterSNo=childJSONObject.getString("VoterSNo");
                    BoothID=childJSONObject.getString("BoothID");
                    Status=childJSONObject.getString("Status");
                }
            }catch (Exception e){
                System.out.println("error..1"+e);
                e.printStackTrace();
                pDialog.dismiss();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            // A failed request or an unreadable reply leaves Status null.
            if(Status == null || Status.equals("False")){
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("JANMAT");
                // A null Status means the lookup failed ("Voter Slip Not Available"), and "False"
                // means the id was rejected. Any other value, such as "True", takes the else
                // branch and is shown as a valid slip.
                alertDialog.setMessage(Status == null ? "Voter Slip Not Available" : "Voter ID Not Valid ")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // OK leaves the screen through onBackPressed, so the caller
                                // receives RESULT_CANCELED.
                                onBackPressed();
                                finish();
                                dialog.cancel();
                            }
                        }).show();
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP
                                    && !event.isCanceled()) {
                                arg0.cancel();
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }else {
                // The scroll view is made visible only here, once a usable status has been
                // received.
                scrollView.setVisibility(View.VISIBLE);
                tv_sr_no.setText(VoterSNo);
                tv_voter_id.setText(VoterID);
                tv_voter_name.setText(Nameh);
                tv_fname.setText(CareOfName);
                tv_age.setText(Age);
                tv_gender.setText(Gender);
                tv_booth_id.setText(BoothID);
                tv_booth_name.setText(Booth);
            }
        }
    }
}
