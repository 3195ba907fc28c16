/*
 * Shows rows of the Complaints table and opens CreateComplaint to add one. onCreate reads the
 * voter extras once and wires the button to pass them on unchanged. onResume queries the table,
 * filtered by VoterID when voterid is non-empty, then rebuilds complaintList and a new adapter.
 * Only the complaint text and its id are kept per row.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calbevia.janmatsangrah.Adapter.AdapterComplaints;
import com.calbevia.janmatsangrah.SetterGetter.ComplaintData;

import java.util.ArrayList;

/**
 * Lists the Complaints rows: those of one voter when the caller passes the voter extras
 * (NewComplaint), otherwise all of them (home tile). The button opens CreateComplaint.
 */
public class ComplaintList extends AppCompatActivity {
    Activity activity;
    ListView lv_complaints;
    Button btn_create_complaint;
    /**
     * Any of these may be null when the screen opens without voter extras; they are forwarded to
     * CreateComplaint as they are.
     */
    String VoterSrNo, BoothID, voterid;
    ArrayList<ComplaintData> complaintList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_list);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Complaints");
        activity = this;

        VoterSrNo = getIntent().getStringExtra("VoterSrNo");
        BoothID = getIntent().getStringExtra("BoothID");
        voterid = getIntent().getStringExtra("voterid");

        lv_complaints = (ListView) findViewById(R.id.lv_complaints);
        btn_create_complaint = (Button) findViewById(R.id.btn_create_complaint);
        btn_create_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(activity, CreateComplaint.class);
                intent.putExtra("VoterSrNo", VoterSrNo);
                intent.putExtra("BoothID", BoothID);
                intent.putExtra("voterid", voterid);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reloads the list each time the screen shows, so a complaint saved in CreateComplaint
     * appears on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Cursor cursor;
        // TextUtils.isEmpty is true for both null and "", so either case lists every complaint.
        if (TextUtils.isEmpty(voterid)) {
            cursor = new DBManager().loaddbquery(activity, "Select * From Complaints");
        } else {
            // voterid is bound to the ? placeholder as an argument rather than joined into the SQL
            // text.
            cursor = new DBManager().loaddbquery(activity, "Select * From Complaints where VoterID = ?", voterid);
        }
        // onResume runs on every return to the screen, so without this clear each visit would
        // append the same rows again.
        complaintList.clear();
        while (cursor.moveToNext()) {
            ComplaintData complaintData = new ComplaintData();
            // getColumnIndex gives -1 for an absent column, so the query result must contain
            // Complaint and ComplaintID.
            complaintData.setComplaintName(cursor.getString(cursor.getColumnIndex("Complaint")));
            complaintData.setComplantID(cursor.getString(cursor.getColumnIndex("ComplaintID")));
            complaintList.add(complaintData);
        }
        // All rows have been copied into complaintList by this point, so the cursor is no longer
        // needed.
        cursor.close();
        lv_complaints.setAdapter(new AdapterComplaints(activity, complaintList));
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
