/*
 * Shows a voter dashboard of counts read from the local database, scoped to the stored city name,
 * package and user rights. onCreate sets up the toolbar and then calls setBiody, which does all
 * the work on the main thread. setBiody binds the views and hides rows by the "PkgID" preference.
 * It then shows rows for each page ID in UserRightsInternal and fills the text views from one
 * aggregate query plus separate cursors for plots and complaints. The inner AsyncTask fetches an
 * app-download figure from the web service, saves it as a preference and writes it into the same
 * app-download view.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.UserRightData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds its views, the user-rights list and the complaint count as fields that are filled once per
 * onCreate through setBiody.
 */
public class DashBoard extends AppCompatActivity {

    TextView tv_total_voters,tv_total_male,tv_total_female,tv_total_polling_station,tv_total_booth,tv_total_colony,
            tv_total_mob_updates,tv_total_desi_updates,tv_total_caste_update;
    /**
     * Row containers whose visibility is switched by the package check and the user-rights loop in
     * setBiody.
     */
    LinearLayout ll_status,ll_desig,ll_mobile,ll_caste,ll_dob,ll_infu,ll_comp,ll_vp;
    TextView tv_total_Complaints,tv_dob_status,tv_doa_status,tv_influence,tv_vparchi,tv_total_status;
    Button btn_search_by_id,btn_search_by_name;
    private Activity activity;
    DBManager dbManager = new DBManager();
    TextView tv_total_survey, tv_total_plots, tv_total_newvoters, tv_total_app_download;
    /**
     * Holds the TotalCMP count read from the aggregate query.
     */
    private String comp;
    Button btn_booth_detail;
    /**
     * Rebuilt from the UserRightsInternal table on each setBiody call; each entry carries a
     * PageName and a PageID string.
     */
    ArrayList<UserRightData> userrightslist = new ArrayList<>();
    LinearLayout ll_survey;
    TextView tv_total_vote_done;
    LinearLayout ll_vote_done, ll_voter_parchi_requested;
    TextView tv_total_parchi_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because the toolbar was installed just above; the
        // up arrow then routes through onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be set before setBiody, since every preference read and database call there passes
        // this reference.
        activity = this;

