/*
 * Lists family heads, meaning VoterMaster rows with totalmembers above zero, from the local
 * database, optionally narrowed by the booth and ward passed in the intent. The rows go into a
 * RecyclerView through FamilyVoterListAdapter, and the toolbar shows the count. The spinner
 * filters by Status by rebuilding the adapter over a copy taken from voterListModelsList, which
 * always holds the full loaded list. Search text is handed to the filter of whichever adapter is
 * currently set.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.calbevia.janmatsangrah.Adapter.FamilyVoterListAdapter;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.List;

public class ViewFamilyWiseVoterListActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener  {


    RecyclerView lv_voter_list;
    Activity activity;
    Context context;
    FamilyVoterListAdapter adapter;
    private String Status;
    private String maxsrno;
    private int total;
    private String surveyid;
    Spinner sp_party;
    private String status_party;

    private LinearLayoutManager mLayoutManager;
    private ArrayList<VoterListData> filterlist;

    public ArrayList<VoterListData> voterListModelsList = new ArrayList<>();
    private ProgressDialog pDialog;

    /**
     * Spinner labels: "ALL" maps to status "0", meaning no filter, and the others are matched
     * against each voter's Status as substrings.
     */
    List list4 = new ArrayList();
    private Toolbar toolbar;
    boolean isFirstInstance = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =ViewFamilyWiseVoterListActivity.this;
        activity = ViewFamilyWiseVoterListActivity.this;
        setContentView(R.layout.activity_view_family_wise_voter_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle("Familywise Voterlist");
        String boothID = getIntent().getStringExtra("boothID");
        String wardno = getIntent().getStringExtra("ward_no");

        lv_voter_list = (RecyclerView) findViewById(R.id.lv_voter_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // getStringExtra returns null for a missing extra rather than throwing; null is turned
        // into "" further down.
        try {
            surveyid = getIntent().getStringExtra("surveyid");

        } catch (Exception e) {
            surveyid = "";
        }

        // Keeps the four labels from being added twice if this block runs again on the same
        // instance.
        if (list4.size() == 0) {

            list4.add("ALL");
            list4.add("Positive");
            list4.add("Neutral");
            list4.add("Negative");


        }

        DBManager db = new DBManager();
        // A booth replaces the base query and a ward is appended to it, so a ward applies even
        // without a booth. For example, boothID "12" and ward "3" give "... and v.BoothID ='12'
        // and v.colonyno ='3'". sqlEscapeString quotes the value and doubles any embedded quotes,
        // and ward "0" means no ward filter.
        String query = "Select * from VoterMaster v where totalmembers > 0   ";

        if (!TextUtils.isEmpty(boothID)) {
            query = "Select * from VoterMaster v where totalmembers > 0    and v.BoothID =" + DatabaseUtils.sqlEscapeString(boothID);
        }
        if (!TextUtils.isEmpty(wardno) && !wardno.equals("0")) {
            query += " and v.colonyno =" + DatabaseUtils.sqlEscapeString(wardno);
        }

        if (surveyid != null) {

            System.out.println("votername.." + surveyid);
        } else {
            surveyid = "";
        }

        // Columns 0 and 7 are read by position, so they depend on VoterMaster's column order; all
        // other fields are read by name.
        Cursor cursor = db.loaddbquery(activity, query);
        voterListModelsList.clear();
        while (cursor.moveToNext()) {
            VoterListData vld = new VoterListData();
            vld.setName(cursor.getString(cursor.getColumnIndex("Nameh")));
            vld.setVoterSrNo(cursor.getString(0));
            vld.setVoterID(cursor.getString(7));
            vld.setBoothID(cursor.getString(cursor.getColumnIndex("BoothID")));
            vld.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
            vld.setMobileNumber(cursor.getString(cursor.getColumnIndex("MobileNumber")));
            vld.setTotalmembers(cursor.getString(cursor.getColumnIndex("totalmembers")));
            vld.setMaxlistno(cursor.getString(cursor.getColumnIndex("maxlistno")));
            vld.setMinlistno(cursor.getString(cursor.getColumnIndex("minlistno")));
            vld.setIsVoted(cursor.getString(cursor.getColumnIndex("IsVoted")));
            vld.setCasteID(cursor.getString(cursor.getColumnIndex("CasteID")));
            vld.setIsVPR(cursor.getString(cursor.getColumnIndex("IsVPR")));
            vld.setIsAPPD(cursor.getString(cursor.getColumnIndex("IsAPPD")));
            vld.setPlotno(cursor.getString(cursor.getColumnIndex("Plotno")));
            vld.setColonyno(cursor.getString(cursor.getColumnIndex("colonyno")));
            voterListModelsList.add(vld);

        }
        cursor.close();


        // Any exception while binding the list shows "No Voter Available" instead.
        try {
            System.out.println("listSize.." + voterListModelsList.size());
            toolbar.setTitle("Total Record-" + voterListModelsList.size());
            mLayoutManager = new LinearLayoutManager(context);
            lv_voter_list.setLayoutManager(mLayoutManager);
            adapter = new FamilyVoterListAdapter(activity, voterListModelsList);
            lv_voter_list.setAdapter(adapter);

        } catch (Exception e) {
            Comman.showToast(activity, "No Voter Available");
        }

        //party filter
        sp_party = (Spinner) findViewById(R.id.sp_party);
        ArrayAdapter partyAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, list4);
        partyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_party.setAdapter(partyAdapter);
        // The cast holds because this activity implements OnItemSelectedListener. The spinner also
        // reports its initial "ALL" selection, which rebuilds the full list once after onCreate.
        sp_party.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        Spinner sp = (Spinner) parent;
        switch (sp.getId()) {

            case R.id.sp_party:
                // The loop counter starts at the chosen position but the body reads
                // sp.getSelectedItemPosition(), so each pass repeats the same work. For example,
                // choosing "Positive" at position 1 runs the body 3 times with the same result.
                for (; position < list4.size(); position++) {

                    if (list4.get(sp.getSelectedItemPosition()).equals("ALL")) {
                        status_party = "0";
                    } else {
                        status_party = String.valueOf(list4.get(sp.getSelectedItemPosition()));
                    }
                    // For a status label the adapter is rebuilt over the filtered copy. An empty
                    // result still gets an adapter, so the list clears and the title shows 0.
                    if (!status_party.equals("0")) {

                        filterlist = new ArrayList<>();
                        filterlist = getFilter(status_party);
                        if (filterlist.size() == 0) {
                            Toast.makeText(activity, "No Records", Toast.LENGTH_LONG).show();
                            toolbar.setTitle("Total Record-0");
                            adapter = new FamilyVoterListAdapter(activity, filterlist);
                            lv_voter_list.setAdapter(adapter);
                        } else {
                            toolbar.setTitle("Total Record-" + filterlist.size());
                            mLayoutManager = new LinearLayoutManager(context);
                            lv_voter_list.setLayoutManager(mLayoutManager);
                            adapter = new FamilyVoterListAdapter(activity, filterlist);
                            lv_voter_list.setAdapter(adapter);
                            adapter.addDataChange(filterlist);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // "ALL" restores the full voterListModelsList; an empty list shows only a
                        // toast.
                        if (voterListModelsList.size() == 0) {
                            Toast.makeText(activity, "No Records", Toast.LENGTH_LONG).show();
                            adapter.notifyDataSetChanged();
                        } else {
                            toolbar.setTitle("Total Record-" + voterListModelsList.size());
                            mLayoutManager = new LinearLayoutManager(context);
                            lv_voter_list.setLayoutManager(mLayoutManager);
                            adapter = new FamilyVoterListAdapter(activity, voterListModelsList);
                            lv_voter_list.setAdapter(adapter);
                            adapter.addDataChange(voterListModelsList);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }

        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns null for null or empty input. Otherwise it returns the voters whose Status contains
     * the text, case-sensitively; "Neutral" matches Status "Neutral". onItemSelected passes only
     * the non-"ALL" labels, so the null branch is not reached from there.
     */
    public ArrayList<VoterListData> getFilter(CharSequence charSequence) {

        ArrayList<VoterListData> filteredList = new ArrayList<>();
        if (charSequence == null || charSequence.length() == 0) {
            filteredList = null;
        } else {

            for (VoterListData voter : voterListModelsList) {
                if (voter.getStatus().contains(charSequence)) {
                    filteredList.add(voter);
                }
            }
        }
        return filteredList;
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.search, menu);
        // The search filter goes to the adapter set at the time of typing, so after a spinner
        // choice it searches within that filtered list.
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchList(searchView);
        return true;
    }

    private void searchList(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets SearchView apply its default submit handling, since
                // filtering already ran on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every keystroke, including an empty string when the box is cleared.
                adapter.getFilter().filter(s);
                return true;
            }
        });
    }


}
