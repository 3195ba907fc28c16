/*
 * Collects a voter name, an age range and a gender choice and opens ViewVoterList with them.
 * setBody fills the gender spinner with Both, Male and Female, registers this activity as its
 * selection listener, and wires the show button. onItemSelected keeps the chosen position in
 * gender. The button stores gender in preferences along with reset location, booth and colony
 * filters, then passes the name and ages as intent extras.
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

public class SearchByName extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Activity activity;
    Spinner spinner;
    /**
     * Spinner entries; their positions 0, 1 and 2 are the values stored as the gender preference.
     */
    final List<String> list = new ArrayList<>();
    Button btn_show;
    EditText et_voter_name, et_age_to, et_age_from;
    String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_name);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        setBody();
    }

    private void setBody() {
        list.add("Both");
        list.add("Male");
        list.add("Female");
        et_voter_name = (EditText) findViewById(R.id.et_voter_name);
        et_age_to = (EditText) findViewById(R.id.et_age_to);
        et_age_from = (EditText) findViewById(R.id.et_age_from);
        spinner = (Spinner) findViewById(R.id.spinner);
        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(com.calbevia.janmatsangrah.util.Comman.getPreferences(activity, "cityname"));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_spinner_item,
                list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // The cast works because this class implements OnItemSelectedListener.
        spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);
        btn_show = (Button) findViewById(R.id.btn_show);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String age_to, age_from, votername;
                votername = et_voter_name.getText().toString();
                age_from = et_age_from.getText().toString();
                age_to = et_age_to.getText().toString();

                // Only the name is required; both age fields are passed on exactly as typed, even
                // when empty.
                if (votername.equals("")) {
                    com.calbevia.janmatsangrah.util.Comman.showToast(activity, "Enter VoterName");

                } else {

                    // Location, booth and colony filters are reset to 0 before each name search;
                    // gender reaches ViewVoterList the same way, through preferences, not as an
                    // intent extra.
                    com.calbevia.janmatsangrah.util.Comman.SetPreferences(activity, "selLocation", "0");
                    com.calbevia.janmatsangrah.util.Comman.SetPreferences(activity, "selBooth", "0");
                    com.calbevia.janmatsangrah.util.Comman.SetPreferences(activity, "selColony", "0");
                    com.calbevia.janmatsangrah.util.Comman.SetPreferences(activity, "gender", gender);

                    Intent intent = new Intent();
                    intent.setClass(activity, ViewVoterList.class);
                    intent.putExtra("age_from", age_from);
                    intent.putExtra("votername", votername);
                    intent.putExtra("age_to", age_to);
                    activity.startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, is handled as a back press.
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the index as text, not the label: choosing Female gives 2, Both gives 0.
        gender = String.valueOf(spinner.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