        setBiody();
    }

    /**
     * Runs in order: bind views, apply the package visibility, load rights and reveal rows, then
     * query and display the counts.
     */
    private void setBiody() {
        tv_total_voters = findViewById(R.id.tv_total_voters);
        tv_total_male = findViewById(R.id.tv_total_male);
        tv_total_female = findViewById(R.id.tv_total_female);
        tv_total_polling_station = findViewById(R.id.tv_total_polling_station);
        tv_total_booth = findViewById(R.id.tv_total_booth);
        tv_total_colony = findViewById(R.id.tv_total_colony);
        tv_total_mob_updates = findViewById(R.id.tv_total_mob_updates);
        tv_total_caste_update = findViewById(R.id.tv_total_caste_update);
        tv_total_status = findViewById(R.id.tv_total_status);
        tv_total_Complaints = findViewById(R.id.tv_total_Complaints);
        tv_total_app_download = findViewById(R.id.tv_total_app_download);
        tv_total_vote_done = findViewById(R.id.tv_total_vote_done);
        tv_total_parchi_request= findViewById(R.id.tv_total_parchi_request);

        tv_total_survey = findViewById(R.id.tv_total_survey);
        tv_total_plots = findViewById(R.id.tv_total_plots);
        tv_total_newvoters = findViewById(R.id.tv_total_newvoters);
        tv_total_desi_updates = findViewById(R.id.tv_total_desi_updates);
        tv_dob_status = findViewById(R.id.tv_dob_status);
        tv_doa_status = findViewById(R.id.tv_doa_status);
        tv_influence = findViewById(R.id.tv_influence);
        tv_vparchi = findViewById(R.id.tv_vparchi);
        btn_booth_detail = findViewById(R.id.btn_booth_detail);
        ll_mobile = findViewById(R.id.ll_mobile);
        ll_caste = findViewById(R.id.ll_caste);
        ll_status = findViewById(R.id.ll_status);
        ll_desig = findViewById(R.id.ll_desig);
        ll_dob = findViewById(R.id.ll_dob);
        ll_infu = findViewById(R.id.ll_infu);
        ll_comp = findViewById(R.id.ll_comp);
        ll_vp = findViewById(R.id.ll_vp);

        TextView tv_vidhansabha_name=(TextView)findViewById(R.id.tv_vidhansabha_name);
        // The header shows the stored "cityname" preference as-is.
        tv_vidhansabha_name.setText(Comman.getPreferences(activity,"cityname"));

        ll_vote_done =findViewById(R.id.ll_vote_done);
        ll_voter_parchi_requested =findViewById(R.id.ll_voter_parchi_requested);
        ll_survey = findViewById(R.id.ll_survey);

        // PkgID "2" or "3" hides the vote-done, parchi-requested and survey rows, and "4" hides
        // only the first two; any other value leaves the layout defaults. The rights loop below
        // runs afterwards, so a right with PageID 23 makes the survey row visible again even for
        // package 2 or 3.
        if(Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("2") || Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("3")){

            ll_vote_done.setVisibility(View.GONE);
            ll_voter_parchi_requested.setVisibility(View.GONE);
            ll_survey.setVisibility(View.GONE);

        }else if (Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("4")){

            ll_vote_done.setVisibility(View.GONE);
            ll_voter_parchi_requested.setVisibility(View.GONE);

        }

        btn_booth_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the booth detail screen while keeping this activity on the back stack.
                Comman.doStartActivityForFinishWithourFinish(activity,BoothDetailActivity.class,"right");

            }
        });

        // ....................................................get userRights....................................................
        Cursor cursor;
        String query = "Select * From UserRightsInternal";
        System.out.println("query.. "+query);
        dbManager = new DBManager();
        // Reads every row of UserRightsInternal; only the PageName and PageID columns are used.
        cursor = dbManager.loaddbquery(activity, query);

        // Cleared first so that calling setBiody again does not stack duplicate rights.
        userrightslist.clear();
        // An empty table leaves the list empty, so none of the rights-controlled rows are made
        // visible here.
        while (cursor.moveToNext()) {

            UserRightData userRightData = new UserRightData();

            userRightData.setPageName(cursor.getString(cursor
                    .getColumnIndex("PageName")));

            userRightData.setPageID(cursor.getString(cursor
                    .getColumnIndex("PageID")));


            userrightslist.add(userRightData);

        }
        cursor.close();

        // Each PageID turns on at most one row, and IDs not listed are ignored. Duplicates are
        // harmless because the rows are only ever set VISIBLE. For example, rights {"17", "24"}
        // reveal the mobile and complaint rows. The match is case-insensitive string equality, so
        // "017" would not match "17".
        for(int i=0;i<userrightslist.size();i++) {
            if (userrightslist.get(i).getPageID().equalsIgnoreCase("23")) {
                ll_survey.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("17")) {
                ll_mobile.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("18")) {
                ll_desig.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("19")) {
                ll_caste.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("20")) {
                ll_status.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("21")) {
                ll_infu.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("22")) {
                ll_dob.setVisibility(View.VISIBLE);
            } else if (userrightslist.get(i).getPageID().equalsIgnoreCase("24")) {
                ll_comp.setVisibility(View.VISIBLE);
            }

        }


        //Total Complaints
        Cursor compData = dbManager.loaddbquery(activity, "Select * from Complaints");
        // The Complaints row count logged here is the value shown in tv_total_Complaints at the
        // end.
        Log.d("allrows_comp",""+compData.getCount());

        // The VoterParchiSend count is only logged and not displayed.
        Cursor voterParchiSendData = dbManager.loaddbquery(activity,"Select * from VoterParchiSend");
        Log.d("allrows_vp",""+voterParchiSendData.getCount());

        //Total Plots
        Cursor cursorplot = dbManager.loaddbquery(activity, "Select Count(*) TotalPlots From VoterMaster where totalmembers > 0");

        //Rest all Data
        Cursor cursor1 = dbManager.loaddbquery(activity, "Select  (Select count(*) from VoterMaster ) TotalVoter," +
                "(Select count(*) from VoterMaster where Age between 18 and 21 ) TotalNewVoter, " +
                "(Select count(*) from VoterMaster where Sex = 'M')  TotalMale," +
                "(Select count(*) from VoterMaster where Sex = 'F')  TotalFeMale," +
                "(Select count(*) from PollingStation)  TotalPollingStation," +
                "(Select count(*) from Booth )  TotalBooth," +
                "(Select count(*) from Colony )  TotalColony," +
                "(Select count(*) from VoterMaster where MobileNumber != '' )  TotalMobile," +
                "(Select count(*) from VoterMaster where CasteID !=0)  TotalCaste," +
                "(Select count(*) from VoterMaster where IsAPPD !=0)  TotalAPPDOWNLOAD," +
                "(Select count(*) from VoterMaster where Status !='0')  TotalStatus," +
                "(Select count(*) from VoterMaster where IsCMP !='0')  TotalCMP," +
                "(Select count(*) from VoterMaster where IsAPD !='0')  TotalAPD," +
                "(Select count(*) from VoterMaster where IsINTO !='0')  TotalTPR," +
                "(Select count(*) from VoterMaster where isvoted !='0')  TotalVoting," +
                "(Select count(IsVPR) from VoterMaster where IsVPR !='0')  TotalVPR," +
                "(Select COUNT(*) From (Select Distinct BoothId,VoterSno  from SurveyAns  GROUP By  BoothId,VoterSno )s ) " +
                "TotalSurvey," +
                "(Select count(*) from VoterMaster where DesignationID != '0' )  TotalDesignation," +
                "(Select count(*) from VoterMaster where DOB != '' )  TotalDob," +
                "(Select count(*) from VoterMaster where DOA != '' )  TotalDoa, " +
                "(Select count(*) from VoterMaster where InfluenceID != '' )  TotalInfluence");


        // The aggregate query has no FROM clause, so it yields exactly one row and this loop body
        // runs once. Each column is a scalar subquery. TotalNewVoter counts ages 18 to 21
        // inclusive because BETWEEN includes both ends. TotalSurvey counts distinct BoothId and
        // VoterSno pairs, so several answers from one voter count once.
        while (cursor1.moveToNext()) {

            // getString returns each count as its decimal text, so no number formatting is needed.
            tv_total_voters.setText(cursor1.getString(cursor1.getColumnIndex("TotalVoter")));
            tv_total_male.setText(cursor1.getString(cursor1.getColumnIndex("TotalMale")));
            tv_total_female.setText(cursor1.getString(cursor1.getColumnIndex("TotalFeMale")));
            tv_total_polling_station.setText(cursor1.getString(cursor1.getColumnIndex("TotalPollingStation")));
            tv_total_booth.setText(cursor1.getString(cursor1.getColumnIndex("TotalBooth")));
            tv_total_colony.setText(cursor1.getString(cursor1.getColumnIndex("TotalColony")));
            tv_total_mob_updates.setText(cursor1.getString(cursor1.getColumnIndex("TotalMobile")));
            tv_total_desi_updates.setText(cursor1.getString(cursor1.getColumnIndex("TotalDesignation")));
            tv_dob_status.setText(cursor1.getString(cursor1.getColumnIndex("TotalDob")));
            tv_doa_status.setText(cursor1.getString(cursor1.getColumnIndex("TotalDoa")));
            tv_influence.setText(cursor1.getString(cursor1.getColumnIndex("TotalInfluence")));

            tv_total_caste_update.setText(cursor1.getString(cursor1.getColumnIndex("TotalCaste")));
            tv_total_status.setText(cursor1.getString(cursor1.getColumnIndex("TotalStatus")));



            // TotalVPR is used for both the voter-parchi row and the parchi-requested row.
            tv_vparchi.setText(cursor1.getString(cursor1.getColumnIndex("TotalVPR")));
            // The voter-based complaint count is kept in comp, while the visible complaint total
            // comes from the Complaints table instead.
            comp = cursor1.getString(cursor1.getColumnIndex("TotalCMP"));

            tv_total_parchi_request.setText(cursor1.getString(cursor1.getColumnIndex("TotalVPR")));

            tv_total_vote_done.setText(cursor1.getString(cursor1.getColumnIndex("TotalVoting")));
            tv_total_survey.setText(cursor1.getString(cursor1.getColumnIndex("TotalSurvey")));
            tv_total_app_download.setText(cursor1.getString(cursor1.getColumnIndex("TotalAPPDOWNLOAD")));
            tv_total_newvoters.setText(cursor1.getString(cursor1.getColumnIndex("TotalNewVoter")));

            // Debug print that joins five counts with no separator, so "3" and "12" appear as
            // "312".
            System.out.println("....."+cursor1.getString(cursor1.getColumnIndex("TotalCMP"))+cursor1.getString(cursor1.getColumnIndex("TotalSurvey"))+cursor1.getString(cursor1.getColumnIndex("TotalAPD"))+cursor1.getString(cursor1.getColumnIndex("TotalVoting"))+cursor1.getString(cursor1.getColumnIndex("TotalVPR")));
        }

        // One row from a Count(*) query counts the VoterMaster rows whose totalmembers is above
        // zero.
        while (cursorplot.moveToNext()) {
            tv_total_plots.setText(cursorplot.getString(cursorplot.getColumnIndex("TotalPlots")));
        }

        // Counts every row in Complaints, independent of the IsCMP flag used for TotalCMP.
        tv_total_Complaints.setText(String.valueOf(compData.getCount()));
    }

    /**
     * Returns RESULT_CANCELED with an empty intent to the caller. The call to super then runs the
     * default back handling after finish.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        setResult(RESULT_CANCELED, mIntent);
        finish();
        super.onBackPressed();
    }

    /**
     * Every menu item, the up arrow included, is handled as a back press and consumed by returning
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }

    /**
     * Fetches the dashboard figure on a background thread and applies it on the UI thread. It uses
     * the enclosing activity's reference, preferences and app-download view.
     */
    class GetdashboardAsynTask extends AsyncTask<Void, Void, Void> {
        QwebService jParser;
        String responseJSON;
        /**
         * Set from the response; it stays null if the request or parsing fails before any element
         * is read.
         */
        private String appdownload;
        private String voterparchi;
        private String onlinevoting;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // showing progress dialog before making http call
            pDialog = new ProgressDialog(activity);
            // Can be dismissed with the back key but not by touching outside it.
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                jParser = new QwebService();
                // The request URL is main_url followed by Type, vid and citywardid parameters. The
                // preference values are appended exactly as stored.
                StringBuffer sb = new StringBuffer(UtilsAddress.main_url);
                sb.append("Type=dashboard");
                sb.append("&vid=").append(Comman.getPreferences(activity, "VolunteeID"));
                sb.append("&citywardid=").append(Comman.getPreferences(activity, "CityWardID"));
                System.out.println("Dashboard url.. " + sb.toString());
                responseJSON = QwebService.getResponseText(sb.toString());
                System.out.println("getting compass  Response---" + responseJSON);
                // The response must be a JSON array of objects. Each object overwrites
                // appdownload, so the last one wins: [{"appdownload":"5"},{"appdownload":"7"}]
                // gives "7". optString yields an empty string when the key is absent.
                JSONArray jArray = new JSONArray(responseJSON);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    appdownload = jsonObject.optString("appdownload");
                }

            } catch (Exception ex) {
                // Any failure is only printed, so onPostExecute still runs with whatever
                // appdownload holds.
                System.out.println("error..1" + ex);
                ex.printStackTrace();
                pDialog.dismiss();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            // Runs on the UI thread. A null or empty appdownload is still saved to "App_downloads"
            // and written into the text view.
            pDialog.dismiss();
            Comman.SetPreferences(activity, "App_downloads", appdownload);
            tv_total_app_download.setText(appdownload);

        }
    }
}
