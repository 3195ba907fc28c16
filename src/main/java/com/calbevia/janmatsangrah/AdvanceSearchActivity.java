/*
 * Collects voter search criteria on a form and, when enough are given, opens
 * AdvanceVoterListViewActivity with all of them as string extras. onCreate reads the stored mobile
 * number and CID, fills the booth and colony auto-complete fields from the Booth and Colony tables
 * through DBManager, and wires the listeners. The search button copies every field into this
 * activity's string fields, then tries a fixed order of rules: a voter ID alone is enough,
 * otherwise each other criterion needs at least one more filled field, and names and booth need
 * three characters. The new-voter checkbox rides along with every search but never counts as a
 * criterion.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;

public class AdvanceSearchActivity extends AppCompatActivity {
    private Context context;
    private Activity activity;

    /**
     * Input fields and the strings copied from them; the strings are refreshed from the views on
     * every search tap, so they only hold the last submitted values.
     */
    EditText et_voter_id, et_voter_name, et_father_name;
    String voter_id, voter_name, fname;

    /**
     * An age range counts as a criterion only when both ends are filled; one end alone is ignored
     * by every rule below but is still sent on.
     */
    EditText tv_ageFrom, tv_ageTo;
    String ageF, ageT, mobile;
    int CID;

    EditText tv_plotno;
    String plotno;

    /**
     * The booth field offers booth names as suggestions, and whatever text it holds is sent as
     * boothID, so it carries a typed or picked name rather than a looked-up key.
     */
    AutoCompleteTextView tv_booth;
    private String boothID;
    ArrayList<String> bootharrayListName = new ArrayList<String>();
    ArrayList<String> bootharrayListId = new ArrayList<String>();


    AutoCompleteTextView tv_colony;
    private String ward_no;
    private String status;

    /**
     * Holds "1" or "0" for the checkbox, kept current by the listener below rather than read at
     * search time.
     */
    String newVoter;
    CheckBox cb_newVoters;

    private ArrayList<String> colonyarrayListName = new ArrayList<String>();

    Button btn_search;



    private ProgressDialog pDialog;

    /**
     * Runs once per launch: reads preferences, binds the views, loads both suggestion lists, then
     * installs the listeners that the search button depends on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setContentView(R.layout.activity_advance_search);


        mobile = Comman.getPreferences(activity, "Mobile");
        // Integer.parseInt throws NumberFormatException if the stored CID is missing or not a
        // decimal integer, which would stop the screen from opening.
        CID = Integer.parseInt(Comman.getPreferences(activity, "CID"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Advance Search");


        tv_booth = (AutoCompleteTextView) findViewById(R.id.tv_booth);
        tv_colony = (AutoCompleteTextView) findViewById(R.id.tv_colony);

        et_voter_id = (EditText) findViewById(R.id.et_voter_id);
        et_voter_name = (EditText) findViewById(R.id.et_voter_name);
        et_father_name = (EditText) findViewById(R.id.et_nameFH);

        tv_ageFrom = (EditText) findViewById(R.id.et_ageF);
        tv_ageTo = (EditText) findViewById(R.id.et_ageT);

        tv_plotno = (EditText) findViewById(R.id.et_plot);

        cb_newVoters = (CheckBox) findViewById(R.id.cb_newVoters);

        // get AutoCompleteList data from the Booth and Colony tables
        DBManager dataBaseHelper = new DBManager();

        // Both queries alias their columns to the same id and name so one loader method serves the
        // Booth and Colony tables; the second argument is the default label passed with each.
        String sql = "SELECT BoothID id,BoothName name FROM Booth";
        String defaultstring = "All Booth";
        // The returned list replaces the field's initial empty list, and the adapter built below
        // shows exactly these strings as booth suggestions.
        bootharrayListName = dataBaseHelper.loadAutoCompleteList(activity, sql, defaultstring);

        String sql1 = "SELECT ColonyID id,ColonyName name FROM Colony";
        defaultstring = "All Colonies";
        colonyarrayListName = dataBaseHelper.loadAutoCompleteList(activity, sql1, defaultstring);


        // simple_list_item_1 renders each suggestion as a single line of text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bootharrayListName);
        tv_booth.setAdapter(adapter);


        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, colonyarrayListName);
        tv_colony.setAdapter(adapter1);


        // Seeds newVoter from the checkbox's initial state, because the change listener only fires
        // on later toggles.
        if (cb_newVoters.isChecked()) {
            newVoter = "1";
        } else {
            newVoter = "0";
        }


        // Both focus listeners only log; they do not affect what the search sends.
        tv_booth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("TAG", "e1 focused");

                } else {
                    Log.e("TAG", "e1 not focused");

                }
            }
        });

        tv_colony.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("TAG", "e1 focused");

                } else {
                    Log.e("TAG", "e1 not focused");

                }
            }
        });


        // Keeps newVoter in step with the checkbox so the search button can send it without
        // reading the view.
        cb_newVoters.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newVoter = "1";
                } else {
                    newVoter = "0";
                }
            }
        });


        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Snapshot every field once so all the checks below and the extras sent agree on
                // the same values.
                voter_id = et_voter_id.getText().toString();
                voter_name = et_voter_name.getText().toString();
                fname = et_father_name.getText().toString();

                ageF = tv_ageFrom.getText().toString();
                ageT = tv_ageTo.getText().toString();


                plotno = tv_plotno.getText().toString();

                boothID = tv_booth.getText().toString();
                ward_no = tv_colony.getText().toString();


                // Rule one: a non-empty voter ID is enough by itself, with no length check, and
                // skips every later rule.
                if(!et_voter_id.getText().toString().isEmpty()) {

                    Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                    I.putExtra("voter_id", voter_id);
                    I.putExtra("voter_name", voter_name);
                    I.putExtra("fname", fname);
                    I.putExtra("ageF", ageF);
                    I.putExtra("ageT", ageT);
                    I.putExtra("plotno", plotno);
                    I.putExtra("boothID", boothID);
                    I.putExtra("ward_no", ward_no);
                    I.putExtra("newVoter", newVoter);

                    //finish to close current activity
                    startActivity(I);
                    // finish() after startActivity removes this form from the back stack, so Back
                    // from the results does not return to it.
                    finish();
                }else if(!voter_name.isEmpty()&&(!voter_id.isEmpty()||!fname.isEmpty()||(!ageF.isEmpty())&&!ageT.isEmpty()||!plotno.isEmpty()||!boothID.isEmpty()||!ward_no.isEmpty())) {
                // name is not empty, atleast one more field should be filled

                    if(voter_name.length()<3){
                        Toast.makeText(context,"VoterName should be atleast 3 characters", Toast.LENGTH_LONG).show();
                    } else if(!fname.isEmpty()){
                        if(fname.length()<3){
                            Toast.makeText(context,"Voter's father Name should be atleast 3 characters", Toast.LENGTH_LONG).show();
                        }else{
                            Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                            I.putExtra("voter_id", voter_id);
                            I.putExtra("voter_name", voter_name);
                            I.putExtra("fname", fname);
                            I.putExtra("ageF", ageF);
                            I.putExtra("ageT", ageT);
                            I.putExtra("plotno", plotno);
                            I.putExtra("boothID", boothID);
                            I.putExtra("ward_no", ward_no);
                            I.putExtra("newVoter", newVoter);

                            //finish to close current activity
                            startActivity(I);
                            finish();
                        }

                    }
                    else{
                        Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                        I.putExtra("voter_id", voter_id);
                        I.putExtra("voter_name", voter_name);
                        I.putExtra("fname", fname);
                        I.putExtra("ageF", ageF);
                        I.putExtra("ageT", ageT);
                        I.putExtra("plotno", plotno);
                        I.putExtra("boothID", boothID);
                        I.putExtra("ward_no", ward_no);
                        I.putExtra("newVoter", newVoter);

                        //finish to close current activity
                        startActivity(I);
                        finish();
                    }

                }
                else if(!fname.isEmpty() && (!voter_id.isEmpty()||!voter_name.isEmpty()||(!ageF.isEmpty()&&!ageT.isEmpty())||!plotno.isEmpty()||!boothID.isEmpty()||!ward_no.isEmpty())) { // father name is not empty, atleast one more field should be filled
                    if(fname.length()<3){
                        Toast.makeText(context," Voter's father Name should be atleast 3 characters", Toast.LENGTH_LONG).show();
                    }
                    else if(!voter_name.isEmpty()){
                        if(voter_name.length()<3){
                            Toast.makeText(context,"Voter Name should be atleast 3 characters", Toast.LENGTH_LONG).show();
                        }else{
                            Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                            I.putExtra("voter_id", voter_id);
                            I.putExtra("voter_name", voter_name);
                            I.putExtra("fname", fname);
                            I.putExtra("ageF", ageF);
                            I.putExtra("ageT", ageT);
                            I.putExtra("plotno", plotno);
                            I.putExtra("boothID", boothID);
                            I.putExtra("ward_no", ward_no);
                            I.putExtra("newVoter", newVoter);

                            //finish to close current activity
                            startActivity(I);
                            finish();
                        }

                    }
                    else{
                        Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                        I.putExtra("voter_id", voter_id);
                        I.putExtra("voter_name", voter_name);
                        I.putExtra("fname", fname);
                        I.putExtra("ageF", ageF);
                        I.putExtra("ageT", ageT);
                        I.putExtra("plotno", plotno);
                        I.putExtra("boothID", boothID);
                        I.putExtra("ward_no", ward_no);
                        I.putExtra("newVoter", newVoter);

                        //finish to close current activity
                        startActivity(I);
                        finish();
                    }



                }
                else if(!plotno.isEmpty() && (!voter_id.isEmpty()||!voter_name.isEmpty()||(!ageF.isEmpty()&&!ageT.isEmpty())||!fname.isEmpty()||!boothID.isEmpty()||!ward_no.isEmpty())) {  // plot is not empty, atleast one more field should be filled


                    Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                    I.putExtra("voter_id", voter_id);
                    I.putExtra("voter_name", voter_name);
                    I.putExtra("fname", fname);
                    I.putExtra("ageF", ageF);
                    I.putExtra("ageT", ageT);
                    I.putExtra("plotno", plotno);
                    I.putExtra("boothID", boothID);
                    I.putExtra("ward_no", ward_no);
                    I.putExtra("newVoter", newVoter);

                    //finish to close current activity
                    startActivity(I);
                    finish();

                }
                else if(!boothID.isEmpty() && (!voter_id.isEmpty()||!voter_name.isEmpty()||(!ageF.isEmpty()&&!ageT.isEmpty())||!fname.isEmpty()||!plotno.isEmpty()||!ward_no.isEmpty())) {   // boothid is not empty, atleast one more field should be filled
                    if(!boothID.isEmpty()){
                        if(boothID.length()<3){
                            Toast.makeText(context," Booth Name should be atleast 3 characters", Toast.LENGTH_LONG).show();
                        }else{
                            Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                            I.putExtra("voter_id", voter_id);
                            I.putExtra("voter_name", voter_name);
                            I.putExtra("fname", fname);
                            I.putExtra("ageF", ageF);
                            I.putExtra("ageT", ageT);
                            I.putExtra("plotno", plotno);
                            I.putExtra("boothID", boothID);
                            I.putExtra("ward_no", ward_no);
                            I.putExtra("newVoter", newVoter);

                            //finish to close current activity
                            startActivity(I);
                            finish();
                        }

                    }
                }
                else if(!ward_no.isEmpty() && (!voter_id.isEmpty()||!voter_name.isEmpty()||(!ageF.isEmpty()&&!ageT.isEmpty())||!fname.isEmpty()||!plotno.isEmpty()||!boothID.isEmpty())) { // colony is not empty, atleast one more field should be filled

                    Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                    I.putExtra("voter_id", voter_id);
                    I.putExtra("voter_name", voter_name);
                    I.putExtra("fname", fname);
                    I.putExtra("ageF", ageF);
                    I.putExtra("ageT", ageT);
                    I.putExtra("plotno", plotno);
                    I.putExtra("boothID", boothID);
                    I.putExtra("ward_no", ward_no);
                    I.putExtra("newVoter", newVoter);

                    //finish to close current activity
                    startActivity(I);
                    finish();
                }
                else if(!ageF.isEmpty()&&!ageT.isEmpty() && (!voter_id.isEmpty()||!voter_name.isEmpty()||(!ward_no.isEmpty())||!fname.isEmpty()||!plotno.isEmpty()||!boothID.isEmpty())) {  // age group not empty atleast one more field should be filled

                    Intent I = new Intent(context, AdvanceVoterListViewActivity.class);
                    I.putExtra("voter_id", voter_id);
                    I.putExtra("voter_name", voter_name);
                    I.putExtra("fname", fname);
                    I.putExtra("ageF", ageF);
                    I.putExtra("ageT", ageT);
                    I.putExtra("plotno", plotno);
                    I.putExtra("boothID", boothID);
                    I.putExtra("ward_no", ward_no);
                    I.putExtra("newVoter", newVoter);

                    //finish to close current activity
                    startActivity(I);
                    finish();
                }
                else{ // if any two field not available
                    Toast.makeText(context,"Fill atleast two fields", Toast.LENGTH_LONG).show();
                }

            }
        });

    }



    /**
     * Handles the action-bar Up arrow enabled in onCreate by closing the form; other items go
     * straight to the superclass, whose result is returned in both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


}
