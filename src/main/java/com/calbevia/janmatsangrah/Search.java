/*
 * Menu of voter search options for the current ward. setBiody reads the state extra and shows the
 * saved ward name. It loads the user's page rights from the local UserRightsInternal table and
 * shows the designation search button only when a matching right exists. It then wires each button
 * to open its search screen on top of this one, opening the state search screen only when a
 * connection is present.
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
import android.widget.Button;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.UserRightData;
import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;

public class Search extends AppCompatActivity {
    private DBManager dbManager;
    private Activity activity;
    Button btn_search_by_id, btn_search_by_name, btn_search_state,btn_search_by_designation;
    String state;
    ArrayList<UserRightData> userrightslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        setBiody();
    }

    private void setBiody() {
        Intent intent = getIntent();
        // Callers must pass the state extra; without it state is null and the equalsIgnoreCase
        // check below throws a NullPointerException.
        state = intent.getStringExtra("state");
        btn_search_by_id = (Button) findViewById(R.id.btn_search_by_id);
        btn_search_by_name = (Button) findViewById(R.id.btn_search_by_name);
        btn_search_state = (Button) findViewById(R.id.btn_search_state);
        btn_search_by_designation = (Button) findViewById(R.id.btn_search_by_designation);
        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(com.calbevia.janmatsangrah.util.Comman.getPreferences(activity, "cityname"));
        if (state.equalsIgnoreCase("yes")) {
            btn_search_state.setVisibility(View.GONE);
        } else {
            btn_search_state.setVisibility(View.GONE);
        }

        String query = "Select * From UserRightsInternal";

        System.out.println("query.. " + query);
        dbManager = new DBManager();
        Cursor AccessRight = dbManager.loaddbquery(activity, query);
        // Clearing first keeps rights from being listed twice if this method runs again.
        userrightslist.clear();
        // Each row needs PageName and PageID columns; only these two are copied into
        // UserRightData.
        while (AccessRight.moveToNext()) {
            UserRightData data = new UserRightData();
            data.setPageName(AccessRight.getString(AccessRight.getColumnIndex("PageName")));
            data.setPageID(AccessRight.getString(AccessRight.getColumnIndex("PageID")));
            userrightslist.add(data);

        }

        // designation search is shown only when the user has right 18
for (int i=0;i<userrightslist.size();i++){
    // The first matching row shows the button and stops the loop; each earlier non-matching row
    // hides it. With no rows the button keeps its layout visibility. For rows with PageIDs 5, 18,
    // 20 the button ends visible.
    if (userrightslist.get(i).getPageID().equalsIgnoreCase("18")){
        btn_search_by_designation.setVisibility(View.VISIBLE);
        break;
    }else {
        btn_search_by_designation.setVisibility(View.GONE);
    }
}

        btn_search_by_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen without finishing this one, so back returns to the search menu.
                com.calbevia.janmatsangrah.util.Comman.doStartActivityForFinishWithourFinish(activity, NewVoterParchi.class, "right");
            }
        });
        btn_search_by_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.calbevia.janmatsangrah.util.Comman.doStartActivityForFinishWithourFinish(activity, SearchByName.class, "right");
            }
        });
        btn_search_by_designation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.calbevia.janmatsangrah.util.Comman.doStartActivityForFinishWithourFinish(activity, DesignationSearch.class, "right");
            }
        });
        btn_search_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // State search needs a connection; without one only a toast is shown and nothing
                // opens.
                if (CheckInternetConection.isInternetConnection(activity)) {
                    com.calbevia.janmatsangrah.util.Comman.doStartActivityForFinishWithourFinish(activity, StateVoterSearch.class, "right");

                } else {
                    com.calbevia.janmatsangrah.util.Comman.showToast(activity, "No Internet Connection");
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED to any caller that started this screen for a result, then closes
        // it.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, is handled as a back press.
        onBackPressed();
        finish();
        return true;
    }
}
