/*
 * Lets the user pick a gender filter, an age range and a designation, then opens ViewVoterList
 * with those choices. Designations are read from the Designation table into SpinnersData items and
 * handed to the designation spinner through Utils.loadspinner. The activity listens to both
 * spinners: each selection refreshes the gender code and, for the designation spinner, the chosen
 * designation id. The Show button reads these fields when tapped.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.SpinnersData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DesignationSearch extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Activity activity;
    Button btn_show;
    EditText et_age_from, et_age_to;
    Spinner spinner, spinner_designation;
    /**
     * Gender options; their positions 0, 1 and 2 are the codes stored in gender.
     */
    final List<String> list = new ArrayList<>();
    /**
     * gender holds the gender spinner position as text, e.g. "2" for Female; DesigId holds the
     * chosen designation id. Both stay null until onItemSelected sets them.
     */
    String gender, DesigId;
    /**
     * Id/name pairs for each designation, in query order; onItemSelected reads the id at the
     * selected spinner position from here.
     */
    ArrayList<SpinnersData> al_desig_list = new ArrayList<>();
    List<String> al_desig_list1 = new ArrayList<>();

    DBManager dbManager = new DBManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designation_search);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Designation Search");
        activity = this;
        setBody();

    }

    private void setBody() {

        list.add("Both");
        list.add("Male");
        list.add("Female");

        et_age_to = (EditText) findViewById(R.id.et_age_to);
        et_age_from = (EditText) findViewById(R.id.et_age_from);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner_designation = (Spinner) findViewById(R.id.spinner_designation);
        spinner_designation.setOnItemSelectedListener(this);

        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(Comman.getPreferences(activity, "cityname"));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list);

        // Use a layout for the drop down list
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        // The cast works because this activity implements OnItemSelectedListener, so both spinners
        // report to the same onItemSelected.
        spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);


        btn_show = (Button) findViewById(R.id.btn_show);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The age bounds are passed on as raw text, so empty or non-numeric input reaches
                // ViewVoterList unchanged.
                String age_from = et_age_from.getText().toString();
                String age_to = et_age_to.getText().toString();

                // Stored location, booth and colony selections are reset to "0" before the list
                // opens, and the current gender code is stored alongside them.
                Comman.SetPreferences(activity, "selLocation", "0");
                Comman.SetPreferences(activity, "selBooth", "0");
                Comman.SetPreferences(activity, "selColony", "0");
                Comman.SetPreferences(activity, "gender", gender);

                Intent intent = new Intent();
                intent.setClass(activity, ViewVoterList.class);
                intent.putExtra("age_from", age_from);
                intent.putExtra("age_to", age_to);
                intent.putExtra("designationId", DesigId);
                activity.startActivity(intent);
            }
        });

        Utils utils = new Utils();

        Cursor cursor;

        // Each Designation row becomes one SpinnersData holding its id and name.
        cursor = dbManager.loaddbquery(activity, "Select * From Designation");

        while (cursor.moveToNext()) {
            SpinnersData spinnersData = new SpinnersData();
            spinnersData.setId(cursor.getString(cursor.getColumnIndex("DesignationID")));
            spinnersData.setName(cursor.getString(cursor.getColumnIndex("DesignationName")));
            al_desig_list.add(spinnersData);
        }
        // The returned list is kept so onItemSelected can index it by the spinner's selected
        // position.
        al_desig_list1 = utils.loadspinner(spinner_designation, activity, "", al_desig_list);

    }

    @Override
    public void onBackPressed() {
        // The result is marked cancelled before the screen closes, so a caller waiting for a
        // result receives RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent());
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
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

        // Read from the gender spinner on every callback, whichever spinner fired, so gender
        // tracks that spinner's current position.
        gender = String.valueOf(spinner.getSelectedItemPosition());

        Spinner sp = (Spinner) arg0;

        switch (sp.getId()) {

            case R.id.spinner_designation:

                // The loop below replaces this with the id of the al_desig_list entry at the
                // selected position, assigning the same value on each pass, so that id is what
                // DesigId ends with whenever the loop runs.
                DesigId = al_desig_list1.get(sp.getSelectedItemPosition());
                for (int i = position; i < al_desig_list1.size(); i++) {
                    DesigId = al_desig_list.get(sp.getSelectedItemPosition()).getId();
                }

                break;

            default:
                break;
        }
    }
}
