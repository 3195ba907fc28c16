/*
 * Lists each booth with its total, male and female voter counts, computed from VoterMaster in one
 * grouped query and shown as a RecyclerView of BoothData rows. Back and the Up arrow both close
 * the screen with RESULT_CANCELED.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;

import com.calbevia.janmatsangrah.Adapter.AdapterBoothDetail;
import com.calbevia.janmatsangrah.SetterGetter.BoothData;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;

public class BoothDetailActivity extends AppCompatActivity {
    Activity activity;
    RecyclerView recycler_view;
    ArrayList<BoothData> boothDataArrayList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booth_detail);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.activity = this;

        this.recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        String query = "Select BoothID,count(*) TotalVoter,(Select count(*) from VoterMaster where VoterMaster.BoothID= V.BoothID and Sex = 'M' )  TotalMale,(Select count(*) from VoterMaster where VoterMaster.BoothID= V.BoothID and Sex = 'F' )  TotalFeMale from   VoterMaster V group by BoothID  order by BoothID ";
        System.out.println("query.. " + query);
        DBManager db = new DBManager();

        // Any failure while querying is swallowed, leaving the list empty or holding the rows read
        // so far; the adapter below is attached either way.
        try {
            // Groups VoterMaster by BoothID. TotalVoter counts all rows, while the two subqueries
            // count only Sex 'M' and 'F', so rows with any other value count in the total alone. A
            // booth with 500 rows, 260 'M' and 238 'F' shows 500, 260 and 238. Rows come back in
            // BoothID order.
            String countQuery = "Select BoothID,count(*) TotalVoter,(Select count(*) from VoterMaster where VoterMaster.BoothID= V.BoothID and Sex = 'M' )  TotalMale,(Select count(*) from VoterMaster where VoterMaster.BoothID= V.BoothID and Sex = 'F' )  TotalFeMale from   VoterMaster V group by BoothID  order by BoothID ";
            Cursor cur = db.loaddbquery(this.activity, countQuery);
            this.boothDataArrayList.clear();
            Log.d("count", "" + cur.getCount());
            while (cur.moveToNext()) {

                BoothData boothData = new BoothData();
                // Counts are read as strings, so they reach BoothData as text.
                boothData.setBooth_no(cur.getString(cur.getColumnIndex("BoothID")));
                boothData.setTotal_voter(cur.getString(cur.getColumnIndex("TotalVoter")));
                boothData.setTotal_Male(cur.getString(cur.getColumnIndex("TotalMale")));
                boothData.setTotal_Female(cur.getString(cur.getColumnIndex("TotalFeMale")));
                this.boothDataArrayList.add(boothData);
            }

        } catch (Exception e) {
        }

        try {
            // An empty list still gets an adapter, so the screen then shows no rows instead of the
            // toast.
            AdapterBoothDetail adapterBooth = new AdapterBoothDetail(this.activity, this.boothDataArrayList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.activity.getApplicationContext());
            this.recycler_view.setLayoutManager(mLayoutManager);
            this.recycler_view.setItemAnimator(new DefaultItemAnimator());
            this.recycler_view.setAdapter(adapterBooth);
        } catch (Exception e2) {
            Comman.showToast(this.activity, "No Voter Available");
        }
    }

    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Every menu item, the Up arrow included, is handled as Back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }
}
