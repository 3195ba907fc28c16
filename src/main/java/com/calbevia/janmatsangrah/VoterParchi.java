/*
 * Collects a mobile number for one voter, or for a family of voters picked on a plot-wise list,
 * and then opens the next screen. setBiody reads the intent extras and fills the form. It also
 * takes and clears the shared static PlotwiseVoterListActivity.voterIDList. On send, a
 * 10-character number is written to the local VoterMaster row when the voter arrived without one.
 * The extras "text" and "from_plot_list" then decide which screen opens next. The nested
 * UserLoginTask calls the SendSMS web endpoint and, when the endpoint reports success, marks the
 * voter row locally and opens VoterDetails.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoterParchi extends AppCompatActivity {
    EditText et_voter_id, et_mobile;
    /**
     * These values come from the launching intent. An empty mobile means the voter had no number
     * on arrival, and only that case writes the typed number to the database.
     */
    private String voterid, VoterSrNo, BoothID, name, mobile, text, type,voterid_family;
    Button btn_send;
    Activity activity;
    /**
     * The task resets this reference in onPostExecute and onCancelled.
     */
    private UserLoginTask mAuthTask = null;
    DBManager obj = new DBManager();
    /**
     * When true, the screen works on the comma-joined IDs from the plot list instead of the single
     * voterid extra.
     */
    private boolean from_plot_list=false;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_parchi);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        setBiody();

    }


    /**
     * Must run after setContentView, because it looks up views from that layout. It copies the
     * extras into fields once, so the later clicks see these values.
     */
    private void setBiody() {
        et_voter_id = (EditText) findViewById(R.id.et_voter_id);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        voterid = getIntent().getStringExtra("voterid");
        VoterSrNo = getIntent().getStringExtra("VoterSrNo");
        BoothID = getIntent().getStringExtra("BoothID");
        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        type = getIntent().getStringExtra("type");
        from_plot_list = getIntent().getBooleanExtra("from_plot_list",false);

        try {
            // Any exception from setting the action bar title is swallowed, so a missing bar or
            // name does not stop setup.
            getSupportActionBar().setTitle(name);
        } catch (Exception e) {

        }

        // Every ID in the shared list is joined with commas; for example, ["A1","B2"] becomes
        // "A1,B2". Each pass of the loop computes the same join, so the result is one join. An
        // empty list leaves the field untouched and gives the title "Total Records-0".
        if(from_plot_list) {
            voterid_family = "";
            for (int i = 0; i < PlotwiseVoterListActivity.voterIDList.size(); i++) {
                voterid_family = TextUtils.join(",",PlotwiseVoterListActivity.voterIDList);
                et_voter_id.setText(voterid_family);
            }
            toolbar.setTitle("Total Records-"+PlotwiseVoterListActivity.voterIDList.size());
            // Clears the shared list after its size has been read for the title, so a later visit
            // starts empty.
            PlotwiseVoterListActivity.voterIDList.clear();
        } else {
            toolbar.setTitle("Total Records-"+String.valueOf(1));

        }
        // getStringExtra returns null for a missing extra rather than throwing, so null is handled
        // further down, not in this catch.
        try {
            mobile = getIntent().getStringExtra("mobile");
        } catch (Exception e) {
            mobile = "";
        }
        try {
            text = getIntent().getStringExtra("text");

        } catch (Exception e) {
            text = "";
        }

        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(Comman.getPreferences(activity, "cityname"));

        // The plot-list mode already filled this field with the joined IDs, so the single voterid
        // is used only outside that mode.
        if(!from_plot_list) {
            if (voterid != null && !voterid.equals("")) {
                et_voter_id.setText(voterid);
            }
        }

        // Null is turned into "" here so that the equalsIgnoreCase calls in the click handler
        // never run on null.
        if (mobile != null)
            et_mobile.setText(mobile);
        else
            mobile = "";
        if (text == null)
            text = "";
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty text goes to the message screen in either mode. Otherwise,
                // single-voter mode goes to VoterDetails and plot-list mode goes to the plot-wise
                // sender.
                if (!text.equalsIgnoreCase("")) {
                    // Only the length is checked, so any 10 characters pass, such as "98765 4321".
                    if (et_mobile.getText().toString().length() == 10) {
                    // Only a voter who arrived without a mobile number gets the typed number saved
                    // and IsAPD set to 1.
                    if (mobile.equalsIgnoreCase("")) {
                        // The WHERE clause uses the voterid field from the intent, not the edited
                        // text box. The quotes in the typed number are doubled for the same reason
                        // as in quoteText.
                        obj.ExecQuery(
                                activity,
                                "update VoterMaster set IsAPD=1, MobileNumber = '"
                                        + et_mobile.getText().toString().replace("'", "''") + "' where VoterID='"
                                        + quoteText(voterid) + "' and BoothID = '" + quoteText(BoothID)
                                        + "' and VoterSrNo = '" + quoteText(VoterSrNo) + "'");

                    }
                        // Storing the number makes mobile non-empty, so a second tap skips the
                        // database update.
                        mobile = et_mobile.getText().toString();
                        // This local shadows the field and takes the box text, which is the
                        // comma-joined list in plot-list mode.
                        String voterid = et_voter_id.getText().toString();
                        Intent i = new Intent();
                        i.setClass(activity,
                                EventMSGsendActivity.class);
                        i.putExtra("voterid", voterid);
                        i.putExtra("VoterSrNo", VoterSrNo);
                        i.putExtra("BoothID", BoothID);
                        // Both ages are sent as "0".
                        i.putExtra("age_from", "0");
                        i.putExtra("age_to", "0");
                        i.putExtra("mobile", mobile);
                        i.putExtra("voterparchi", "voterparchi");
                        i.putExtra("text", text);
                        i.putExtra("type", type);
                        activity.startActivity(i);
                    } else
                        Comman.showToast(activity,
                                "Enter Mobile Number");

                } else if(!from_plot_list) {
                    if (et_mobile.getText().toString().length() == 10) {
                        if (mobile.equalsIgnoreCase("")) {
                            obj.ExecQuery(activity,
                                    "update VoterMaster set IsAPD=1, MobileNumber = '"
                                            + et_mobile.getText().toString().replace("'", "''")
                                            + "' where VoterID='" + quoteText(voterid)
                                            + "' and BoothID = '" + quoteText(BoothID)
                                            + "' and VoterSrNo = '" + quoteText(VoterSrNo)
                                            + "'");

                        }
                        mobile = et_mobile.getText().toString();
                        String voterid = et_voter_id.getText()
                                .toString();
                        Intent i = new Intent();
                        i.setClass(activity, VoterDetails.class);
                        i.putExtra("voterid", voterid);
                        i.putExtra("VoterSrNo", VoterSrNo);
                        i.putExtra("BoothID", BoothID);
                        i.putExtra("age_from", "0");
                        i.putExtra("age_to", "0");
                        i.putExtra("mobile", mobile);
                        i.putExtra("voterparchi", "voterparchi");
                        activity.startActivity(i);
                    } else
                        Comman.showToast(activity,
                                "Enter Mobile Number");
                } else {
                    // In plot-list mode the update still keys on the single voterid extra.
                    // quoteText turns a null value into the text "null".
                    if (et_mobile.getText().toString().length() == 10) {
                        if (mobile.equalsIgnoreCase("")) {
                            obj.ExecQuery(activity,
                                    "update VoterMaster set IsAPD=1, MobileNumber = '"
                                            + et_mobile.getText().toString().replace("'", "''") + "' where VoterID='"
                                            + quoteText(voterid) + "' and BoothID = '" + quoteText(BoothID)
                                            + "' and VoterSrNo = '" + quoteText(VoterSrNo) + "'");
                        }

                        mobile = et_mobile.getText().toString();
                        Intent i = new Intent();
                        // Only the mobile number is passed on, because the plot voter IDs have
                        // already been taken from the shared list.
                        i.setClass(activity, SendVoterParchiPlotwiseActivity.class);
                        i.putExtra("mobile", mobile);
                        activity.startActivity(i);
                    } else
                        Comman.showToast(activity,
                                "Enter Mobile Number");
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller receives RESULT_CANCELED with an empty intent.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow, acts as back and is reported as
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * Doubles every single quote so the value stays inside an SQL string literal; for example,
     * O'Neil becomes O''Neil. String.valueOf turns null into "null" instead of throwing.
     */
    private static String quoteText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Shows a progress dialog, then sends a GET request to the SendSMS endpoint for the stored
     * voter and mobile. It reads the Status values from the JSON array reply and, when Status is
     * "True", updates the local row and opens VoterDetails.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        String voterid;
        private String loginStatus, output;
        QwebService jParser;
        private ProgressDialog pDialog;
        String responseJSON;
        String mobile;

        UserLoginTask(String voterid, String mobile) {
            this.voterid = voterid;
            this.mobile = mobile;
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
        protected Boolean doInBackground(Void... params) {
            try {
                // The mobile number, voter ID and the VolunteeID and CityWardID preferences are
                // appended to the URL as they are, with voterparchisend=no.
                String url = UtilsAddress.main_url + "Type=SendSMS"
                        + "&mobileno=" + mobile + "&Voterid=" + voterid
                        + "&vid=" + Comman.getPreferences(activity, "VolunteeID") + "&citywardid=" + Comman.getPreferences(activity, "CityWardID") + "&voterparchisend=no";

                System.out.println("Login  url--" + url);
                responseJSON = QwebService.getResponseText(url);
                System.out.println("Login Response---" + responseJSON);

                JSONArray jArray = new JSONArray(responseJSON);

                // Each element overwrites loginStatus, so the last object's Status decides the
                // outcome.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object1 = jArray.getJSONObject(i);
                    loginStatus = object1.getString("Status");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The dialog is dismissed here on failure, and onPostExecute dismisses it again.
                pDialog.dismiss();
            }
            // The method returns true in every case, and onPostExecute decides on loginStatus, not
            // on this flag.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the activity's reference so that another task can be assigned.
            mAuthTask = null;
            pDialog.dismiss();
            if (loginStatus.equals("True")) {

                // On success the row gets IsVPR='2' and IsAPD=2, which replaces the 1 written when
                // a number is first saved.
                obj.ExecQuery(
                        activity,
                        "update VoterMaster set IsVPR='2',IsAPD=2 where VoterID='"
                                + quoteText(voterid) + "' and BoothId = '" + quoteText(BoothID)
                                + "' and VoterSno = '" + quoteText(VoterSrNo) + "'");
                Intent i = new Intent();
                i.setClass(activity, VoterDetails.class);
                i.putExtra("voterid", voterid);
                i.putExtra("VoterSrNo", VoterSrNo);
                i.putExtra("BoothID", BoothID);
                i.putExtra("age_from", "0");
                i.putExtra("age_to", "0");
                i.putExtra("mobile", mobile);
                i.putExtra("voterparchi", "voterparchi");
                activity.startActivity(i);

            }
        }

        @Override
        protected void onCancelled() {
            // On cancel, only the reference is reset and the dialog closed, with no database write
            // or navigation.
            mAuthTask = null;
            pDialog.dismiss();
        }
    }

}
