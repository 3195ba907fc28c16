/*
 * Records a complaint about a voter and stores it in the local database. Booth rows and
 * complaint-name rows are loaded from local tables into two spinners, and onItemSelected turns
 * each selection into the Cid and BoothID fields. The save button checks the mobile, name and
 * complaint, asks for confirmation, then inserts a Complaints row whose last column is '1'. The
 * inner AsyncTask sends the same fields as a query string to a web service, reads a Status from
 * the JSON reply, and inserts a row marked '2' when the user presses OK on the result dialog.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.calbevia.janmatsangrah.SetterGetter.ComplaintData;
import com.calbevia.janmatsangrah.SetterGetter.SpinnersData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.Utils;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One listener serves both spinners, so onItemSelected tells them apart by view id.
 */
public class CreateComplaint extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener {

    EditText et_remark, et_mob, et_voter_id, et_voter_name;
    Activity activity;

    /**
     * Cid starts as "" so that the save check fails until a complaint is selected. VoterSrNo,
     * BoothID and voterid come from the launching intent, and BoothID is later overwritten by the
     * booth spinner.
     */
    String VoterSrNo, BoothID, DesigId, VolunteeID, Complaintname, Cid = "", voterid, Createddate,
            mobile, Status, other_remark, selBooth;

    Button btn_save;

