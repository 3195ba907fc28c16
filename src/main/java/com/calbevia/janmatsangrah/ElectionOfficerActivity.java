/*
 * Shows the election officers stored in the local database, optionally narrowed to one booth, and
 * lets the user phone any of them. The spinner is filled from the Booth table, and onItemSelected
 * only records the chosen booth value in selBooth. Nothing is queried until the show button is
 * tapped, which runs the ElectionOfficer query, refills officerlist and rebuilds one inflated row
 * per officer. Each row's call icon reads officerlist by its captured index and starts an
 * ACTION_CALL intent. On Android M and later it first goes through checkPermissions, and a refused
 * CALL_PHONE grant closes the activity.
 */
package com.calbevia.janmatsangrah;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.ElectionOfficerModel;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.List;

public class ElectionOfficerActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    Spinner sp_booth_list;
    Button btn_show;

    private String status;
    private String boothID;
    private ArrayList<String> booth_id_list = new ArrayList<>();

    private Activity activity;
    private Context context;
    /**
     * Booth value for the spinner's current position. It stays null until the first selection
     * callback, and null, empty or "0" all make the show button query every booth.
     */
    private String selBooth;
    /**
     * Values returned by loadspinner. onItemSelected indexes this list by the spinner's selected
     * position, so its order has to match the spinner entries.
     */
    List<String> bootharrayList = new ArrayList<>();
    /**
     * Rows from the most recent show query. It is cleared before each refill so repeated taps
     * never duplicate officers.
     */
    private ArrayList<ElectionOfficerModel> officerlist = new ArrayList<>();
    DBManager dbManager;
    int CID;
    String mobile ;
    LinearLayout ll_officer_view;
    LinearLayout ll_officer_detail;
    ProgressDialog pDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = this;
        setContentView(R.layout.activity_election_officer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Election Officer");

        sp_booth_list = (Spinner)findViewById(R.id.sp_booth_list);
        btn_show = (Button)findViewById(R.id.btn_show);
        ll_officer_view = (LinearLayout)findViewById(R.id.ll_officer_view);
        ll_officer_detail = (LinearLayout)findViewById(R.id.ll_officer_detail);
        dbManager=new DBManager();
        sp_booth_list.setOnItemSelectedListener(this);

        mobile=Comman.getPreferences(activity, "Mobile");

        // Fills the spinner from the Booth table's id and name columns and keeps the returned
        // values for position lookups in onItemSelected.
        bootharrayList=dbManager.loadspinner(sp_booth_list, activity, "SELECT BoothID id,BoothName name FROM Booth", "All Booth");

        // The CID preference must hold a decimal integer string, otherwise parseInt throws
        // NumberFormatException during onCreate.
        CID = (Integer.parseInt(Comman.getPreferences(activity, "CID")));

        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String query = "";

                // A non-empty value other than "0" adds a booth filter. sqlEscapeString quotes it,
                // so selBooth "12" gives boothid ='12', and a quote inside the value is doubled
                // rather than ending the literal.
                if (!TextUtils.isEmpty(selBooth) && !selBooth.equals("0")){
                    query = "Select * from ElectionOfficer where 1=1 and boothid" + " =" + DatabaseUtils.sqlEscapeString(selBooth);
                }else
                    query="Select * from ElectionOfficer where 1=1";


                Cursor c =	dbManager.loaddbquery(activity,query);
                officerlist.clear();
                ElectionOfficerModel vm;

                // Each row becomes a model holding the officer, OfficerName and OfficerContact
                // columns, and the cursor is closed once all rows are read.
                while (c.moveToNext()) {
                    vm= new ElectionOfficerModel();
                    vm.officer = c.getString(c.getColumnIndex("officer"));
                    vm.OfficerName = c.getString(c.getColumnIndex("OfficerName"));
                    vm.OfficerContact = c.getString(c.getColumnIndex("OfficerContact"));
                    officerlist.add(vm);
                }
                c.close();

                ll_officer_detail.setVisibility(View.VISIBLE);

                // Old rows are removed first so each tap shows only the latest result instead of
                // appending to the previous list.
                if (ll_officer_view != null)
                    ll_officer_view.removeAllViews();

                for (int i = 0; i < officerlist.size(); i++) {

                    // Copy of the loop index for the click listener, which runs later and needs a
                    // final value to pick its officer from officerlist.
                    final int finalJ = i;
                    final View layout = getLayoutInflater().inflate(R.layout.cell_officer_layout, null);

                    TextView tv_officer = (TextView) layout.findViewById(R.id.tv_officer);
                    TextView tv_of_name = (TextView) layout.findViewById(R.id.tv_of_name);
                    TextView tv_of_contact = (TextView) layout.findViewById(R.id.tv_of_contact);
                    final ImageView img_call = (ImageView) layout.findViewById(R.id.img_call);

                    if (layout.getParent() != null) {
                        ((ViewGroup) layout.getParent()).removeView(layout);
                    }

                    img_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                // When CALL_PHONE is missing, checkPermissions fires the system
                                // request and returns false, so this tap places no call. The user
                                // has to tap again after granting.
                                if (checkPermissions()) {
                                    String number = officerlist.get(finalJ).OfficerContact;

                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + number));
                                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(intent);
                                }
                            }else {

                                // Below Android M the permission is granted at install time, so
                                // the call intent is started without a runtime check.
                                String number = officerlist.get(finalJ).OfficerContact;
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + number));
                                startActivity(intent);
                            }
                        }
                    });

                    tv_officer.setText(officerlist.get(i).officer);
                    tv_of_name.setText(officerlist.get(i).OfficerName);
                    tv_of_contact.setText(officerlist.get(i).OfficerContact);

                    ll_officer_view.addView(layout);
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Looks the value up by the spinner's position in bootharrayList; for example, position 2
        // gives its third entry.
        selBooth = bootharrayList.get(sp_booth_list.getSelectedItemPosition());
        int id = ((Spinner)adapterView).getId();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    String[] permissions= new String[]{
            android.Manifest.permission.CALL_PHONE
                                      };

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1000;

    /**
     * Collects each entry of permissions not yet granted and, if any remain, asks for all of them
     * in one request under REQUEST_ID_MULTIPLE_PERMISSIONS. It returns true only when nothing
     * needed asking.
     */
    private  boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(activity,p);
            if (result != PackageManager.PERMISSION_GRANTED){
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request made by checkPermissions is handled. If any returned permission is
        // denied the activity finishes, while an empty result array leaves it open.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (!allGranted) {
                    finish();
                }
            }
        }
    }
}
