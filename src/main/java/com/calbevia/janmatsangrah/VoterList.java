/*
 * Lets the user pick a polling location, booth and colony from three linked spinners filled from
 * the local database, then opens ViewVoterList. DBManager.loadspinner fills each spinner and
 * returns a list of ids in the same order as its rows, and onItemSelected reads those lists by
 * selected position. Choosing a location reloads the booths and colonies under it. Choosing a
 * booth reloads its colonies, or all colonies of the location when the booth id is "0". The show
 * button passes the chosen ids through shared preferences, where ViewVoterList reads them.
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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.List;

public class VoterList extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    Spinner spinner,spinner1,spinner2;
    Activity activity;
    Button btn_show;
    String selLocation,selBooth,selColony;
    /**
     * Id lists that run parallel to the spinners: entry i holds the id of spinner row i, and each
     * reload of a spinner replaces its list.
     */
    List<String> locationlist = new ArrayList<String>();
    List<String> boothlist = new ArrayList<String>();
    List<String> colonylist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        setBody();
    }
    private void setBody() {
        spinner=(Spinner) findViewById(R.id.spinner);
        spinner1=(Spinner) findViewById(R.id.spinner1);
        spinner2=(Spinner)findViewById(R.id.spinner2);
        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(Comman.getPreferences(activity,"cityname"));
        DBManager dbManager = new DBManager();
        // The last argument labels an extra leading entry; the location spinner is given an empty
        // label.
        locationlist = dbManager.loadspinner(spinner, activity, "SELECT LocationID id,LocationName name FROM PollingStation", "");
        boothlist = dbManager.loadspinner(spinner1, activity,"SELECT BoothID id,BoothName name FROM Booth", "All Booth");
        colonylist = dbManager.loadspinner(spinner2, activity,"SELECT ColonyID id,ColonyName name FROM Colony", "All Colonies");

        btn_show = (Button) findViewById(R.id.btn_show);
        // Also resets the name and gender preferences to "0", and sends age bounds "0", so
        // ViewVoterList applies only the location, booth and colony filters. The three ids stay
        // null until a spinner selection has fired.
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("LocationID..1"+selLocation);
                System.out.println("LocationID..2"+selBooth);
                System.out.println("LocationID..3"+selColony);
                Comman.SetPreferences(activity,"selLocation",selLocation);
                Comman.SetPreferences(activity,"selBooth",selBooth);
                Comman.SetPreferences(activity,"selColony",selColony);
                Comman.SetPreferences(activity,"votername", "0");
                Comman.SetPreferences(activity,"gender", "0");
                        Intent intent = new Intent();
                        intent.setClass(activity, ViewVoterList.class);
                        intent.putExtra("age_from", "0");
                        intent.putExtra("age_to", "0");
                        activity.startActivity(intent);
            }
        });
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(android.app.Activity.RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All three ids are read before any reload, so each one reflects the spinners as they
        // stood when this selection fired.
        selLocation = locationlist.get(spinner.getSelectedItemPosition());
        System.out.println("LocationID.."+selLocation);
        selBooth = boothlist.get(spinner1.getSelectedItemPosition());
        selColony = colonylist.get(spinner2.getSelectedItemPosition());
        DBManager dbManager = new DBManager();
        switch (parent.getId()) {
            case R.id.spinner:
                boothlist = dbManager.loadspinner(spinner1, activity,"SELECT BoothID id,BoothName name FROM Booth where LocationID = '"+selLocation+"'", "All Booth");
                colonylist = dbManager.loadspinner(spinner2, activity,"SELECT ColonyID id,ColonyName name FROM Colony where BoothID in ( Select BoothID  FROM Booth where LocationID = '"+selLocation+"')", "All Colonies");
                break;
            case R.id.spinner1:
                // Booth id "0" stands for all booths, so colonies come from every booth at the
                // chosen location.
                if("0".equals(selBooth)){
                    colonylist = dbManager.loadspinner(spinner2, activity,"SELECT ColonyID id,ColonyName name FROM Colony where BoothID in ( Select BoothID  FROM Booth where LocationID = '"+selLocation+"')", "All Colonies");
                }else{
                    colonylist = dbManager.loadspinner(spinner2, activity,"SELECT ColonyID id,ColonyName name FROM Colony where BoothID = '"+selBooth+"'", "All Colonies");
                }
                break;
            default:
                break;
        }
        System.out.println("view.."+position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
