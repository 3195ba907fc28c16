/*
 * Builds a filtered voter list from the local database and shows it in a RecyclerView, with a
 * spinner to narrow it by status and a toolbar search box. Filters come from two places: intent
 * extras (age range, status, report type and state, name, designation, survey) and shared
 * preferences (location, booth, colony, gender) written by the selection screen before it starts
 * this one. setBiody turns these into one SQL where clause, loads every matching row into
 * Voterlist and installs the adapter. The spinner handler and getFilter then work only on that
 * in-memory list, and the search box filters whichever adapter is currently installed.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.janmatsangrah.Adapter.AdapterVoterList;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.List;

public class ViewVoterList extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    Activity activity;
    Context context;
    RecyclerView lv_voter_list;
    String status,age_from,age_to,selLocation,selBooth,selColony,votername,gender,selReport,designationId,surveyid,report_status;
    private AdapterVoterList adapterVoterList;
    LinearLayoutManager mLayoutManager;
    /**
     * Spinner choices, where "ALL" maps to status "0", meaning no status narrowing; the list is
     * filled only while empty, so calling setBiody again adds no duplicate entries.
     */
    List list4 =  new ArrayList<>();
    Spinner sp_party;
    /**
     * Subset of Voterlist picked by the status spinner; rebuilt on each selection.
     */
    private ArrayList<VoterListData> filterlist;
    /**
     * Full result of the last query; setBiody clears it before refilling, so a reload never mixes
     * old and new rows.
     */
    ArrayList<VoterListData> Voterlist = new ArrayList<VoterListData>();
    private String status_party;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_voter_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        context = this;
        setBiody();
        // Stores this instance in a static field of Comman, after the list has been built.
        Comman.viewvoterlist=this;
    }
    /**
     * Public so it can be called again to reload: it re-reads the filters, runs a single query and
     * replaces the adapter.
     */
    public void setBiody() {

        age_from=getIntent().getStringExtra("age_from");
        age_to=getIntent().getStringExtra("age_to");
        status=getIntent().getStringExtra("status");
        selReport=getIntent().getStringExtra("selReport");
        report_status=getIntent().getStringExtra("report_status");
        // If reading the extra throws, the value falls back to an empty string; a missing extra
        // gives null instead, and null skips the DesignationID condition below.
        try {
            designationId=getIntent().getStringExtra("designationId");
        }catch (Exception e){
            designationId="";
        }
        try {
            surveyid=getIntent().getStringExtra("surveyid");
        }catch (Exception e){
            surveyid="";
        }

        if(list4.size()==0) {
            list4.add("ALL");
            list4.add("Positive");
            list4.add("Neutral");
            list4.add("Negative");
        }

        votername=getIntent().getStringExtra("votername");
        selLocation=Comman.getPreferences(activity,"selLocation");
        selBooth=Comman.getPreferences(activity,"selBooth");
        selColony=Comman.getPreferences(activity,"selColony");
        gender=Comman.getPreferences(activity,"gender");

        lv_voter_list = (RecyclerView) findViewById(R.id.lv_voter_list);
        sp_party= (Spinner) findViewById(R.id.sp_party);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list4);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_party.setAdapter(dataAdapter1);
        sp_party.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);
        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(Comman.getPreferences(activity,"cityname"));

        // Preferences hold gender as "1" or "2", which become the "M"/"F" codes stored in the Sex
        // column; "0" is left as is and means no gender filter.
        if (gender != null) {
            if (gender.equals("1")) {
                gender = "M";
            }else if (gender.equals("2")) {
                gender = "F";
            }

        }
        System.out.println("gender.. "+gender);
        // Each condition is appended with a leading " and " because the query starts with "where 1
        // =1", so any combination stays valid SQL; e.g. location "5" and status "2" give " and
        // LocationId  = '5' and Status  = '2'".
        String whereclause = "";
        System.out.println("selColony.."+selColony+" selBooth.."+selBooth+"selLocation..."+selLocation+" gender.. "+gender);
        DBManager dbManager = new DBManager();
        // For location, booth and colony the value "0" means no restriction.
        if(!selLocation.equals("0")) {
            whereclause = whereclause + " and LocationId  = '"+escapeLiteral(selLocation)+"'";
        }
        if(!selBooth.equals("0")) {
            whereclause = whereclause + " and BoothId  = '"+escapeLiteral(selBooth)+"'";
        }
        if(!selColony.equals("0")) {
            whereclause = whereclause + " and colonyno  = '"+escapeLiteral(selColony)+"'";
        }

        // The name is matched as a substring of either the Name or the Nameh column.
        if(votername!=null) {
            // quotes in the typed name are doubled so they stay inside the SQL literal
            String escapedName = votername.replace("'", "''");
            whereclause = whereclause + " and (Name like '%"+escapedName+"%' or Nameh like '%"+escapedName+"%')";
        }
        if(designationId!=null) {
            whereclause = whereclause + " and DesignationID ='"+escapeLiteral(designationId)+"'";
        }
        // An empty or "0" age bound means no bound; both bounds are inclusive.
        if(age_from!=null && !age_from.equals("") && !age_from.equals("0")) {
            whereclause = whereclause + " and Age >= '"+escapeLiteral(age_from)+"'";
        }
        if(age_to!=null && !age_to.equals("") && !age_to.equals("0")) {
            whereclause = whereclause + " and Age <= '"+escapeLiteral(age_to)+"'";
        }
        // Null becomes an empty string so the Survey report below can test it with equals.
        if(surveyid!=null) {
            System.out.println("votername.."+surveyid);
        }else{
            surveyid="";
        }
        if(status!=null) {
            whereclause = whereclause + " and Status  = '"+escapeLiteral(status)+"'";
        }
        if(!gender.equals("0")) {
            whereclause = whereclause + " and Sex  = '"+escapeLiteral(gender)+"'";
        }

        // selReport picks one flag to report on, matched ignoring case; report_status "0" keeps
        // voters lacking the item (empty mobile, caste "0", no survey answer, and so on), any
        // other value keeps those having it, and an unknown report name adds no condition.
        if(selReport!=null) {
            if (selReport.equalsIgnoreCase("Mobile")) {
                if (report_status.equalsIgnoreCase("0")) {
                    whereclause = whereclause + " and VoterMaster.MobileNumber = '' ";
                }else {
                    whereclause = whereclause + " and VoterMaster.MobileNumber != '' ";
                }
        } else if (selReport.equalsIgnoreCase("Caste")) {
                if (report_status.equalsIgnoreCase("0")) {
                    whereclause = whereclause + " and VoterMaster.CasteID = '0' ";
                }else{
                    whereclause = whereclause + " and VoterMaster.CasteID != '0' ";
                }
        }

     else if (selReport.equalsIgnoreCase("Status")) {
        if (report_status.equalsIgnoreCase("0")) {
            whereclause = whereclause + " and VoterMaster.Status = '0' ";
        }else {
            whereclause = whereclause + " and VoterMaster.Status != '0' ";
        }

    }

    else if (selReport.equalsIgnoreCase("Complaint")) {
        if (report_status.equalsIgnoreCase("0")) {
            whereclause = whereclause + " and VoterMaster.IsCMP = '0' ";
        }else {
            whereclause = whereclause + " and VoterMaster.IsCMP != '0' ";
        }

    }
    else if (selReport.equalsIgnoreCase("Survey")) {
        // With an empty surveyid, answers to any survey count; otherwise only answers to that
        // SurveyId count.
        String survey = surveyid.equals("") ? "" : " and SurveyAns.SurveyId = '"+escapeLiteral(surveyid)+"'";
        if (report_status.equalsIgnoreCase("0")) {
            // A voter counts as surveyed when a SurveyAns row of the chosen survey points to its VoterID.
            whereclause = whereclause + " and (Select Count(*) From SurveyAns where SurveyAns.VoterSno = VoterMaster.VoterID"+survey+" ) =0";
        }else {
            whereclause = whereclause + " and (Select Count(*) From SurveyAns where SurveyAns.VoterSno = VoterMaster.VoterID"+survey+" ) >0 ";
        }
    }
    else if (selReport.equalsIgnoreCase("Voter Parchi")) {
        if (report_status.equalsIgnoreCase("0")) {
            whereclause = whereclause + " and VoterMaster.IsVPR = '0' ";
        }else {
            whereclause = whereclause + " and VoterMaster.IsVPR != '0' ";
        }
    }
    else if (selReport.equalsIgnoreCase("Voter App Download")) {
        if (report_status.equalsIgnoreCase("0")) {
            whereclause = whereclause + " and VoterMaster.IsAPPD = '0' ";
        }else {
            whereclause = whereclause + " and VoterMaster.IsAPPD != '0' ";
        }
    }
}

        // Adds two computed columns to every VoterMaster column: STot, the number of survey
        // answers for the voter across all surveys, and complaint, the number of complaints; rows
        // are ordered by booth, then serial number.
        String query = "Select *,(Select Count(*) From SurveyAns where SurveyAns.VoterSno = VoterMaster.VoterID  ) STot " +
                ",(Select Count(*) From Complaints where Complaints.VoterID = VoterMaster.VoterID ) complaint" +
                " from VoterMaster where  1 =1  " + whereclause + " order by BoothId,VoterSrNo";
        System.out.println("query.. " + query);
        Cursor cursor = dbManager.loaddbquery(activity, query);
        Voterlist.clear();
        while (cursor.moveToNext())
        {
            VoterListData voterListData=new VoterListData();
            voterListData.setName(cursor.getString(cursor.getColumnIndex("Nameh")));
            // Columns 0 and 7 are read by position, so they depend on VoterMaster's column order
            // under "Select *"; the other fields are looked up by column name.
            voterListData.setVoterSrNo(cursor.getString(0));
            voterListData.setVoterID(cursor.getString(7));
            voterListData.setBoothID(cursor.getString(cursor.getColumnIndex("BoothID")));
            voterListData.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
            voterListData.setMobileNumber(cursor.getString(cursor.getColumnIndex("MobileNumber")));
            voterListData.setIsVoted(cursor.getString(cursor.getColumnIndex("IsVoted")));
            voterListData.setComplaint(cursor.getString(cursor.getColumnIndex("complaint")));
            voterListData.setCasteID(cursor.getString(cursor.getColumnIndex("CasteID")));
            voterListData.setIsVPR(cursor.getString(cursor.getColumnIndex("IsVPR")));
            voterListData.setSurvey(cursor.getString(cursor.getColumnIndex("STot")));
            voterListData.setIsAPPD(cursor.getString(cursor.getColumnIndex("IsAPPD")));
            Voterlist.add(voterListData);

        }
        cursor.close();
        // Any exception while installing the adapter shows a "No Voter Available" toast instead of
        // propagating; an empty list still installs an empty adapter.
        try {
            System.out.println("listSize.."+Voterlist.size());
            Voterlist.size();
            mLayoutManager = new LinearLayoutManager(context);
            lv_voter_list.setLayoutManager(mLayoutManager);
            adapterVoterList = new AdapterVoterList(activity, Voterlist);
            lv_voter_list.setAdapter(adapterVoterList);
        }catch (Exception e){Comman.showToast(activity, "No Voter Available");}

    }
    /**
     * Returns RESULT_CANCELED with an empty intent to whoever started this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(android.app.Activity.RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_settings opens Help through Comman; every other item, including the home arrow,
        // behaves like Back.
        if (id == R.id.action_settings) {
            Comman.doStartActivityForFinishWithourFinish(activity, Help.class, "right");
        }else {
            onBackPressed();
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchViewItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        searchList(searchView);

        return true;
    }

    /**
     * Each change in the search text goes to the filter of the adapter installed at that moment.
     * Returning false on submit leaves that event to the SearchView's default handling.
     */
    private void searchList(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapterVoterList.getFilter().filter(s);
                return true;
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * "ALL" sets status_party to "0" and shows the full Voterlist. Any other label, e.g.
     * "Positive", goes to getFilter, and the voters whose Status contains it replace the list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.sp_party) {
            for(int i=position;i<list4.size();i++) {
                if(list4.get(spinner.getSelectedItemPosition()).equals("ALL")){
                    status_party="0";
                }else {
                    status_party = String.valueOf(list4.get(spinner.getSelectedItemPosition()));
                }

                if(!status_party.equals("0")){
                    filterlist =new ArrayList<VoterListData>();
                    filterlist = getFilter(status_party);

                    // When no voter matches, the list shows no rows.
                    if (filterlist.size() == 0) {
                        Toast.makeText(activity, "No Records", Toast.LENGTH_LONG).show();
                        // Installs an empty adapter so the previous rows disappear; the existing
                        // layout manager is kept.
                        adapterVoterList = new AdapterVoterList(activity, filterlist);
                        lv_voter_list.setAdapter(adapterVoterList);
                    }else {
                        mLayoutManager = new LinearLayoutManager(context);
                        lv_voter_list.setLayoutManager(mLayoutManager);
                        adapterVoterList = new AdapterVoterList(activity, filterlist);
                        lv_voter_list.setAdapter(adapterVoterList);
                        adapterVoterList.addDataChange(filterlist);
                        adapterVoterList.notifyDataSetChanged();
                    }


                }else{
                    // With no loaded voters, only the current adapter is refreshed and no new one
                    // is built.
                    if (Voterlist.size() == 0) {
                        Toast.makeText(activity, "No Records", Toast.LENGTH_LONG).show();
                        adapterVoterList.notifyDataSetChanged();
                    }else {
                        mLayoutManager = new LinearLayoutManager(context);
                        lv_voter_list.setLayoutManager(mLayoutManager);
                        adapterVoterList = new AdapterVoterList(activity, Voterlist);
                        lv_voter_list.setAdapter(adapterVoterList);
                        adapterVoterList.addDataChange(Voterlist);
                        adapterVoterList.notifyDataSetChanged();
                    }

                }

            }

        }
    }
    /**
     * Doubles single quotes so that, e.g., O'Neil becomes O''Neil and stays inside one SQL string
     * literal; value must not be null.
     */
    private static String escapeLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Returns null, not an empty list, for a null or empty constraint. Otherwise it keeps
     * Voterlist entries whose status contains the constraint text, a case-sensitive substring
     * match; each status must be non-null.
     */
    public ArrayList<VoterListData> getFilter(CharSequence constraint) {

        final ArrayList<VoterListData>  filteredModelList = new ArrayList<>();
        if (constraint == null || constraint.length() == 0) {

            return null;
        }
        for ( VoterListData model : Voterlist) {
            if ( model.getStatus().contains(constraint)) {
                filteredModelList.add(model);
            }
        }

        return filteredModelList;

    }
}
