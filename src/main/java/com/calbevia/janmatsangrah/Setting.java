/*
 * Shows the stored city name and lets the user flip the "online" preference between "online" and
 * "0". A button writes "0" to VolunteeID and moves to Login. Leaving by back or by any toolbar
 * item returns RESULT_CANCELED to the caller.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;

public class Setting extends AppCompatActivity {

    Button  btn_del;
    Switch switch_online;
    private Activity activity;
    SQLiteDatabase db1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity=this;
        setBiody();
    }


    private void setBiody() {
        btn_del = (Button)findViewById(R.id.btn_del);
        switch_online = (Switch)findViewById(R.id.switch_online);
        TextView tv_vidhansabha_name=(TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(Comman.getPreferences(activity,"cityname"));

        String online_value = Comman.getPreferences(activity,"online");
        // Only the exact stored value "online" checks the switch; any other value, including "0",
        // leaves it off.
        if (online_value.equals("online")){
            switch_online.setChecked(true);
        }else {
            switch_online.setChecked(false);
        }
        // Attached after the initial setChecked, so restoring the saved state shows no toast and
        // writes nothing.
        switch_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switch_online.isChecked()){
                    Comman.SetPreferences(activity,"online","online");
                    Comman.showToast(activity,"online");
                }else {
                    Comman.SetPreferences(activity,"online","0");
                    Comman.showToast(activity,"offline");
                }
            }
        });

        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The VolunteeID preference is overwritten with "0" before switching to Login.
                Comman.SetPreferences(activity,"VolunteeID","0");
                Comman.doStartActivityForFinish(activity,Login.class,"right");
            }
        });

    }

    @Override
    public void onBackPressed() {

        Intent data = new Intent();
        // Set before finish so the caller receives RESULT_CANCELED with an empty Intent.
        setResult(RESULT_CANCELED,data);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the up arrow, is treated as back; returning true marks the
        // item as handled.
        onBackPressed();
        finish();
        return true;
    }


}
