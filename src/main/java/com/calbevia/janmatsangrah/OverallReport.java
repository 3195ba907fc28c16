/*
 * Builds a report filter with location, booth and colony spinners, a report type list whose
 * entries depend on the saved PkgID, a survey picker shown only for the Survey report, and a
 * yes/no choice. Survey rows come from the local Survey table into SpinnersData objects.
 * Utils.loadspinner returns a list whose entries, taken by position, are used as survey ids.
 * onItemSelected keeps the selection fields and survey_Id in step and shows or hides the survey
 * panel. The show button requires yes or no, stores location, booth and colony in preferences, and
 * passes the report type, status and survey id to ViewVoterList.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.SpinnersData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OverallReport extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Activity activity;
    Spinner spinner,spinner1, spinner2, spinner_report, spinner_survey;
    List<String> locationlist = new ArrayList<>();
    List<String> boothlist = new ArrayList<>();
    List<String> colonylist = new ArrayList<>();
    private RadioGroup radioGroup;
    private RadioButton radioButton_yes, radioButton_no;
    private String survey_neme, survey_Id ;
    /**
     * Report type labels, filled once in setBody; selReport is looked up here by the report
     * spinner's position.
     */
    final List<String> list2 = new ArrayList<String>();
    /**
     * surveyDataArrayList keeps id/name pairs in cursor order, and surveyDataArrayList1 holds the
     * list that Utils.loadspinner returns for the survey spinner.
     */
    private ArrayList<SpinnersData> surveyDataArrayList = new ArrayList<SpinnersData>();
    private ArrayList<String> surveyDataArrayList1 = new ArrayList<String>();
    private LinearLayout ll_survey;
    String selLocation, selColony, selBooth, selReport, report_status;
    Button btn_show;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overall_report);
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
        spinner_report= (Spinner) findViewById(R.id.spinner_report);
        spinner_survey= (Spinner) findViewById(R.id.spinner_survey);
        spinner_survey.setOnItemSelectedListener(this);
        radioButton_yes= (RadioButton) findViewById(R.id.radioButton_yes);
        radioButton_no= (RadioButton) findViewById(R.id.radioButton_no);
        radioGroup= (RadioGroup) findViewById(R.id.radioGroup);
        ll_survey=(LinearLayout)findViewById(R.id.ll_survey);
        TextView textView =(TextView)findViewById(R.id.tv_vidhansabha_name);
        // The heading shows the city name saved in preferences under "cityname".
        textView.setText(Comman.getPreferences(activity,"cityname"));
        DBManager dbManager = new DBManager();
        locationlist = dbManager.loadspinner(spinner, activity, "SELECT LocationID id,LocationName name FROM PollingStation", "");
        boothlist = dbManager.loadspinner(spinner1, activity, "SELECT BoothID id,BoothName name FROM Booth", "All Booth");
        colonylist = dbManager.loadspinner(spinner2, activity, "SELECT ColonyID id,ColonyName name FROM Colony", "All Colonies");

        // PkgID "2" or "3" offers three report types; any other value also offers Survey and Voter
        // Parchi, so the survey panel can only be reached in that case.
        if(Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("2") ||
                Comman.getPreferences(activity,"PkgID").equalsIgnoreCase("3")){
            list2.add("Mobile");
            list2.add("Caste");
            list2.add("Status");

        }else{

            list2.add("Mobile");
            list2.add("Caste");
            list2.add("Status");
            list2.add("Survey");
            list2.add("Voter Parchi");

        }


        ArrayAdapter dataAdapter2 = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, list2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_report.setAdapter(dataAdapter2);
        spinner_report.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);

        // moveToNext starts before the first row and returns false when no rows are left; an empty
        // Survey table leaves the list empty, and onItemSelected then sets survey_Id to "".
        Cursor cus = dbManager.loaddbquery(activity, "Select * from Survey ");
        while (cus.moveToNext()) {
            SpinnersData sp = new SpinnersData();
            sp.setId(cus.getString(cus.getColumnIndex("SurveyId")));
            sp.setName(cus.getString(cus.getColumnIndex("SurveyName")));
            surveyDataArrayList.add(sp);
        }
        surveyDataArrayList1 = new Utils().loadspinner(spinner_survey, activity, "", surveyDataArrayList);

        radioButton_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton_yes.setChecked(true);
                radioGroup.getCheckedRadioButtonId();

            }
        });
        radioButton_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton_no.setChecked(true);
                radioGroup.getCheckedRadioButtonId();

            }
        });
        btn_show = (Button) findViewById(R.id.btn_show);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A report opens only when yes or no is checked; otherwise a toast asks for a
                // choice and nothing else happens.
                if(radioButton_yes.isChecked() || radioButton_no.isChecked()) {
                    System.out.println("LocationID..1" + selLocation);
                    System.out.println("LocationID..2" + selBooth);
                    System.out.println("LocationID..3" + selColony);
                    System.out.println("LocationID..3" + selReport);
                    // selReport is re-read from the spinner text at click time, so the value
                    // printed just above may be an older one.
                    selReport = spinner_report.getSelectedItem().toString();

                    // No maps to report_status "0" and yes to "1"; the outer check guarantees that
                    // one of them is set.
                    if (radioButton_no.isChecked()) {
                        report_status = "0";
                    }
                    if (radioButton_yes.isChecked()) {
                        report_status = "1";
                    }

                    // These three keys are written under the same names as in OurVoters, with
                    // votername and gender fixed at "0".
                    Comman.SetPreferences(activity,"selLocation",selLocation);
                    Comman.SetPreferences(activity,"selBooth",selBooth);
                    Comman.SetPreferences(activity,"selColony",selColony);

                    Comman.SetPreferences(activity,"votername","0");
                    Comman.SetPreferences(activity,"gender","0");
                    Intent intent = new Intent();
                    intent.setClass(activity, ViewVoterList.class);
                    intent.putExtra("selReport",selReport);
                    intent.putExtra("report_status",report_status);
                    // survey_Id is "" unless the Survey report is selected and surveys exist.
                    intent.putExtra("surveyid",survey_Id);
                    intent.putExtra("age_from","0");
                    intent.putExtra("age_to","0");
                    activity.startActivity(intent);
                }else{
                    Comman.showToast(activity,"Please Select Yes or No");
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        setResult(Activity.RESULT_CANCELED, it);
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

        // Every selection is re-read by position on each call, whichever spinner fired.
        selLocation = locationlist.get(spinner.getSelectedItemPosition());
        System.out.println("LocationID.." + selLocation);
        selBooth = boothlist.get(spinner1.getSelectedItemPosition());
        selColony = colonylist.get(spinner2.getSelectedItemPosition());
        selReport = list2.get(spinner_report.getSelectedItemPosition());
        DBManager dbManager = new DBManager();

        // The same cascade as in the voter filter: a new location reloads booths and colonies, and
        // a new booth reloads colonies.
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

        // This second dispatch handles the report and survey spinners, which have no case in the
        // switch above.
        int id1 = ((Spinner) parent).getId();
        if( id1 == R.id.spinner_report){


            // With no surveys loaded, the id is cleared; otherwise it is taken from the id list at
            // the survey spinner's position.
            if(surveyDataArrayList1.size()== 0){
                survey_Id ="";
            }else{
                survey_Id =surveyDataArrayList1.get(spinner_survey.getSelectedItemPosition());
                for(;position<list2.size();position++){
                    survey_neme =surveyDataArrayList.get(spinner_survey.getSelectedItemPosition()).getName();
                }
            }
            // Any report other than Survey hides the panel and clears survey_Id, e.g. choosing
            // "Caste" sends an empty surveyid.
            if(!(spinner_report.getSelectedItem().toString().equalsIgnoreCase("Survey"))){
                ll_survey.setVisibility(View.GONE);
                survey_Id ="";
            }else{
                ll_survey.setVisibility(View.VISIBLE);
            }

        }
        // A survey selection sets survey_Id for the chosen position, so the id sent matches the
        // survey shown.
        if(id1 == R.id.spinner_survey){
            survey_Id =surveyDataArrayList1.get(spinner_survey.getSelectedItemPosition());
            for(;position<surveyDataArrayList.size();position++){
                survey_Id =surveyDataArrayList.get(spinner_survey.getSelectedItemPosition()).getId();
            }

        }


        System.out.println("view.." + position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
