/*
 * Shows one voter's record from the local database and offers actions on it: opening the update,
 * survey, photo, complaint and parchi screens, or sending the voter's slip text by WhatsApp or
 * SMS. onCreate sets up the toolbar and calls setBody. setBody reads the voter keys from the
 * launching intent, shows action rows according to the user-rights table and the stored package
 * preference, and registers the click handlers. It then loads the VoterMaster row into the text
 * views and fields. The handlers read the activity fields when tapped, so they send the values
 * refreshed by that final lookup, not those first taken from the intent. A WhatsApp or SMS send
 * records the voter in VoterParchiSend unless a row exists and then flags the VoterMaster row;
 * UserLoginTask makes the same flag update after the server reports success.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.janmatsangrah.SetterGetter.UserRightData;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose fields hold the current voter's keys and display values, shared between setBody,
 * the click handlers and UserLoginTask.
 */
public class VoterDetails extends AppCompatActivity {

    EditText et_remark;
    Button btn_update;
    TextView tv_sr_no,tv_voter_id,tv_name,tv_gender,tv_age,tv_co_name,tv_booth,tv_colony,tv_plot_no;
    Activity activity;
    /**
     * Holds a running send task; the task sets it back to null when it finishes or is cancelled.
     */
    private UserLoginTask mAuthTask = null;
    /**
     * Created in setBody and used for the startup queries; the click handlers and UserLoginTask
     * create their own DBManager instances.
     */
    DBManager dbManager;
    VoterListData voterListData ;
    LinearLayout ll_whatsapp,ll_sms,ll_top_tab,ll_top,ll_voter_detail,ll_survey_update,ll_voter_update,ll_send_parchi,ll_send_voterparchi,ll_voter_complaints,ll_online,ll_voter_photo;
    /**
     * VoterSrNo, BoothID and voterid first come from the intent and are overwritten by the
     * VoterMaster lookup at the end of setBody, while mobile comes from the intent or, when
     * absent, from VoterMaster.MobileNumber.
     */
    String VoterSrNo,BoothID,votername,votername_e,co_name,voterid,mobile,booth,plot,age_from,age_to,colony_name,care_of_name,gender,voterid_photo,st_mobile,voterparchi,selLocation;
    private Context context;
    /**
     * addvertise is appended after a newline to every WhatsApp and SMS message; care_of_title is
     * filled only by the VoterMaster lookup.
     */
    private String addvertise,care_of_title;
    /**
     * Rights rows from UserRightsInternal; the list is cleared before loading, so running setBody
     * again would not duplicate entries.
     */
    ArrayList<UserRightData> userrightslist = new ArrayList<>();
    /**
     * Sent as the versionCode query parameter by UserLoginTask, so the server receives -1 unless
     * this is reassigned.
     */
    int versionCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_voter_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above; the up arrow it enables is
        // handled by onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // activity and context both refer to this instance; activity is what the database,
        // preference and intent helpers receive.
        activity = this;
        context = this;

