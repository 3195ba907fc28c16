/*
 * Entry screen with three buttons, each opening EventList in a different mode. The mode travels
 * through the static Comman.EVENT rather than intent extras, so each handler sets it before
 * calling startActivity. EventList reads it in onCreate.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;

public class Eventss extends AppCompatActivity {
    Activity activity;
    Button btn_event, btn_birthday, btn_anniversary;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    ArrayList<VoterListData> doctorlist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventss);
        // The layout's toolbar must be installed as the action bar before getSupportActionBar is
        // used for the home arrow.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        btn_birthday = (Button) findViewById(R.id.btn_birthday);
        btn_anniversary = (Button) findViewById(R.id.btn_anniversary);
        btn_event = (Button) findViewById(R.id.btn_event);
        btn_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBday();
            }
        });
        btn_anniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnniversary();
            }
        });
        btn_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEvent();
            }
        });

    }

    /**
     * The strings written here must match exactly those EventList compares: "BIRTHDAY",
     * "ANNIVERSARY" and "EVENT".
     */
    private void setBday() {
        Intent intent = new Intent(activity,EventList.class);
        Comman.EVENT = "BIRTHDAY";
        startActivity(intent);
    }
    private void setAnniversary() {
        Intent intent = new Intent(activity,EventList.class);
        Comman.EVENT = "ANNIVERSARY";
        startActivity(intent);
    }
    private void setEvent() {
        Intent intent = new Intent(activity,EventList.class);
        // EVENT mode lists every voter, with each row's header shown.
        Comman.EVENT = "EVENT";
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED with an empty intent and finishes before the default back
        // handling.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