    /**
     * spinner lists complaint names and spinner1 lists booths.
     */
    Spinner spinner, spinner1;
    /**
     * Fixed value that is sent as the versionCode query parameter on submission.
     */
    int versionCode = 1;
    /**
     * Holds id/name pairs in cursor order, so a spinner position maps to the same index here to
     * find the complaint id.
     */
    ArrayList<SpinnersData> al_comp_list = new ArrayList<SpinnersData>();
    /**
     * The list that Utils.loadspinner returns for the complaint spinner. onItemSelected reads it
     * by spinner position.
     */
    List<String> al_comp_list1 = new ArrayList<String>();
    /**
     * Used for the SELECT queries. The inserts go through the static DBManager.db instead.
     */
    DBManager dbManager = new DBManager();
    ArrayList<SpinnersData> al_boothlist = new ArrayList<SpinnersData>();
    List<String> boothlist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setBody, because setBody looks up its views with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_complaint);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow shown here is handled by onOptionsItemSelected, which treats it as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        setBody();
    }

    /**
     * Binds the views, reads the voter context, fills both spinners from the database and wires
     * the save flow. It runs once from onCreate.
     */
    private void setBody() {
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_mob = (EditText) findViewById(R.id.et_mob);
        et_voter_name = (EditText) findViewById(R.id.et_voter_name);
        et_voter_id = (EditText) findViewById(R.id.et_voter_id);


        // Stored preference value that is sent as the VID parameter in the submission URL.
        VolunteeID = Comman.getPreferences(activity, "VolunteeID");
        // getStringExtra returns null for an absent extra rather than throwing, so the catch
        // covers only failures in reading the intent itself.
        try {
            VoterSrNo = getIntent().getStringExtra("VoterSrNo");
            BoothID = getIntent().getStringExtra("BoothID");
            voterid = getIntent().getStringExtra("voterid");
        } catch (Exception e) {
            VoterSrNo = "";
            BoothID = "";
            voterid = "";
        }

        // The pattern gives a two-digit day, the locale's short month name and a four-digit year,
        // with no separators. This text is stored in the row and sent as ondate.
        SimpleDateFormat sd = new SimpleDateFormat("ddMMMyyyy");
        Date now = new Date();
        Createddate = sd.format(Calendar.getInstance().getTime());

        spinner = (Spinner) findViewById(R.id.spinner);
        // Both spinners share this activity as listener, so every selection goes through
        // onItemSelected.
        spinner.setOnItemSelectedListener(this);

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(this);

        // Reads every Booth row. The BoothID and BoothName columns become one SpinnersData each,
        // in query order.
        Cursor cur = dbManager.loaddbquery(activity, "Select * From Booth");

        while (cur.moveToNext()) {
            SpinnersData h = new SpinnersData();
            h.setId(cur.getString(cur.getColumnIndex("BoothID")));
            h.setName(cur.getString(cur.getColumnIndex("BoothName")));
            al_boothlist.add(h);
        }
        // The cursor is closed once all rows are copied, so the lists no longer depend on it.
        cur.close();

        Utils utils = new Utils();
        // The returned list is kept so that onItemSelected can read it by spinner1's position.
        boothlist = utils.loadspinner(spinner1, activity, "", al_boothlist);

        // Built the same way as the booth list, from the ComplaintID and ComplaintName columns.
        Cursor cursor = dbManager.loaddbquery(activity, "Select * From ComplaintName");
        while (cursor.moveToNext()) {
            SpinnersData h = new SpinnersData();
            h.setId(cursor.getString(cursor.getColumnIndex("ComplaintID")));
            h.setName(cursor.getString(cursor.getColumnIndex("ComplaintName")));
            al_comp_list.add(h);
        }
        cursor.close();
        al_comp_list1 = utils.loadspinner(spinner, activity, "", al_comp_list);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Saving needs exactly 10 characters of mobile text, a non-empty name and a
                // non-empty Cid. Cid stays empty until onItemSelected picks a complaint.
                if (et_mob.getText().toString().length() == 10 && !et_voter_name.getText().toString().equalsIgnoreCase("") && !Cid.equalsIgnoreCase("")) {
                    // A confirmation step comes before any database write. Cancel only closes the
                    // dialog and leaves every field as it is.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage("Are you sure to Complaint Create")
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog,
                                                            int id) {
                                            // The raw remark text, spaces included, is what goes
                                            // into the row.
                                            String remark = et_remark.getText().toString();
                                            other_remark = remark.replace(" ", "~");

                                            if (et_mob.getText().toString().equalsIgnoreCase("") && et_voter_name.getText().toString().equalsIgnoreCase("") && Cid.equalsIgnoreCase("")) {
                                                Comman.showToast(activity, "Please Enter Name/Mobile Number/Complaint");
                                            } else {
                                                // The values bind by position to the table's column
                                                // order: booth, voter serial, complaint id,
                                                // complaint text, city ward, a literal '', date,
                                                // voter id, name, remark, mobile, booth text, a
                                                // literal '' and the flag '1'. There are 14 columns
                                                // with 11 bound values, so a change to the table's
                                                // columns means changing this list.
                                                DBManager.db.execSQL("INSERT INTO Complaints VALUES(?,?,?,?,?,'',?,?,?,?,?,?,'','1');",
                                                        new Object[]{String.valueOf(BoothID), String.valueOf(VoterSrNo), String.valueOf(Cid),
                                                                String.valueOf(spinner.getSelectedItem()),
                                                                String.valueOf(Comman.getPreferences(activity, "CityWardID")),
                                                                String.valueOf(Createddate), et_voter_id.getText().toString(),
                                                                et_voter_name.getText().toString(), remark, et_mob.getText().toString(),
                                                                String.valueOf(spinner1.getSelectedItem())});
                                                // The success dialog is shown only after the insert
                                                // returns without throwing.
                                                success();

                                            }

                                            // Closes the confirmation dialog. The success dialog
                                            // opened by success() stays on screen.
                                            dialog.cancel();

                                        }

                                        // Reports the local save. Its OK button clears the remark
                                        // and ends the activity.
                                        private void success() {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setTitle(getString(R.string.app_name));
                                            builder.setMessage("Your Complaint Successfully Registered")
                                                    .setPositiveButton("OK",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(final DialogInterface dialog, int id) {
                                                                    et_remark.setText("");
                                                                    Intent returnIntent = new Intent();
                                                                    // The caller receives RESULT_CANCELED with an empty
                                                                    // intent, even though the row was saved.
                                                                    setResult(RESULT_CANCELED, returnIntent);
                                                                    finish();
                                                                    dialog.cancel();
                                                                }

                                                            }).show();


                                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface arg0, int keyCode,
                                                                     KeyEvent event) {
                                                    // Acts only on the release of an uncanceled back
                                                    // key. Returning true consumes it, and every other
                                                    // key falls through with false.
                                                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                                                            && !event.isCanceled()) {
                                                        arg0.cancel();
                                                        return true;
                                                    }
                                                    return false;
                                                }
                                            });

                                        }

                                    }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only closes the dialog, so the user can edit the
                                    // form and press save again.
                                    dialog.cancel();
                                }

                            }).show();
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode,
                                             KeyEvent event) {
                            // Same back-key handling as in the success dialog: only the release of
                            // an uncanceled back key is consumed.
                            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                                    && !event.isCanceled()) {
                                arg0.cancel();
                                return true;
                            }
                            return false;
                        }
                    });

                } else {
                    // Reached when any part of the check fails. For example, a 9-digit mobile, an
                    // empty name or no chosen complaint all show this toast.
                    Comman.showToast(activity, "Please Enter Name/Mobile Number/Complaint");
                }
            }
        });
    }

    /**
     * parent is the spinner that fired. Because the local variable below shadows the field,
     * spinner inside this method means whichever spinner changed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = (String) spinner.getSelectedItem();
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner) {
            // The text entry at this position comes first. Then, for example, with 3 complaints
            // and position 1, the loop runs twice and each pass sets Cid to al_comp_list[1]'s id.
            // A position of 3 or more skips the loop and keeps the text.
            Cid = al_comp_list1.get(spinner.getSelectedItemPosition());
            // the id replaces the name only while position is within the list
            for (; position < al_comp_list.size(); position++) {
                Cid = al_comp_list.get(spinner.getSelectedItemPosition()).getId();
            }
        }

        if (spinner.getId() == R.id.spinner1) {
            // Same two steps as for complaints: the booth text at this position, replaced by
            // al_boothlist's id when the position is inside that list.
            BoothID = boothlist.get(spinner1.getSelectedItemPosition());
            for (; position < al_boothlist.size(); position++) {
                BoothID = al_boothlist.get(spinner.getSelectedItemPosition()).getId();
            }
        }

        // Runs after either spinner changes, so the stored complaintID always matches the latest
        // Cid, even after a booth-only change.
        Comman.SetPreferences(activity, "complaintID", Cid);
        System.out.println("id and name.." + Complaintname + Cid);

    }

    /**
     * Leaves Cid and BoothID at their previous values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The progress dialog is shown on the UI thread, the HTTP request and parsing run in
     * doInBackground, and onPostExecute reports the result and writes the local row. Status is an
     * activity field, so it keeps its value between runs.
     */
    class GetcomplaintsSubmitAsynTask extends AsyncTask<Void, Void, Void> {


        private ProgressDialog pDialog;
        QwebService jParser;

        String responseJSON;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            // The back key can close the dialog, but a touch outside it cannot.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                jParser = new QwebService();

                // The query is built by concatenation. Spaces in the complaint, voter id, name and
                // remark become underscores, while the ids, mobile, ward and date are appended
                // unchanged.
                String url = UtilsAddress.main_url + "Type=" + "SubmitComplaintVoter&BoothID=" + BoothID + "&ComplainID=" + Cid + "&complaint=" + spinner.getSelectedItem().toString().replace(" ", "_") + "&VoterID=" + et_voter_id.getText().toString().replace(" ", "_") + "&Name=" + et_voter_name.getText().toString().replace(" ", "_") + "&ContactNo=" + et_mob.getText() + "&Remark=" + et_remark.getText().toString().replace(" ", "_") + "&VID=" + VolunteeID + "&citywardid=" + Comman.getPreferences(activity, "CityWardID") + "&ondate=" + Createddate + "&versionCode=" + versionCode;

                System.out.println("complaintSubmit URL--- " + url);

                responseJSON = QwebService.getResponseText(url);

                System.out.println("getting compass  Response---" + responseJSON);

                // The reply must be a JSON array of objects that each have a Status key. The loop
                // keeps the last one, so [{"Status":"False"},{"Status":"True"}] ends as "True",
                // and an empty array leaves Status unchanged.
                JSONArray json = new JSONArray(responseJSON);
                for (int i = 0; i < json.length(); i++) {
                    ComplaintData h = new ComplaintData();
                    JSONObject object = json.getJSONObject(i);
                    Status = object.getString("Status");
                }
            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();
                pDialog.dismiss();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // The match is exact and case-sensitive, and a null Status also goes to the failure
            // branch.
            if ("True".equals(Status)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity);
                builder.setTitle("Janmat Sangrah");
                builder.setMessage("Your Complaint Successfully Registered")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog, int id) {

                                        // The row is written only when the user presses OK, with
                                        // the flag '2' in the last column. The column order is the
                                        // same as in the save-button insert.
                                        DBManager.db.execSQL("INSERT INTO Complaints VALUES(?,?,?,?,?,'',?,?,?,?,?,?,'','2');",
                                                new Object[]{String.valueOf(BoothID), String.valueOf(VoterSrNo), String.valueOf(Cid),
                                                        String.valueOf(spinner.getSelectedItem()),
                                                        String.valueOf(Comman.getPreferences(activity, "Citywardid")),
                                                        String.valueOf(Createddate), et_voter_id.getText().toString(),
                                                        et_voter_name.getText().toString(), et_remark.getText().toString(),
                                                        et_mob.getText().toString(), String.valueOf(spinner1.getSelectedItem())});

                                        dialog.cancel();

                                    }
                                }).show();


                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            arg0.cancel();
                            return true;
                        }
                        return false;
                    }
                });
            } else {

                // This branch writes the same '2' row on OK. Only the message differs, so a local
                // record exists whatever the server replied.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity);
                builder.setTitle("Janmat Sangrah");
                builder.setMessage("Your Complaint not Registered")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dialog, int id) {

                                        DBManager.db.execSQL("INSERT INTO Complaints VALUES(?,?,?,?,?,'',?,?,?,?,?,?,'','2');",
                                                new Object[]{String.valueOf(BoothID), String.valueOf(VoterSrNo), String.valueOf(Cid),
                                                        String.valueOf(spinner.getSelectedItem()),
                                                        String.valueOf(Comman.getPreferences(activity, "Citywardid")),
                                                        String.valueOf(Createddate), et_voter_id.getText().toString(),
                                                        et_voter_name.getText().toString(), et_remark.getText().toString(),
                                                        et_mob.getText().toString(), String.valueOf(spinner1.getSelectedItem())});

                                        dialog.cancel();

                                    }

                                }).show();
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            arg0.cancel();
                            return true;
                        }
                        return false;
                    }
                });

            }
        }
    }

    /**
     * Every menu item, the toolbar up arrow included, is treated as a back press before the
     * default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.onBackPressed();

        return super.onOptionsItemSelected(item);

    }

}
