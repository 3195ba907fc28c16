/*
 * Runs a voter search built from intent extras against the local database, lists the matches, and
 * lets the user narrow them with a status spinner and a toolbar search box. onCreate builds the
 * SQL text, reads each row into voterListModelsList and attaches an AdapterAdavnceSearch to the
 * RecyclerView. A spinner pick passes that full list through getFilter and attaches a fresh
 * adapter holding the subset, or the full list again for ALL. The search box filters whichever
 * adapter is attached at that moment, so it works within the current spinner choice.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.calbevia.janmatsangrah.Adapter.AdapterAdavnceSearch;
import com.calbevia.janmatsangrah.Adapter.AdapterVoterList;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdvanceVoterListViewActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Subset of voterListModelsList from the last non-ALL spinner pick; rebuilt on each such pick.
     */
    private ArrayList<VoterListData> filterlist;
    Toolbar toolbar;
    RecyclerView lv_voter_list;
    Activity activity;
    AdapterVoterList adapter;
    Context context;
    /**
     * Rows from the search query, filled in onCreate; spinner picks filter from this list, not
     * from the previous subset.
     */
    public ArrayList<VoterListData> voterListModelsList = new ArrayList<>();
    /**
     * Adapter currently on the RecyclerView; replaced on each spinner pick, and the search box
     * filters through it.
     */
    private AdapterAdavnceSearch adapterVoterList;
    private int total;
    private String maxsrno;
    private ProgressDialog pDialog;
    private String Status;

    /**
     * Status text to match, or "0" meaning ALL, with no status filter.
     */
    private String status_party;
    private LinearLayoutManager mLayoutManager;
    Spinner sp_party;
    boolean isFirstInstance = true;
    /**
     * Spinner entries; index 0 is ALL and the others are matched as substrings of each voter's
     * status.
     */
    List list4 = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.activity_advance_search_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Advance Search VoterList");

        // The list is created with each activity instance, so here it is empty and gets the four
        // entries once.
        if (list4.size() == 0) {
            list4.add("ALL");
            list4.add("Positive");
            list4.add("Neutral");
            list4.add("Negative");
        }

        // Each extra may be missing or empty; TextUtils.isEmpty treats both alike, so only
        // filled-in criteria add a condition.
        String boothno = getIntent().getStringExtra("boothID");
        String ageF = getIntent().getStringExtra("ageF");
        String ageT = getIntent().getStringExtra("ageT");
        String voter_id = getIntent().getStringExtra("voter_id");
        String voter_name = getIntent().getStringExtra("voter_name");
        String fname = getIntent().getStringExtra("fname");
        String ward_no = getIntent().getStringExtra("ward_no");
        String newVoter = getIntent().getStringExtra("newVoter");
        String plotno = getIntent().getStringExtra("plotno");

        lv_voter_list = (RecyclerView) findViewById(R.id.lv_voter_list);
        sp_party = (Spinner) findViewById(R.id.sp_party);


        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>
                (activity, android.R.layout.simple_spinner_item, list4);

        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_party.setAdapter(dataAdapter2);
        sp_party.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);

        DBManager db = new DBManager();
        // With no WHERE clause, every later "and" term attaches to the last inner-join ON
        // condition, which for inner joins filters rows just as a WHERE would. Voters without a
        // matching Booth and Colony row never appear.
        String query = " Select v.*,b.BoothName,c.ColonyName from VoterMaster v inner join Booth b on v.BoothID = b.BoothID  inner join Colony c on v.colonyno=c.ColonyID and v.BoothID=c.BoothID";
        if (!TextUtils.isEmpty(boothno)) {
            // A booth filter rebuilds the base text with the booth-name match, and the other terms
            // are appended after it.
            query = " Select v.*,b.BoothName,c.ColonyName from VoterMaster v inner join Booth b on v.BoothID = b.BoothID  inner join Colony c on v.colonyno=c.ColonyID and v.BoothID=c.BoothID and b.BoothName like '%" + escapeQuotes(boothno) + "%'";
        }
        if (!TextUtils.isEmpty(ward_no)) {
            // Ward text is matched as a substring of the colony name, e.g. "12" also matches a
            // colony named "112".
            query = query + " and c.ColonyName like '%" + escapeQuotes(ward_no) + "%'";
        }
        if (!TextUtils.isEmpty(voter_id)) {
            // Voter ID and plot number need an exact match, unlike the name fields.
            query = query + " and v.VoterID ='" + escapeQuotes(voter_id) + "'";
        }
        if (!TextUtils.isEmpty(voter_name)) {
            // The name matches as a substring of either the Nameh or the Name column.
            query = query + " and (v.Nameh like '%" + escapeQuotes(voter_name) + "%'or v.Name like '%" + escapeQuotes(voter_name) + "%') ";
        }
        if (!TextUtils.isEmpty(fname)) {
            query = query + " and (v.CareOfName like '%" + escapeQuotes(fname) + "%' or v.CareOfNameh like '%" + escapeQuotes(fname) + "%') ";

        }
        if (!TextUtils.isEmpty(plotno)) {
            query = query + " and v.Plotno ='" + escapeQuotes(plotno) + "'";
        }
        if (!TextUtils.isEmpty(ageF)) {
            // Both age bounds are inclusive; with ageF 25 and ageT 30 the query keeps ages 25
            // through 30.
            query = query + " and v.Age >='" + escapeQuotes(ageF) + "'";
        }
        if (!TextUtils.isEmpty(ageT)) {
            query = query + " and v.Age <='" + escapeQuotes(ageT) + "'";
        }
        // New voters are those aged 18 to 21, as the dashboard counts them.
        if ("1".equals(newVoter)) {
            query = query + " and v.Age between 18 and 21";
        }

        Cursor cur = db.loaddbquery(activity, query);
        Log.d("Cursor_advance", cur.getCount() + "");
        this.voterListModelsList.clear();
        // Each row becomes one VoterListData; the list was cleared first, so it holds only this
        // query's rows.
        while (cur.moveToNext()) {
            VoterListData vm = new VoterListData();
            vm.setName(cur.getString(cur.getColumnIndex("Nameh")));
            // Columns 0 and 7 are read by position from v.*, so they depend on VoterMaster's
            // column order; the other fields are looked up by name.
            vm.setVoterSrNo(cur.getString(0));
            vm.setVoterID(cur.getString(7));
            vm.setBoothID(cur.getString(cur.getColumnIndex("BoothID")));
            vm.setStatus(cur.getString(cur.getColumnIndex("Status")));
            vm.setMobileNumber(cur.getString(cur.getColumnIndex("MobileNumber")));
            vm.setIsVoted(cur.getString(cur.getColumnIndex("IsVoted")));
            vm.setCasteID(cur.getString(cur.getColumnIndex("CasteID")));
            vm.setIsVPR(cur.getString(cur.getColumnIndex("IsVPR")));
            vm.setIsAPPD(cur.getString(cur.getColumnIndex("IsAPPD")));
            voterListModelsList.add(vm);
        }

        try {
            System.out.println("listSize.." + voterListModelsList.size());
            // The title shows the unfiltered match count, e.g. "Total Record-42".
            toolbar.setTitle("Total Record-" + voterListModelsList.size());
            mLayoutManager = new LinearLayoutManager(context);
            lv_voter_list.setLayoutManager(mLayoutManager);
            adapterVoterList = new AdapterAdavnceSearch(activity, voterListModelsList);
            lv_voter_list.setAdapter(adapterVoterList);

        } catch (Exception e) {
            Comman.showToast(activity, "No Voter Available");
        }


    }

    // Doubles single quotes so search text can be embedded in an SQL string literal.
    private static String escapeQuotes(String value) {
        return value.replace("'", "''");
    }


    /**
     * Settings opens the Help screen through Comman and Up closes this screen; both still return
     * the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                Comman.doStartActivityForFinishWithourFinish(activity, Help.class, "right");


                break;
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.sp_party) {

            // The body reads the spinner's current position, not i, so every pass does the same
            // work; the loop runs list4.size() - position times, e.g. twice for Neutral at
            // position 2.
            for (int i = position; i < this.list4.size(); i++) {
                if (this.list4.get(spinner.getSelectedItemPosition()).equals("ALL")) {
                    this.status_party = "0";
                } else {
                    this.status_party = String.valueOf(this.list4.get(spinner.getSelectedItemPosition()));
                }


                // Non-ALL: shows only voters whose status contains the chosen word. An empty
                // subset keeps the earlier adapter and title and only shows a toast.
                if (!this.status_party.equals("0")) {
                    this.filterlist = new ArrayList<>();
                    // The ArrayList created on the line above is replaced at once by getFilter's
                    // result.
                    this.filterlist = getFilter(this.status_party);
                    if (this.filterlist.size() != 0) {
                        this.mLayoutManager = new LinearLayoutManager(this.context);
                        this.toolbar.setTitle("Total Record-" + this.filterlist.size());
                        this.lv_voter_list.setLayoutManager(this.mLayoutManager);
                        this.adapterVoterList = new AdapterAdavnceSearch(this.activity, this.filterlist);
                        this.lv_voter_list.setAdapter(this.adapterVoterList);
                        this.adapterVoterList.addDataChange(this.filterlist);
                        this.adapterVoterList.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this.activity, "No Records", Toast.LENGTH_LONG).show();
                        this.adapterVoterList.notifyDataSetChanged();
                    }
                } else if (this.voterListModelsList.size() != 0) {
                    this.mLayoutManager = new LinearLayoutManager(this.context);
                    this.toolbar.setTitle("Total Record-" + this.voterListModelsList.size());
                    this.lv_voter_list.setLayoutManager(this.mLayoutManager);
                    this.adapterVoterList = new AdapterAdavnceSearch(this.activity, this.voterListModelsList);
                    this.lv_voter_list.setAdapter(this.adapterVoterList);
                    this.adapterVoterList.addDataChange(this.voterListModelsList);
                    this.adapterVoterList.notifyDataSetChanged();
                } else {
                    Toast.makeText(this.activity, "No Records", Toast.LENGTH_LONG).show();
                    this.adapterVoterList.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Returns the voters whose status contains filterString, in query order; a null or empty
     * filter gives null rather than an empty list, and the only callers here pass spinner words.
     */
    public ArrayList<VoterListData> getFilter(CharSequence filterString) {
        ArrayList<VoterListData> list1 = new ArrayList<>();
        if (filterString != null) {
            if (filterString.length() == 0) {
                return null;
            }
            Iterator it = this.voterListModelsList.iterator();
            while (it.hasNext()) {
                VoterListData filterObject = (VoterListData) it.next();
                // Case-sensitive substring match: "Positive" matches a status of "Positive" but
                // not "positive".
                if (filterObject.getStatus().contains(filterString)) {
                    list1.add(filterObject);
                }
            }
            return list1;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search item's action view is wired to the current adapter's filter.
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchList(search);
        return true;
    }

    private void searchList(SearchView searchview) {
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Reads adapterVoterList at each keystroke, so after a spinner pick it filters the
                // new subset adapter.
                AdvanceVoterListViewActivity.this.adapterVoterList.getFilter().filter(newText);
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's own handling; filtering already
                // happened as the text changed.
                return false;
            }
        });
    }
}
