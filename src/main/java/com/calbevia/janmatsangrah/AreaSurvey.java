/*
 * Serves as the action screen for one voter: it shows the constituency name, shows or hides
 * sections by the user's stored page rights and package, and lists each survey with this voter's
 * saved answer. Voter identifiers arrive as intent extras and are forwarded as extras to the
 * screen each section opens, and this screen finishes when it launches another. setBody does all
 * of this in one pass, reading rights first and then survey data, each straight from the local
 * database through DBManager.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.Adapter.AdapterSurvey;
import com.calbevia.janmatsangrah.SetterGetter.SurveyListData;
import com.calbevia.janmatsangrah.SetterGetter.SurveyOptionData;
import com.calbevia.janmatsangrah.SetterGetter.UserRightData;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.List;

public class AreaSurvey extends AppCompatActivity {
    AdapterSurvey adapterSurvey;
    ListView lv_survey;
    DBManager dbManager;

    Activity activity;


    List<String> castelist = new ArrayList<>();
    LinearLayout ll_voter_detail;
    LinearLayout ll_voter_update;
    LinearLayout ll_survey_update;
    LinearLayout ll_voter_photo, ll_voter_complaints;

    EditText et_mob;
    ArrayList<SurveyListData> surveyList = new ArrayList<>();
    final List<String> list2 = new ArrayList<>();

    Spinner spinner1, spinner2;
    /**
     * Voter identifiers from the intent; any may be null if the caller left it out, and the
     * section click handlers pass them on as extras.
     */
    String SelCaste, VoterSrNo, BoothID, voterid, mobile,voterid_photo;
    ArrayList<Integer> radiolist = new ArrayList<>();
    /**
     * Rows of UserRightsInternal; only PageID decides which sections are shown.
     */
    ArrayList<UserRightData> userrightslist = new ArrayList<>();
    String selStatus;

    public AreaSurvey() {
        this.dbManager = new DBManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_survey);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.activity = this;

        this.VoterSrNo = getIntent().getStringExtra("VoterSrNo");
        this.BoothID = getIntent().getStringExtra("BoothID");
        this.voterid = getIntent().getStringExtra("voterid");
        this.mobile=getIntent().getStringExtra("mobile");
        this.voterid_photo=getIntent().getStringExtra("voterid_photo");
        System.out.println("VoterSrNo..." + this.VoterSrNo + " " + this.BoothID + " " + this.voterid);


        setBody();
    }

    /**
     * Order matters: page rights are applied first and the package check second, so a package of 2
     * or 3 hides complaints even when right 24 is granted.
     */
    private void setBody() {


        ll_voter_detail = (LinearLayout) findViewById(R.id.ll_voter_detail);
        ll_voter_update = (LinearLayout) findViewById(R.id.ll_voter_update);
        ll_survey_update = (LinearLayout) findViewById(R.id.ll_survey_update);
        ll_voter_photo=(LinearLayout)findViewById(R.id.ll_voter_photo);
        ll_voter_complaints=(LinearLayout)findViewById(R.id.ll_voter_complaints);

        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);

        // City name saved in preferences under "cityname".
        tv_vidhansabha_name.setText(Comman.getPreferences(activity, "cityname"));

        String query = "Select * From UserRightsInternal";
        System.out.println("query.. " + query);

        dbManager = new DBManager();
        Cursor c = dbManager.loaddbquery(activity, query);
        userrightslist.clear();
        // One UserRightData per granted page.
        while (c.moveToNext()) {
            UserRightData data = new UserRightData();
            data.setPageName(c.getString(c.getColumnIndex("PageName")));
            data.setPageID(c.getString(c.getColumnIndex("PageID")));
            userrightslist.add(data);
        }

        for (int i=0;i<userrightslist.size();i++){
            // PageID 16 shows voter update and 24 shows complaints; other IDs change nothing here,
            // and sections not touched keep their layout visibility.
            if (userrightslist.get(i).getPageID().equalsIgnoreCase("16")){
                ll_voter_update.setVisibility(View.VISIBLE);
            }else if (userrightslist.get(i).getPageID().equalsIgnoreCase("24")){
                ll_voter_complaints.setVisibility(View.VISIBLE);
            }
        }

        // Packages 2 and 3 lose the survey and complaints sections, overriding the rights loop
        // above.
        if (Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("2") || Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("3")){
            ll_survey_update.setVisibility(View.GONE);
            ll_voter_complaints.setVisibility(View.GONE);
        }

        et_mob = (EditText) findViewById(R.id.et_mob);
        // Each section click starts its screen with the voter extras and finishes this one, so
        // Back from there does not land here.
        ll_voter_detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent();
                myIntent.setClass(AreaSurvey.this.activity, VoterDetails.class);
                myIntent.putExtra("VoterSrNo", AreaSurvey.this.VoterSrNo);
                myIntent.putExtra("BoothID", AreaSurvey.this.BoothID);
                myIntent.putExtra("voterid", AreaSurvey.this.voterid);
                myIntent.putExtra("mobile", AreaSurvey.this.mobile);
                myIntent.putExtra("voterid_photo", AreaSurvey.this.voterid_photo);

                AreaSurvey.this.activity.startActivity(myIntent);
                AreaSurvey.this.activity.finish();
            }
        });


        // Unlike the other sections, complaints get no mobile extra.
        ll_voter_complaints.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent();
                myIntent.setClass(activity, NewComplaint.class);
                myIntent.putExtra("VoterSrNo", VoterSrNo);
                myIntent.putExtra("BoothID", BoothID);
                myIntent.putExtra("voterid", voterid);
                myIntent.putExtra("voterid_photo", voterid_photo);

                activity.startActivity(myIntent);
                activity.finish();
            }
        });

        ll_voter_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent();
                myIntent.setClass(AreaSurvey.this.activity, VoterUpDate.class);
                myIntent.putExtra("VoterSrNo", AreaSurvey.this.VoterSrNo);
                myIntent.putExtra("BoothID", AreaSurvey.this.BoothID);
                myIntent.putExtra("voterid", AreaSurvey.this.voterid);
                myIntent.putExtra("mobile", AreaSurvey.this.mobile);
                myIntent.putExtra("voterid_photo", AreaSurvey.this.voterid_photo);

                AreaSurvey.this.activity.startActivity(myIntent);
                AreaSurvey.this.activity.finish();
            }
        });