        setBody();
    }

    private void setBody() {

        // Any of these extras may be null; only voterid, voterparchi and mobile are tested for
        // null below.
        voterid = getIntent().getStringExtra("voterid");
        voterid_photo = getIntent().getStringExtra("voterid_photo");
        mobile = getIntent().getStringExtra("mobile");
        voterparchi = getIntent().getStringExtra("voterparchi");
        age_from = getIntent().getStringExtra("age_from");
        age_to = getIntent().getStringExtra("age_to");
        age_to = getIntent().getStringExtra("age_to");
        TextView tv_vidhansabha_name = (TextView)findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(Comman.getPreferences(activity, "cityname"));
        VoterSrNo = getIntent().getStringExtra("VoterSrNo");
        BoothID = getIntent().getStringExtra("BoothID");
        co_name = getIntent().getStringExtra("co_name");
        votername = getIntent().getStringExtra("votername");

        ll_sms = (LinearLayout) findViewById(R.id.ll_sms);
        ll_whatsapp = (LinearLayout) findViewById(R.id.ll_whatsapp);
        ll_send_voterparchi = (LinearLayout) findViewById(R.id.ll_send_voterparchi);
        ll_top_tab = (LinearLayout) findViewById(R.id.ll_top_tab);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_voter_detail = (LinearLayout) findViewById(R.id.ll_voter_detail);
        ll_survey_update = (LinearLayout) findViewById(R.id.ll_survey_update);
        ll_voter_update = (LinearLayout) findViewById(R.id.ll_voter_update);
        ll_voter_photo = (LinearLayout) findViewById(R.id.ll_voter_photo);
        ll_send_parchi = (LinearLayout) findViewById(R.id.ll_send_parchi);
        ll_voter_complaints = (LinearLayout) findViewById(R.id.ll_voter_complaints);

        // The rights query is built here but run after the advertisement query, and sql is reused
        // later for the mobile lookup.
        String sql = "Select * From UserRightsInternal";
        System.out.println("query.. " + sql);
        dbManager = new DBManager();

        // When several Advertisement rows exist, the loop keeps the adds column of the last one.
        Cursor cursor = dbManager.loaddbquery(activity, "Select * From Advertisement");
        while (cursor.moveToNext()){
            addvertise = cursor.getString(cursor.getColumnIndex("adds"));
        }

        Cursor cursor1 = dbManager.loaddbquery(activity,sql);
        userrightslist.clear();
        while (cursor1.moveToNext()){
            UserRightData userRightData = new UserRightData();
            userRightData.setPageName(cursor1.getString(cursor1.getColumnIndex("PageName")));
            userRightData.setPageID(cursor1.getString(cursor1.getColumnIndex("PageID")));
            userrightslist.add(userRightData);
        }
        // Show the actions the user has rights for
        for (int i = 0; i < userrightslist.size(); i++) {
            // The if/else chain lets one rights row reveal at most one action, but rows add up, so
            // rows for pages 16 and 24 show both the voter update and the complaint actions.
            if (userrightslist.get(i).getPageID().equalsIgnoreCase("16")) {
                ll_voter_update.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("23")) {
                ll_survey_update.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("24")) {
                ll_voter_complaints.setVisibility(View.VISIBLE);
            }
        }

        // The mobile number is looked up by serial number and booth only when the caller passed
        // none; sqlQuote turns a missing key into the quoted text null, which is then compared
        // literally.
        if(mobile == null){
            sql = "Select MobileNumber from VoterMaster where VoterSrNo = " + sqlQuote(VoterSrNo) + " and BoothID = " + sqlQuote(BoothID);
            DBManager dbManager = new DBManager();
            Cursor cursor2 = dbManager.loaddbquery(activity, sql);
            // With several matching rows, the last MobileNumber is kept.
            while (cursor2.moveToNext()) {
                mobile = cursor2.getString(cursor2.getColumnIndex("MobileNumber"));
            }
        }

        // This runs after the rights loop, so for package 2 or 3 the survey and parchi rows are
        // hidden even when a rights row has shown them.
        if (Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("2") || Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("3")) {
            ll_survey_update.setVisibility(View.GONE);
            ll_send_parchi.setVisibility(View.GONE);
        }

        // Each navigation handler passes VoterSrNo, BoothID and voterid as they are at tap time,
        // then finishes this activity, so back from the next screen does not return here.
        ll_send_parchi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.setClass(activity, VoterParchi.class);
                in.putExtra("VoterSrNo", VoterSrNo);
                in.putExtra("BoothID", BoothID);
                // Only the parchi screen receives the fixed name extra along with the mobile
                // number.
                in.putExtra("name", "Voter Parchi");
                in.putExtra("mobile", mobile);
                in.putExtra("voterid",voterid);
                activity.startActivity(in);
                activity.finish();
            }
        });

        ll_voter_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.setClass(activity, NewComplaint.class);
                in.putExtra("VoterSrNo", VoterSrNo);
                in.putExtra("BoothID", BoothID);
                in.putExtra("voterid",voterid);
                in.putExtra("mobile",mobile);
                activity.startActivity(in);
                activity.finish();
            }
        });

        ll_voter_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.setClass(activity, VoterUpDate.class);
                in.putExtra("VoterSrNo", VoterSrNo);
                in.putExtra("BoothID", BoothID);
                in.putExtra("voterid",voterid);
                in.putExtra("mobile",mobile);
                in.putExtra("voterid_photo",voterid_photo);
                activity.startActivity(in);
                activity.finish();
            }
        });

        ll_survey_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.setClass(activity, AreaSurvey.class);
                in.putExtra("VoterSrNo", VoterSrNo);
                in.putExtra("BoothID", BoothID);
                in.putExtra("voterid",voterid);
                in.putExtra("mobile",mobile);
                in.putExtra("voterid_photo",voterid_photo);
                activity.startActivity(in);
                activity.finish();
            }
        });

        ll_voter_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.setClass(activity, VoterPhoto.class);
                in.putExtra("VoterSrNo", VoterSrNo);
                in.putExtra("BoothID", BoothID);
                in.putExtra("voterid",voterid);
                in.putExtra("voterid_photo",voterid_photo);
                activity.startActivity(in);
                activity.finish();
            }
        });


        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception in this block, including no app to handle the view intent, ends in
                // the toast; the VoterMaster update comes after startActivity, so it is then
                // skipped, while an insert already made stays.
                try {
                    DBManager dbManager = new DBManager();
                    String sql = "Select * from VoterParchiSend where VoterID = " + sqlQuote(voterid) + " and BoothID = " + sqlQuote(BoothID) + " and VoterSrNo = " + sqlQuote(VoterSrNo);
                    Cursor cursor = dbManager.loaddbquery(activity, sql);
                    // Inserting only when the select finds nothing means repeated sends for the
                    // same voter ID, booth and serial number add no further VoterParchiSend rows.
                    if (cursor.getCount() == 0) {
                        sql = "insert into VoterParchiSend (VoterID,MobileNumber,isAPD,VoterSrNo,BoothID)   values (" + sqlQuote(voterid) + "," + sqlQuote(mobile) + ",'1'," + sqlQuote(VoterSrNo) + "," + sqlQuote(BoothID) + ")";
                        dbManager.ExecQuery(activity, sql);
                    }

                    // The message pairs Hindi labels with the values loaded from VoterMaster;
                    // gender holds the displayed Hindi label, not the raw Sex code.
                    String StringToSend = "वोटर पर्ची  \n" +
                            "वोटर क्रमांक  = "+VoterSrNo+"\n" +
                            "नाम  = "+votername+",\n" +
                            "वोटर आईडी  = "+voterid+",\n" +
                            "सम्बंधी का नाम  = "+care_of_name+",\n" +
                            "संबंध = "+care_of_title+",\n" +
                            "लिंग  = "+gender+",\n" +
                            "मकान संख्या  = "+plot+",\n" +
                            "कॉलोनी   = "+colony_name+",\n" +
                            "बूथ = "+booth;

                    // The number gets a fixed +91 prefix, so mobile 9876543210 becomes
                    // +919876543210, and the advertisement text follows the slip after a newline.
                    Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + "+91" + mobile + "&text="+StringToSend+"\n"+addvertise);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);


                    // Reached only after the app was launched; IsVPR becomes '2' and IsAPD 1, the
                    // same update UserLoginTask makes on success.
                    sql = "update VoterMaster set IsVPR='2',IsAPD=1  where VoterID=" + sqlQuote(voterid) + " and BoothID = " + sqlQuote(BoothID) + " and VoterSrNo = " + sqlQuote(VoterSrNo);
                    dbManager.ExecQuery(activity, sql);

                } catch (Exception e) {
                    Toast.makeText(activity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Performs the same select-then-insert on VoterParchiSend as the WhatsApp handler,
                // before any SMS app is looked for.
                DBManager dbManager = new DBManager();
                String sql = "Select * from VoterParchiSend where VoterID = " + sqlQuote(voterid) + " and BoothID = " + sqlQuote(BoothID) + " and VoterSrNo = " + sqlQuote(VoterSrNo);
                Cursor cursor = dbManager.loaddbquery(activity, sql);
                // As with the WhatsApp action, without an SMS app a toast says so and the voter is
                // not marked, though the VoterParchiSend row may already have been inserted.
                if (cursor.getCount() == 0) {
                    sql = "insert into VoterParchiSend (VoterID,MobileNumber,isAPD,VoterSrNo,BoothID)   values (" + sqlQuote(voterid) + "," + sqlQuote(mobile) + ",'1'," + sqlQuote(VoterSrNo) + "," + sqlQuote(BoothID) + ")";
                    dbManager.ExecQuery(activity, sql);
                }
                String StringToSend = "वोटर पर्ची  \n" +
                        "वोटर क्रमांक  = "+VoterSrNo+"\n" +
                        "नाम  = "+votername+",\n" +
                        "वोटर आईडी  = "+voterid+",\n" +
                        "सम्बंधी का नाम  = "+care_of_name+",\n" +
                        "संबंध = "+care_of_title+",\n" +
                        "लिंग  = "+gender+",\n" +
                        "मकान संख्या  = "+plot+",\n" +
                        "कॉलोनी   = "+colony_name+",\n" +
                        "बूथ = "+booth;

                // The number goes both into the smsto URI and the address extra, and the slip plus
                // advertisement into sms_body.
                Uri uri = Uri.parse("smsto:" + mobile);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", StringToSend+"\n"+addvertise);
                intent.putExtra("address", mobile);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "SMS app not Installed", Toast.LENGTH_SHORT).show();
                    // Returning here leaves the VoterMaster flags unchanged when no app accepted
                    // the intent.
                    return;
                }
                sql = "update VoterMaster set IsVPR='2',IsAPD=1 where VoterID=" + sqlQuote(voterid) + " and BoothID = " + sqlQuote(BoothID) + " and VoterSrNo = " + sqlQuote(VoterSrNo);
                dbManager.ExecQuery(activity, sql);
            }
        });

        // sql1 is used only by the serial-number lookup branch.
        String sql1 = "";
        tv_sr_no = (TextView) findViewById(R.id.tv_sr_no);
        tv_voter_id = (TextView) findViewById(R.id.tv_voter_id);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_co_name = (TextView) findViewById(R.id.tv_co_name);
        tv_booth = (TextView) findViewById(R.id.tv_booth);
        tv_colony = (TextView) findViewById(R.id.tv_colony);
        tv_plot_no = (TextView) findViewById(R.id.tv_plot_no);
        Cursor cursor2;

        // A non-empty voterid takes priority: the record is found by voter ID alone with LIMIT 1;
        // otherwise by serial number and booth together.
        if (voterid!=null && !voterid.isEmpty()) {
            System.out.println("voterid.." + voterid);

            // Both branches run the same query; the voterparchi extra only switches the layout,
            // hiding the top tab and ll_send_parchi and showing ll_send_voterparchi.
            if(voterparchi!=null && !voterparchi.isEmpty()) {
                ll_top_tab.setVisibility(View.GONE);
                ll_send_voterparchi.setVisibility(View.VISIBLE);
                ll_send_parchi.setVisibility(View.GONE);
                // The correlated subqueries add Booth and Colony name columns; the colony is
                // matched on both its number and the voter's booth, so the same colony number
                // resolves separately per booth.
                String sql3 = "Select *,(Select BoothName From Booth where BoothID =Votermaster.BoothID ) Booth,(Select ColonyName From Colony where ColonyID = Votermaster.colonyno AND Colony.BoothID =VoterMaster.BOOTHID ) Colony from VoterMaster where VoterID = " + sqlQuote(voterid) + " Limit 1";
                cursor2 = dbManager.loaddbquery(activity, sql3);
            }
            else {
                String sql3 = "Select *,(Select BoothName From Booth where BoothID =Votermaster.BoothID ) Booth,(Select ColonyName From Colony where ColonyID = Votermaster.colonyno AND Colony.BoothID =VoterMaster.BOOTHID ) Colony from VoterMaster where VoterID = " + sqlQuote(voterid) + " Limit 1";
                cursor2 = dbManager.loaddbquery(activity, sql3);
            }

        }
            else {
            sql1 = "Select *,(Select BoothName From Booth where BoothID =Votermaster.BoothID ) Booth,(Select ColonyName From Colony where ColonyID = Votermaster.colonyno AND Colony.BoothID =VoterMaster.BOOTHID ) Colony from VoterMaster where VoterSrNo = " + sqlQuote(VoterSrNo) + " and BoothID = " + sqlQuote(BoothID);
            cursor2 = dbManager.loaddbquery(activity, sql1);
        }
        // An unknown voter gets a toast and the activity finishes through onBackPressed; the loop
        // below then has no rows, so the views stay empty.
        if(cursor2.getCount()==0)
        {
            Comman.showToast(activity,"Voter ID Not Valid");
            onBackPressed();
        }
        // Each returned row overwrites the fields and views, so with several rows the last one is
        // shown; these are the values the click handlers and UserLoginTask later read.
        while (cursor2.moveToNext()) {

            VoterSrNo = cursor2.getString(cursor2.getColumnIndex("VoterSrNo"));
            BoothID = cursor2.getString(cursor2.getColumnIndex("BoothID"));
            votername = cursor2.getString(cursor2.getColumnIndex("Nameh"));
            votername_e = cursor2.getString(cursor2.getColumnIndex("Name"));
            voterid = cursor2.getString(cursor2.getColumnIndex("VoterID"));
            booth = cursor2.getString(cursor2.getColumnIndex("Booth"));
            care_of_name = cursor2.getString(cursor2.getColumnIndex("CareOfNameh"));
            care_of_title = cursor2.getString(cursor2.getColumnIndex("CareOftitle"));
            colony_name = cursor2.getString(cursor2.getColumnIndex("Colony"));
            plot = cursor2.getString(cursor2.getColumnIndex("Plotno"));

            // The Hindi and English names are stored in preferences, so the last voter shown
            // persists beyond this screen.
            Comman.SetPreferences(activity,"votername",votername);
            Comman.SetPreferences(activity,"votername_e",votername_e);
            System.out.println("VoterSrNo+BoothID.."+VoterSrNo+"   "+BoothID);
            tv_sr_no.setText(cursor2.getString(cursor2.getColumnIndex("VoterSrNo")));
            tv_voter_id.setText(cursor2.getString(cursor2.getColumnIndex("VoterID")));
            tv_name.setText(cursor2.getString(cursor2.getColumnIndex("Nameh")));

            System.out.println("gander.."+cursor2.getString(cursor2.getColumnIndex("Sex")));
            // Only the exact code M gives the male label; any other value, including a lowercase
            // m, gives the female label.
            if (cursor2.getString(cursor2.getColumnIndex("Sex")).toString().equals("M"))
                tv_gender.setText("पुरूष ");
            else
                tv_gender.setText("स्त्री ");
            // gender takes the label text just set, which is what the WhatsApp and SMS messages
            // include.
            gender = tv_gender.getText().toString();

            tv_age.setText(cursor2.getString(cursor2.getColumnIndex("Age")));
            tv_co_name.setText(cursor2.getString(cursor2.getColumnIndex("CareOfNameh")));
            tv_booth.setText(cursor2.getString(cursor2.getColumnIndex("Booth")));
            tv_colony.setText(cursor2.getString(cursor2.getColumnIndex("Colony")));
            tv_plot_no.setText(cursor2.getString(cursor2.getColumnIndex("Plotno")));
        }
    }

    /**
     * Sends the voter slip through the server's SendSMS request on a background thread and acts on
     * the reply. A True status flags the voter locally and confirms. A False status on an active
     * account shows the server's message. Anything else resets the saved login and opens Login. It
     * reads the activity's VoterSrNo and BoothID fields directly.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog pDialog;
        private String loginStatus,output,Isactive;
        QwebService jParser;
        /**
         * These shadow the activity's fields; the update in onPostExecute uses this voterid but
         * the activity's BoothID and VoterSrNo.
         */
        String voterid;
        String mobile;
        String responseJSON;

        UserLoginTask(String voterid, String mobile) {
            this.voterid = voterid;
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            // Back can dismiss the dialog but a touch outside cannot; dismissing it does not
            // cancel the task itself.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                String param;
                // The URL is main_url plus Type=SendSMS and the parameters in this order, e.g.
                // ...&mobileno=9876543210&Voterid=...&voterparchisend=yes&srno=...&BoothID=...&versionCode=-1.
                String url = UtilsAddress.main_url + "Type=SendSMS";
                param = "&mobileno="+mobile+"&Voterid="+voterid+"&vid="+Comman.getPreferences(activity,"VolunteeID")+"&citywardid="+Comman.getPreferences(activity,"CityWardID")+"&voterparchisend=yes" +
                        "&srno="+VoterSrNo+"&BoothID="+BoothID+"&versionCode="+versionCode;

                url = url + param;
                System.out.println("Login  url--" + url);
                responseJSON = QwebService.getResponseText(url);
                System.out.println("Login Response---" + responseJSON);
                // The reply is parsed as a JSON array; each element overwrites Status, Result and
                // Isactive, so the last element decides the outcome, and a network or parse error
                // is printed and leaves them unchanged.
                JSONArray jArray = new JSONArray(responseJSON);
                JSONObject jObject;
                for (int i = 0 ; i <jArray.length();i++){
                    jObject = jArray.getJSONObject(i);
                    loginStatus = jObject.getString("Status");
                    output = jObject.getString("Result");
                    Isactive = jObject.getString("Isactive");
                }
            } catch (Exception e) {
                e.printStackTrace();
                pDialog.dismiss();
            }
            // The result is true whatever happened, so onPostExecute decides only from
            // loginStatus.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            pDialog.dismiss();
            // Only the exact text True counts as success; the False test below ignores case, and
            // any other status, such as lowercase true, reaches the final branch.
            if(loginStatus.equals("True")){

                DBManager dbManager = new DBManager();
                // The same flag update the WhatsApp and SMS handlers make.
                String sql = "update VoterMaster set IsVPR='2',IsAPD=1 where VoterID=" + sqlQuote(voterid) + " and BoothID = " + sqlQuote(BoothID) + " and VoterSrNo = " + sqlQuote(VoterSrNo);
                dbManager.ExecQuery(activity, sql);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("JANMAT");
                builder.setMessage("Voter Parchi Sent Successfully")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }).show();
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            arg0.cancel();
                            return true;
                        }
                        return false;
                    }
                });
            }else if (loginStatus.equalsIgnoreCase("False") && Isactive.equalsIgnoreCase("1")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("JANMAT");
                builder.setMessage(output)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }).show();
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            arg0.cancel();
                            return true;
                        }
                        return false;
                    }
                });
            }else {
                // Inactive account: reset the stored session and return to login
                Comman.SetPreferences(activity,"Pin","0");
                // Each session key is set to the text 0 rather than removed.
                Comman.SetPreferences(activity,"firsttime","0");
                Comman.SetPreferences(activity,"DataDawnload","0");
                Comman.SetPreferences(activity,"VolunteeID","0");
                Comman.SetPreferences(activity,"VolunteeCode","0");
                Comman.SetPreferences(activity,"CityWardID","0");
                // NEW_TASK with CLEAR_TASK removes this activity and the rest of its task, so back
                // from Login cannot reach the voter screens.
                Intent in = new Intent();
                in.setClass(activity, Login.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(in);

            }

        }

        @Override
        protected void onCancelled() {
            // When the task is cancelled, onPostExecute does not run, so the reference and dialog
            // are cleared here instead.
            mAuthTask = null;
            pDialog.dismiss();
        }
    }

    /**
     * Puts a value in single quotes for SQL text through DatabaseUtils.sqlEscapeString, doubling
     * inner quotes, e.g. ab'c becomes 'ab''c'; String.valueOf turns null into the text null, so a
     * null key is compared as 'null'.
     */
    private static String sqlQuote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED to a caller waiting for a result, and finishes before the
        // superclass's own back handling runs.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the toolbar up arrow, acts as back; the finish after it
        // repeats what onBackPressed already did.
        onBackPressed();
        finish();
        return true;
    }

}
