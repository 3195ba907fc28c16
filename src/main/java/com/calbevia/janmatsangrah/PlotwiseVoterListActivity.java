/*
 * Loads every VoterMaster row that shares the booth and plot number from the intent into the
 * static voterListModelsList, narrowed to one colony when ward_no holds a real value. The rows are
 * shown through PlotWiseListAdapter, and the title gives the plot number and row count. Tapping
 * send copies the voter IDs into the static voterIDList and opens VoterParchi with the family
 * head's extras. Both lists are static, so the slip screens read them directly; setBody refills
 * both.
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

import com.calbevia.janmatsangrah.Adapter.PlotWiseListAdapter;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one plot (same booth, colony and plot number as the family head picked in the
 * family-wise list). The send button hands the family to VoterParchi in plot mode: VoterParchi
 * reads voterIDList, SendVoterParchiPlotwiseActivity reads voterListModelsList.
 */
public class PlotwiseVoterListActivity extends AppCompatActivity {
    /**
     * Static so the next screen can read it without passing it through the intent; the contents
     * stay until the next tap refills them.
     */
    public static List<String> voterIDList = new ArrayList<>();
    public static ArrayList<VoterListData> voterListModelsList = new ArrayList<>();

    Activity activity;
    ListView lv_plot_voter_list;
    Button btn_send_parchi;
    /**
     * Taken from the intent and possibly null; srno, mobile and voterid are not used in the query
     * and are only forwarded.
     */
    String boothID, wardno, plotno, srno, mobile, voterid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plotwise_voter_list);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        setBody();
    }

    private void setBody() {
        boothID = getIntent().getStringExtra("boothID");
        wardno = getIntent().getStringExtra("ward_no");
        plotno = getIntent().getStringExtra("plotno");
        srno = getIntent().getStringExtra("srno");
        mobile = getIntent().getStringExtra("mobile");
        voterid = getIntent().getStringExtra("voterid");

        lv_plot_voter_list = (ListView) findViewById(R.id.lv_plot_voter_list);
        btn_send_parchi = (Button) findViewById(R.id.btn_send_parchi);

        // Booth and colony names are looked up as VoterDetails does, for the voter slips.
        String query = "Select *,(Select BoothName From Booth where BoothID =VoterMaster.BoothID ) Booth,(Select ColonyName From Colony where ColonyID = VoterMaster.colonyno AND Colony.BoothID =VoterMaster.BoothID ) Colony from VoterMaster where BoothID = ? and Plotno = ?";
        ArrayList<String> args = new ArrayList<>();
        // String.valueOf turns a null extra into the text "null", so a null value is never bound
        // as an argument.
        args.add(String.valueOf(boothID));
        args.add(String.valueOf(plotno));
        // An empty or "0" ward means no colony filter; for example, ward_no "3" adds "and colonyno
        // = ?" with "3" as the third argument.
        if (!TextUtils.isEmpty(wardno) && !wardno.equals("0")) {
            query += " and colonyno = ?";
            args.add(wardno);
        }
        // The list, and the slip order built from it, follow VoterSrNo.
        query += " order by VoterSrNo";
        System.out.println("query.. " + query);
        // The array keeps the order the ? placeholders were added: booth, plot, then colony when
        // present.
        Cursor cursor = new DBManager().loaddbquery(activity, query, args.toArray(new String[args.size()]));
        // Cleared first because the static list may still hold a previous plot's voters.
        voterListModelsList.clear();
        while (cursor.moveToNext()) {
            VoterListData vld = new VoterListData();
            vld.setName(cursor.getString(cursor.getColumnIndex("Nameh")));
            vld.setVoterSrNo(cursor.getString(cursor.getColumnIndex("VoterSrNo")));
            vld.setVoterID(cursor.getString(cursor.getColumnIndex("VoterID")));
            vld.setBoothID(cursor.getString(cursor.getColumnIndex("BoothID")));
            vld.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
            vld.setMobileNumber(cursor.getString(cursor.getColumnIndex("MobileNumber")));
            vld.setIsVoted(cursor.getString(cursor.getColumnIndex("IsVoted")));
            vld.setCasteID(cursor.getString(cursor.getColumnIndex("CasteID")));
            vld.setIsVPR(cursor.getString(cursor.getColumnIndex("IsVPR")));
            vld.setIsAPPD(cursor.getString(cursor.getColumnIndex("IsAPPD")));
            vld.setPlotno(cursor.getString(cursor.getColumnIndex("Plotno")));
            vld.setColonyno(cursor.getString(cursor.getColumnIndex("colonyno")));
            vld.setCareOfName(cursor.getString(cursor.getColumnIndex("CareOfNameh")));
            vld.setCareOftitle(cursor.getString(cursor.getColumnIndex("CareOftitle")));
            // As on the single-voter slip: only M is shown as male.
            vld.setSex(cursor.getString(cursor.getColumnIndex("Sex")).equals("M") ? "पुरूष" : "स्त्री");
            // Colony and Booth are the aliases of the subqueries above and are null when no
            // matching Colony or Booth row exists.
            vld.setColonyName(cursor.getString(cursor.getColumnIndex("Colony")));
            vld.setBoothname(cursor.getString(cursor.getColumnIndex("Booth")));
            voterListModelsList.add(vld);
        }
        cursor.close();

        // The count is the number of rows loaded, including when it is zero.
        getSupportActionBar().setTitle("Plot No-" + plotno + "  Total Record-" + voterListModelsList.size());
        try {
            // PlotWiseListAdapter has one view type per row, so an empty list cannot be set.
            lv_plot_voter_list.setAdapter(new PlotWiseListAdapter(activity, voterListModelsList));
        } catch (Exception e) {
            Comman.showToast(activity, "No Voter Available");
        }

        btn_send_parchi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VoterParchi clears voterIDList after reading it, so it is filled on every tap.
                voterIDList.clear();
                // IDs are copied in list order, so VoterSrNo order.
                for (VoterListData vld : voterListModelsList) {
                    voterIDList.add(vld.getVoterID());
                }
                Intent intent = new Intent();
                intent.setClass(activity, VoterParchi.class);
                intent.putExtra("from_plot_list", true);
                // srno, voterid and mobile describe the family head taken from the intent, not any
                // row of the list.
                intent.putExtra("VoterSrNo", srno);
                intent.putExtra("BoothID", boothID);
                intent.putExtra("voterid", voterid);
                intent.putExtra("name", "Voter Parchi");
                intent.putExtra("mobile", mobile);
                activity.startActivity(intent);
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