ll_voter_photo.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        intent.setClass(AreaSurvey.this.activity,VoterPhoto.class);
        intent.putExtra("VoterSrNo", AreaSurvey.this.VoterSrNo);
        intent.putExtra("BoothID", AreaSurvey.this.BoothID);
        intent.putExtra("voterid", AreaSurvey.this.voterid);
        intent.putExtra("voterid_photo", AreaSurvey.this.voterid_photo);
        AreaSurvey.this.activity.startActivity(intent);
        AreaSurvey.this.activity.finish();
    }
});


        // Surveys load only when a voter ID was passed; otherwise the list stays empty and a toast
        // says so.
        if (this.voterid != null) {


            this.surveyList.clear();
            // The correlated subquery attaches this voter's stored answer to each survey row, or
            // null when none exists, and Limit 1 keeps one answer if several are stored. Answers
            // are matched on VoterSno against voterid, with single quotes doubled.
            Cursor c4 = this.dbManager.loaddbquery(this.activity, "Select *,(Select Ans from SurveyAns " +
                    " where SurveyId=Survey.SurveyId " +
                    "  and VoterSno = '" + this.voterid.replace("'", "''") + "' Limit 1) Ans from Survey  ");
            while (c4.moveToNext()) {
                SurveyListData misec = new SurveyListData();
                misec.setSurveyName(c4.getString(c4.getColumnIndex("SurveyName")));
                misec.setSurveyId(c4.getString(c4.getColumnIndex("SurveyId")));
                misec.setAns(c4.getString(c4.getColumnIndex("Ans")));
                System.out.println("radiolist size.." + c4.getString(c4.getColumnIndex("Ans")));

                ArrayList<SurveyOptionData> voter_options = new ArrayList<>();
                // A second query per survey loads its options, so N surveys cost N+1 queries; each
                // option cursor is closed before the next survey row.
                Cursor cur3 = this.dbManager.loaddbquery(this.activity, "Select * from  SurveyOption where  SurveyId = '" + c4.getString(c4.getColumnIndex("SurveyId")) + "'  ");
                while (cur3.moveToNext()) {
                    SurveyOptionData misec1 = new SurveyOptionData();
                    misec1.setOptionID(cur3.getString(cur3.getColumnIndex("OptionID")));
                    misec1.setOptionName(cur3.getString(cur3.getColumnIndex("OptionName")));
                    misec1.setSurveyId(cur3.getString(cur3.getColumnIndex("SurveyId")));

                    voter_options.add(misec1);
                }
                cur3.close();
                // Options travel with their survey into AdapterSurvey, which also gets BoothID and
                // voterid.
                misec.setSarvay_option(voter_options);
                this.surveyList.add(misec);

            }
            c4.close();

        }
        System.out.println("listSize.." + this.surveyList.size());
        this.lv_survey = (ListView) findViewById(R.id.lv_survey);
        // An empty list leaves the ListView without an adapter.
        if (this.surveyList.size() > 0) {
            this.adapterSurvey = new AdapterSurvey(this.activity, this.surveyList, this.BoothID, this.voterid);
            this.lv_survey.setAdapter(this.adapterSurvey);
        } else {
            Comman.showToast(this.activity, "Survey List not Available");
        }
        System.out.println("radiolist size.." + this.radiolist.size());
    }

    /**
     * Reports RESULT_CANCELED to any caller waiting on a result before closing.
     */
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Every menu item, the Up arrow included, acts as Back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }
}
