/*
 * Lets the user pick a booth, and optionally a colony, through three linked spinners filled from
 * local database tables, then opens the family-wise voter list for that booth. onCreate fills all
 * three spinners unfiltered and keeps the id lists that loadspinner returns; the code reads the
 * list entry at a spinner's selected position as that item's id. Each selection event rereads all
 * three ids: a location change reloads the booth and colony spinners, and a booth change reloads
 * only colonies. The show button passes the booth and colony ids on and closes this screen.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FamilyWiseVoterListActivity extends AppCompatActivity  implements AdapterView.OnItemSelectedListener {
    private Activity activity;
    private Context context;
    Spinner sp_booth_list, sp_colony_list, sp_location_list;
    ProgressDialog pDialog;
    /**
     * Location ids, read by selected position in onItemSelected.
     */
    List<String> locationlist = new ArrayList<>();
    private String boothID, ward_no, status;
    Button btn_show;
    String mobile;
    int CID;
    /**
     * Booth ids for sp_booth_list; replaced every time the booth spinner is reloaded.
     */
    private List<String> booth_id_list = new ArrayList<>();
    /**
     * Colony ids for sp_colony_list, despite the name; replaced on every colony reload.
     */
    private List<String> ward_no_list = new ArrayList<>();
    List<String> bootharrayList = new ArrayList<>();
    List<String> colonyarrayList = new ArrayList<>();
    /**
     * Written only by onItemSelected and read by the show button.
     */
    private String selBooth,selColony,selLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = FamilyWiseVoterListActivity.this;
        context=FamilyWiseVoterListActivity.this;
        setContentView(R.layout.activity_family_wise_voter_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("FamilyWise Voter List");
        sp_booth_list=(Spinner)findViewById(R.id.sp_booth_list);
        sp_colony_list=(Spinner)findViewById(R.id.sp_colony_list);
        sp_location_list=(Spinner)findViewById(R.id.sp_location_list);
        btn_show=(Button)findViewById(R.id.btn_show);
        DBManager db = new DBManager();

        // Location gets an empty fourth argument, while booth and colony get the labels "All
        // Booth" and "All Colonies"; each returned list replaces the field that onItemSelected
        // indexes.
        locationlist = db.loadspinner(sp_location_list,activity,"SELECT LocationID id,LocationName name FROM PollingStation","");
        booth_id_list = db.loadspinner(sp_booth_list,activity,"SELECT BoothID id,BoothName name FROM Booth","All Booth");
        ward_no_list = db.loadspinner(sp_colony_list,activity,"SELECT ColonyID id,ColonyName name FROM Colony","All Colonies");

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A booth id of "0" counts as no booth chosen, so navigation is refused with a
                // toast.
                if(!selBooth.equals("0")) {
                    Intent intent = new Intent(context, ViewFamilyWiseVoterListActivity.class);
                    intent.putExtra("boothID", selBooth);
                    intent.putExtra("ward_no", selColony);
                    startActivity(intent);
                    finish();
                }
                else
                    Toast.makeText(context, "Select atleast one booth", Toast.LENGTH_LONG).show();
            }
        });

        // One listener serves all three spinners; onItemSelected tells them apart by the parent
        // view's id.
        sp_booth_list.setOnItemSelectedListener(this);
        sp_colony_list.setOnItemSelectedListener(this);
        sp_location_list.setOnItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Reports RESULT_CANCELED with an empty intent to whichever screen started this one.
        setResult(RESULT_CANCELED, data);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item, and any other menu item, takes the same path as the back key.
        onBackPressed();finish();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All three ids are read whichever spinner fired, so the button always sees the current
        // combination before any reload below changes the lists.
        selLocation=locationlist.get(sp_location_list.getSelectedItemPosition());
        selBooth=booth_id_list.get(sp_booth_list.getSelectedItemPosition());
        selColony=ward_no_list.get(sp_colony_list.getSelectedItemPosition());
        DBManager db = new DBManager();
        switch (parent.getId()) {
            case R.id.sp_location_list:
                // A location change narrows booths to that LocationID, and colonies to the booths
                // inside that location, ordered by booth and then colony.
                booth_id_list = db.loadspinner(sp_booth_list,activity,"SELECT BoothID id,BoothName name FROM Booth where LocationID = '"+selLocation+"'","All Booth");
                ward_no_list = db.loadspinner(sp_colony_list,activity,"SELECT ColonyID id,ColonyName name FROM Colony where BoothID in ( Select BoothID  FROM Booth where LocationID = '"+selLocation+"') "+" order by BoothID,ColonyID","All Colonies");
                break;
            case R.id.sp_booth_list:
                if(selBooth=="0"){
                    ward_no_list = db.loadspinner(sp_colony_list,activity,"SELECT ColonyID id,ColonyName name FROM Colony where BoothID in ( Select BoothID  FROM Booth where LocationID = '"+selLocation+"')"+" order by BoothID,ColonyID","All Colonies");
                }else {
                    // A specific booth limits the colony spinner to that booth's colonies.
                    ward_no_list = db.loadspinner(sp_colony_list, activity, "SELECT ColonyID id,ColonyName name FROM Colony where BoothID = '" + selBooth + "' " + " order by BoothID,ColonyID", "All Colonies");
                    break;
                }
        }
        System.out.println("view.."+position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
