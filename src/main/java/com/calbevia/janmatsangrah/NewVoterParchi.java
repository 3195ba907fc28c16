/*
 * Takes a voter ID typed by the user and opens VoterDetails for it, with the stored city name
 * shown as a heading.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;

public class NewVoterParchi extends AppCompatActivity  {
    Activity activity;
    EditText et_voter_id;
    Button btn_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voter_parchi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search By ID");
        activity=this;
        setBody();
    }
    private void setBody() {
        et_voter_id=(EditText)findViewById(R.id.et_voter_id);
        btn_show=(Button)findViewById(R.id.btn_show);

        TextView tv_vidhansabha_name=(TextView)findViewById(R.id.tv_vidhansabha_name);
        // The heading comes from the "cityname" preference.
        tv_vidhansabha_name.setText(Comman.getPreferences(activity, "cityname"));

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str_voter_id=et_voter_id.getText().toString();
                // Only an empty field is rejected; a single space differs from "" and is sent as
                // the voter id.
                if(str_voter_id.equals("")){
                   Comman.showToast(activity,"Enter Voter ID");
                }else{
                    Intent intent=new Intent();
                    intent.setClass(activity, VoterDetails.class);
                    intent.putExtra("voterid", str_voter_id);
                    // Only the voter id and an age range of "0" to "0" are passed; no booth or
                    // serial number extras are sent.
                    intent.putExtra("age_from", "0");
                    intent.putExtra("age_to", "0");
                    activity.startActivity(intent);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Returns RESULT_CANCELED with an empty intent before finishing.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-up arrow, behaves like back.
        onBackPressed();
        finish();
        return true;
    }
}
