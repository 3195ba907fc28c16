/*
 * Loads every VoterMaster row, ordered by booth and then serial number, into Voterlist and shows
 * it in a RecyclerView through PolldayAdapter. Each change in the search box passes the full
 * current text to the adapter's filter. The rows are read once in onCreate and are not reloaded
 * when the screen is shown again.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.calbevia.janmatsangrah.Adapter.PolldayAdapter;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;

import java.util.ArrayList;

/**
 * Poll-day list: every voter with the vote state. PolldayAdapter marks a vote and filters the
 * rows by name or voter ID as the search box changes.
 */
public class PollDay extends AppCompatActivity {
    Activity activity;
    RecyclerView lv_poll_day;
    EditText et_search;
    PolldayAdapter adapter;
    /**
     * The unfiltered rows; the adapter is built from this same list.
     */
    ArrayList<VoterListData> Voterlist = new ArrayList<VoterListData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_day);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Poll Day");
        activity = this;
        setBody();
    }

    private void setBody() {
        lv_poll_day = (RecyclerView) findViewById(R.id.lv_poll_day);
        et_search = (EditText) findViewById(R.id.et_search);

        // There is no WHERE clause, so voters of all booths load at once.
        String query = "Select * from VoterMaster order by BoothId,VoterSrNo";
        System.out.println("query.. " + query);
        Cursor cursor = new DBManager().loaddbquery(activity, query);
        Voterlist.clear();
        while (cursor.moveToNext()) {
            VoterListData voterListData = new VoterListData();
            voterListData.setName(cursor.getString(cursor.getColumnIndex("Nameh")));
            voterListData.setVoterSrNo(cursor.getString(cursor.getColumnIndex("VoterSrNo")));
            voterListData.setVoterID(cursor.getString(cursor.getColumnIndex("VoterID")));
            voterListData.setBoothID(cursor.getString(cursor.getColumnIndex("BoothID")));
            voterListData.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
            voterListData.setMobileNumber(cursor.getString(cursor.getColumnIndex("MobileNumber")));
            // Only these seven columns are read; the other VoterListData fields stay unset for
            // this screen.
            voterListData.setIsVoted(cursor.getString(cursor.getColumnIndex("IsVoted")));
            Voterlist.add(voterListData);
        }
        cursor.close();

        // A RecyclerView shows no rows until it has a layout manager.
        lv_poll_day.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PolldayAdapter(activity, Voterlist);
        lv_poll_day.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text is passed on each change, and clearing the box passes an empty
                // sequence. Android's Filter does the work off the main thread and publishes
                // results back on it.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
