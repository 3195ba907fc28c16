/*
 * Shows a complaint form for one voter, prefilled from the intent extras and the local SQLite
 * tables, and records the complaint as a row in the local Complaints table. setBody runs once from
 * onCreate: it reads the user rights to reveal navigation tiles, looks up the booth name and the
 * voter's mobile number, fills the complaint-type spinner and wires the buttons. onItemSelected
 * keeps Cid in step with the spinner, and the save handler reads Cid, BoothID, VoterSrNo and
 * BoothName from these fields. The nested AsyncTask sends the form to the web service and then
 * writes its own local row.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.calbevia.janmatsangrah.SetterGetter.ComplaintData;
import com.calbevia.janmatsangrah.SetterGetter.SpinnersData;
import com.calbevia.janmatsangrah.SetterGetter.UserRightData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.Utils;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class NewComplaint extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    Activity activity;
    Button btn_save,btn_complaint;
    EditText et_remark,et_mob,et_voter_name,et_voter_id;
    Spinner spinner;
    /**
     * Complaint types from the ComplaintName table in cursor order; onItemSelected indexes it by
     * spinner position, so its order must match the spinner's items.
     */
    ArrayList<SpinnersData> al_comp_list=new ArrayList<>();
    /**
     * List returned by Utils.loadspinner; read only by onItemSelected.
     */
    List<String> al_comp_list1=new ArrayList<>();
    /**
     * Id of the selected complaint type, written only by onItemSelected; it stays null until the
     * spinner reports a selection.
     */
    String Cid;
    /**
     * Set once in setBody and used in the web service URL; the save dialogs format their own date
     * when clicked.
     */
    private String str_date;
    String  VoterSrNo, other_remark,VolunteeID, BoothID,mobile,voterid,BoothName;
    DBManager dbManager = new DBManager();
    LinearLayout ll_voter_detail,ll_voter_update,ll_voter_complaints,ll_voter_photo,ll_survey_update;
    String DesigId;
    /**
     * Stays -1 in this class and is sent unchanged as the versionCode URL parameter.
     */
    int versionCode = -1;
    ArrayList<UserRightData> userrightslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_new_complaint);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Voter Complaint");
        activity=this;
        setBody();

    }

    private void setBody() {
        // The pattern gives a two-digit day, an abbreviated month name and a four-digit year with
        // no separators.
        DateFormat sdfdate = new SimpleDateFormat("ddMMMyyyy");
        Date now = new Date();
        str_date = sdfdate.format(now);
        et_remark=(EditText)findViewById(R.id.et_remark);
        et_mob=(EditText)findViewById(R.id.et_mob);
        et_voter_name=(EditText)findViewById(R.id.et_voter_name);
        et_voter_id=(EditText)findViewById(R.id.et_voter_id);


        ll_voter_update = (LinearLayout) findViewById(R.id.ll_voter_update);
        ll_survey_update = (LinearLayout) findViewById(R.id.ll_survey_update);
        ll_voter_detail = (LinearLayout) findViewById(R.id.ll_voter_detail);
        VolunteeID = Comman.getPreferences(activity, "VolunteeID");
        try{
            // getStringExtra returns null for a missing extra; the empty-string defaults below
            // apply only when one of these lines throws.
            VoterSrNo=getIntent().getStringExtra("VoterSrNo");
            BoothID=getIntent().getStringExtra("BoothID");
            voterid=getIntent().getStringExtra("voterid");
            // Voter id and name come from the caller and preferences, so the user cannot edit
            // them.
            et_voter_id.setEnabled(false);
            et_voter_name.setEnabled(false);

        }catch (Exception e){
            VoterSrNo = "";
            BoothID = "";
            voterid = "";
        }
        String query_userright = "Select * From UserRightsInternal";
        System.out.println("query.. " + query_userright);
        dbManager = new DBManager();
        Cursor dbrecord = dbManager.loaddbquery(activity, query_userright);
        // Cleared before reading so the list holds exactly the current UserRightsInternal rows.
        userrightslist.clear();
        while (dbrecord.moveToNext()) {
            UserRightData userRightData = new UserRightData();
            userRightData.setPageName(dbrecord.getString(dbrecord.getColumnIndex("PageName")));
            userRightData.setPageID(dbrecord.getString(dbrecord.getColumnIndex("PageID")));
            userrightslist.add(userRightData);
        }
        // A tile is shown only when some row carries its page ID; other IDs are ignored, and a
        // duplicate ID just sets the same visibility again.
        for (int i = 0; i < userrightslist.size(); i++) {
            if (userrightslist.get(i).getPageID().equalsIgnoreCase("16")) {
                ll_voter_update.setVisibility(View.VISIBLE);//Voter Update
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("23")) {
                ll_survey_update.setVisibility(View.VISIBLE);//Area Survey
            }
        }
        // The booth lookup runs only for a non-empty BoothID; with several rows the last wins, and
        // with none BoothName stays null, which String.valueOf later stores as "null".
        if(!BoothID.equalsIgnoreCase("")){
            String sq_booth_name="Select BoothName From Booth where BoothID = ?";
            Cursor cursor_name=DBManager.db.rawQuery(sq_booth_name, new String[]{String.valueOf(BoothID)});
            while (cursor_name.moveToNext()){
                BoothName=cursor_name.getString(cursor_name.getColumnIndex("BoothName"));
            }
        }
        DBManager db_volentry = new DBManager();
        // Each matching row overwrites et_mob, so the last row wins; with no row the field stays
        // empty for the user to fill.
        String sq_voter = "Select MobileNumber from VoterMaster where VoterSrNo = ? and BoothID = ?";
        Cursor cr_voter = DBManager.db.rawQuery(sq_voter, new String[]{String.valueOf(VoterSrNo), String.valueOf(BoothID)});
        while (cr_voter.moveToNext()) {
            mobile = cr_voter.getString(cr_voter.getColumnIndex("MobileNumber"));
            et_mob.setText(mobile);
        }
        ll_voter_detail = (LinearLayout) findViewById(R.id.ll_voter_detail);
        ll_voter_update = (LinearLayout)findViewById(R.id.ll_voter_update);
        ll_survey_update = (LinearLayout)findViewById(R.id.ll_survey_update);
        ll_voter_complaints = (LinearLayout)findViewById(R.id.ll_voter_complaints);

        // Each tile passes the same three identifiers and finishes this screen, so back from the
        // next screen does not return here.
        ll_voter_detail.setOnClickListener(new View.OnClickListener() {//Voter Details
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(activity, VoterDetails.class);
                intent.putExtra("VoterSrNo", VoterSrNo);
                intent.putExtra("BoothID",BoothID);
                intent.putExtra("voterid",voterid);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        ll_survey_update.setOnClickListener(new View.OnClickListener() {//Area Survey
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, AreaSurvey.class);
                intent.putExtra("VoterSrNo", VoterSrNo);
                intent.putExtra("BoothID",BoothID);
                intent.putExtra("voterid", voterid);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        ll_voter_update.setOnClickListener(new View.OnClickListener() {//Voter Update
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(activity, VoterUpDate.class);
                intent.putExtra("VoterSrNo", VoterSrNo);
                intent.putExtra("BoothID",BoothID);
                intent.putExtra("voterid",voterid);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        String query_compnew="Select * From ComplaintName";
        Cursor dbrecord111 = dbManager.loaddbquery(activity, query_compnew);
        while (dbrecord111.moveToNext()) {
            SpinnersData userdata = new SpinnersData();
            userdata.setId(dbrecord111.getString(dbrecord111.getColumnIndex("ComplaintID")));
            userdata.setName(dbrecord111.getString(dbrecord111.getColumnIndex("ComplaintName")));
            al_comp_list.add(userdata);
        }
        // Binds the complaint names to the spinner; onItemSelected assumes spinner positions equal
        // al_comp_list indexes.
        al_comp_list1=new Utils().loadspinner(spinner, activity, "", al_comp_list);

        btn_save=(Button)findViewById(R.id.btn_save);
        btn_complaint=(Button) findViewById(R.id.btn_complaint);

        // The voter name is read from the "votername_e" preference, not from the intent.
        et_voter_name.setText(Comman.getPreferences(activity, "votername_e"));
        et_voter_id.setText(voterid);

        // Unlike the tiles, this does not finish the form, so back from the complaint list returns
        // here.
        btn_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, ComplaintList.class);
                intent.putExtra("VoterSrNo", VoterSrNo);
                intent.putExtra("BoothID",BoothID);
                intent.putExtra("voterid",voterid);
                activity.startActivity(intent);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs exactly ten characters in the mobile field and a non-empty name;
                // for example "98765" fails and only shows the toast.
                if(et_mob.getText().toString().length()==10 && !et_voter_name.getText().toString().equalsIgnoreCase("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage("Are you sure to Complaint Create")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int id) {
                                    String et_remarks = et_remark.getText().toString();
                                    DateFormat sdfdate = new SimpleDateFormat("ddMMMyyyy");
                                    Date now = new Date();
                                    String str_date = sdfdate.format(now);
                                    // The tilde form is kept in other_remark; the insert below
                                    // uses et_remarks as typed.
                                    other_remark = et_remarks.replace(" ", "~");
                                    if (et_mob.getText().toString().equalsIgnoreCase("")) {
                                        Comman.showToast(activity, "Please Enter Your Mobile Number");
                                    } else {
                                        // With no column list the fourteen values must follow the
                                        // Complaints column order; the spinner's selected text
                                        // fills the name slot, and the trailing '1' marks rows
                                        // saved by this button, where the task below writes '2'.
                                        DBManager.db.execSQL("INSERT INTO Complaints VALUES(?,?,?,?,?,'',?,?,?,?,?,?,'','1');", new Object[]{String.valueOf(BoothID), String.valueOf(VoterSrNo), String.valueOf(Cid), String.valueOf(spinner.getSelectedItem()), String.valueOf(Comman.getPreferences(activity, "CityWardID")), str_date, et_voter_id.getText().toString(), et_voter_name.getText().toString(), et_remarks, et_mob.getText().toString(), String.valueOf(BoothName)});
                                        // After the insert a second dialog confirms, and its OK
                                        // closes this screen.
                                        success();
                                    }
                                    dialog.cancel();
                                }
                                private void success() {
                                    AlertDialog.Builder build = new AlertDialog.Builder(activity);
                                    build.setTitle(getString(R.string.app_name));
                                    build.setMessage("Your Complaint Successfully Registered")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, int id) {
                                                    Intent intent=new Intent();
                                                    // Ends with the same RESULT_CANCELED and empty
                                                    // intent as a back press.
                                                    setResult(RESULT_CANCELED, intent);
                                                    finish();
                                                    dialog.cancel();
                                                }
                                            }).show();
                                    build.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            // Back is consumed only on key-up of a press that was
                                            // not canceled; a key-down returns false and is left
                                            // to the default handling.
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                if (event.getAction() == KeyEvent.ACTION_UP
                                                        && !event.isCanceled()) {
                                                    dialog.cancel();
                                                    return true;
                                                }
                                            }
                                            return false;
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (event.getAction() == KeyEvent.ACTION_UP
                                        && !event.isCanceled()) {
                                    dialog.cancel();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }else{
                    Comman.showToast(activity,"Please Enter Name/Mobile Number");
                }
            }
        });
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String selectedItem = (String) spinner.getSelectedItem();
        // The local spinner shadows the field; the id check confines the logic to the
        // complaint-type spinner.
        Spinner spinner = (Spinner) parent;
        if(spinner.getId() == R.id.spinner) {
            // The loop below replaces this value with al_comp_list's id at the selected position;
            // with three types and pos 1 it runs twice, and both passes set Cid to
            // al_comp_list.get(1).getId().
            Cid = al_comp_list1.get(spinner.getSelectedItemPosition()).toString();
            for (int i = 0; i < al_comp_list.size() - pos; i++) {
                SpinnersData eventdata = al_comp_list.get(spinner.getSelectedItemPosition());
                Cid = eventdata.getId();
            }
        }


    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public void onBackPressed() {
        // Puts RESULT_CANCELED and an empty intent before finishing; super.onBackPressed then runs
        // the default back handling.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }
    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground calls the web service,
     * and onPostExecute shows the confirmation and writes the local row.
     */
    class GetcomplaintsSubmitAsynTask extends AsyncTask<Void, Void, Void> {
        String responseJSON;
        private ProgressDialog pDialog;
        QwebService jParser;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            // The user can cancel with back, but a touch outside the dialog does not dismiss it.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                jParser = new QwebService();
                // Spaces in name and remark and slashes in the voter id become underscores, so
                // "Ram Kumar" is sent as "Ram_Kumar" and "AB/12" as "AB_12".
                String complaintSubmit = UtilsAddress.main_url + "Type=SubmitComplaintVoter&BoothID=" + BoothID + "&ComplainID=" + Cid + "&VoterID=" + et_voter_id.getText().toString().replace("/","_") + "&Name=" + et_voter_name.getText().toString().replace(" ","_")  + "&ContactNo=" + et_mob.getText() + "&Remark=" + et_remark.getText().toString().replace(" ", "_") + "&VID=" + VolunteeID + "&citywardid=" + Comman.getPreferences(activity, "CityWardID") + "&ondate=" + str_date + "&versionCode=" +versionCode;
                System.out.println("complaintSubmit URL--- " + complaintSubmit);
                responseJSON = QwebService.getResponseText(complaintSubmit);
                System.out.println("getting compass  Response---" + responseJSON);
                // The response must parse as a JSON array; any other text throws, which lands in
                // the catch below.
                JSONArray ja = new JSONArray(responseJSON);
                for (int i = 0; i < ja.length(); i++) {
                    new ComplaintData();
                    ja.getJSONObject(i);
                }
            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();
                // Dismisses the progress dialog on failure; onPostExecute still runs afterwards.
                pDialog.dismiss();
            }
            return null;

        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs after both success and failure, so the confirmation below is shown either way.
            pDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("JANMAT");
            // The dialog cannot be dismissed by back or an outside touch, so OK is the only way
            // out and the insert always gets its chance to run.
            builder.setCancelable(false);
            builder.setMessage("Your Complaint Successfully Registered").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int id) {
                    String et_remarks = et_remark.getText().toString();
                    DateFormat sdfdate = new SimpleDateFormat("ddMMMyyyy");
                    Date now = new Date();
                    String str_date = sdfdate.format(now);
                    other_remark = et_remarks.replace(" ", "~");
                    if (et_mob.getText().toString().equalsIgnoreCase("")) {
                        Comman.showToast(activity, "Please Enter Your Mobile Number");
                    } else {
                        // Same column layout as the save button's insert, but the last value is
                        // '2' and the ward is read from the "Citywardid" preference key.
                        DBManager.db.execSQL("INSERT INTO Complaints VALUES(?,?,?,?,?,'',?,?,?,?,?,?,'','2');", new Object[]{String.valueOf(BoothID), String.valueOf(VoterSrNo), String.valueOf(Cid), String.valueOf(spinner.getSelectedItem()), String.valueOf(Comman.getPreferences(activity, "Citywardid")), str_date, et_voter_id.getText().toString(), et_voter_name.getText().toString(), et_remark.getText().toString(), et_mob.getText().toString(), String.valueOf(BoothName)});
                    }

                    dialog.cancel();
                }
            }).show();
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-up arrow, acts as back.
        onBackPressed();
        finish();
        return true;
    }
}
