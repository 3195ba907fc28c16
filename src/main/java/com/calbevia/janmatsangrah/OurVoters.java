/*
 * Lets the user narrow voters by polling location, booth, colony and a Positive/Neutral/Negative
 * status, then opens ViewVoterList. setBody fills the first three spinners from local tables
 * through DBManager.loadspinner. Each returned list is read by the spinner's selected position,
 * and the entry at that position is used as the id in later queries. onItemSelected re-reads every
 * selection whenever a spinner reports one. When the location or booth changes, it reloads the
 * spinners below with queries filtered by the chosen id. The show button hands the current
 * selections on, some through preferences and some as intent extras.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.List;

public class OurVoters extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Spinner spinner, spinner1, spinner2, spinner3;
    List<String> locationlist = new ArrayList<>();
    List<String> boothlist = new ArrayList<>();
    List<String> colonylist = new ArrayList<>();
    /**
     * Holds the three status labels shown by spinner3; the selected label itself is passed on as
     * the status.
     */
    List list4 = new ArrayList();
    Activity activity;
    String selLocation, selBooth, selColony, Cid;
    String status, Complaintname, other_remark;
    Button btn_show;
    EditText et_remark;
    int versionCode = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_voters);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        setBody();
    }

    private void setBody() {
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        TextView textView =(TextView)findViewById(R.id.tv_vidhansabha_name);
        // The size check keeps a second call to setBody from adding the three labels again.
        if(list4.size()==0){
            list4.add("Positive");
            list4.add("Neutral");
            list4.add("Negative");
        }
        DBManager dbManager = new DBManager();

        // Each list returned here is kept so that onItemSelected can map a spinner position back
        // to its id; a reload replaces both the spinner contents and the list.
        locationlist = dbManager.loadspinner(spinner, activity, "SELECT LocationID id,LocationName name FROM PollingStation", "");
        boothlist = dbManager.loadspinner(spinner1, activity, "SELECT BoothID id,BoothName name FROM Booth", "All Booth");
        colonylist = dbManager.loadspinner(spinner2, activity, "SELECT ColonyID id,ColonyName name FROM Colony", "All Colonies");
        ArrayAdapter dataAdapter3 = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, list4);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(dataAdapter3);
        // The cast works because this activity implements OnItemSelectedListener, so status
        // changes also go through onItemSelected.
        spinner3.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);
        btn_show = (Button) findViewById(R.id.btn_show);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location, booth, colony and gender ("0", any) travel through preferences. Status
                // and the age range travel as extras.
                Comman.SetPreferences(activity, "selLocation", selLocation);
                Comman.SetPreferences(activity, "selBooth", selBooth);
                Comman.SetPreferences(activity, "selColony", selColony);
                Comman.SetPreferences(activity, "gender", "0");
                Intent intent = new Intent();
                intent.setClass(activity, ViewVoterList.class);
                intent.putExtra("votername", "");
                intent.putExtra("status", status);
                intent.putExtra("age_from", "0");
                intent.putExtra("age_to", "0");
                activity.startActivity(intent);
            }
        });


    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        setResult(Activity.RESULT_CANCELED, it);
        // Reports RESULT_CANCELED with an empty intent to whichever screen started this one.
        finish();
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow enabled in onCreate, is treated as back.
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All four selections are re-read here whichever spinner fired, so the fields stay in
        // step; e.g. choosing "Neutral" in spinner3 sets status to "Neutral".
        selLocation = locationlist.get(spinner.getSelectedItemPosition());
        selBooth = boothlist.get(spinner1.getSelectedItemPosition());
        selColony = colonylist.get(spinner2.getSelectedItemPosition());
        status = (String) spinner3.getSelectedItem();
        System.out.println("view.." + status);
        DBManager dbManager = new DBManager();

        // Dispatches on the view id: a new location reloads that location's booths and the
        // colonies of all its booths, e.g. id "5" gives "... where LocationID = '5'"; a new booth
        // reloads only the colony spinner.
        switch (parent.getId()) {

            case R.id.spinner:
                boothlist = dbManager.loadspinner(spinner1, activity, "SELECT BoothID id,BoothName name FROM Booth where LocationID = '" + selLocation + "'", "All Booth");
                colonylist = dbManager.loadspinner(spinner2, activity, "SELECT ColonyID id,ColonyName name FROM Colony where BoothID in ( Select BoothID  FROM Booth where LocationID = '" + selLocation + "')", "All Colonies");
                break;

            case R.id.spinner1:
                if (selBooth == "0") {
                    colonylist = dbManager.loadspinner(spinner2, activity, "SELECT ColonyID id,ColonyName name FROM Colony where BoothID in ( Select BoothID  FROM Booth where LocationID = '" + selLocation + "')", "All Colonies");
                } else {
                    colonylist = dbManager.loadspinner(spinner2, activity, "SELECT ColonyID id,ColonyName name FROM Colony where BoothID = '" + selBooth + "'", "All Colonies");
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
