/*
 * Builds and drives the app's home screen after login: onCreate reads saved preferences to title
 * the toolbar, picks the web-service base URL from the saved server and state names, and then
 * calls setBiody. setBiody adds indexes to the local VoterMaster table, hides buttons according to
 * the saved package id, wires each button to its screen, and fills a two-column grid from the
 * UserRights table plus two fixed entries. It then shows a logo decoded from Base64 text stored in
 * the Associate table. The class also holds helpers for checking the store for a newer version,
 * and a background task that sends the saved coordinates and volunteer details to the chosen
 * server.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.updatehandler.app.UpdateHandler;

import com.calbevia.janmatsangrah.Adapter.AdapterHome;
import com.calbevia.janmatsangrah.SetterGetter.DataForbase;
import com.calbevia.janmatsangrah.SetterGetter.UserRightData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Most fields are filled during onCreate and setBiody. The lists are built once per creation and
 * handed to the grid adapter.
 */
public class MainActivity extends AppCompatActivity {
    Context context;
    Dialog dialog;
    private RecyclerView recycler_view;
    Button btn_share, btn_Parchi, btn_pol_day, btn_voter_list, btn_Dashboard, btn_our_voters, btn_notification, btn_voter_search, btn_logout, btn_upload, btn_setteng, btn_dataupload, btn_over_all, btn_export;
    public static Handler handler;
    public static Runnable runnable;
    Activity activity;
    ImageView company_logo;
    /**
     * Read from preferences in onCreate, and matched exactly and case-sensitively to choose
     * UtilsAddress.main_url.
     */
    String server_name, state_name;
    /**
     * Hold the values of the last Associate row read in setBiody; img2 supplies the company logo.
     */
    String Name, imag1, img2;
    /**
     * currentVersion comes from the installed package info; latestVersion is written by
     * GetLatestVersion on its background thread.
     */
    String currentVersion, latestVersion;
    /**
     * Sent as lat and long in the LocationTracking request; both stay 0.0 until assigned.
     */
    private double latitude, longitude;

    /**
     * Rows from UserRights ordered by PageID, followed by the appended Data Export and EXIT
     * entries, in that order.
     */
    ArrayList<UserRightData> userrightslist = new ArrayList<UserRightData>();
    /**
     * Sixteen drawable ids added in a fixed order in onCreate, before setBiody passes this list to
     * AdapterHome together with userrightslist.
     */
    ArrayList<Integer> icon_list = new ArrayList<Integer>();
    ArrayList<DataForbase> Baselist = new ArrayList<DataForbase>();

    //--------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;
        context = this;
        // UtilsAddress keeps static state, so the activity, token and key are set here before any
        // request built from it.
        UtilsAddress.setActivity(activity);

        // Title is the saved name followed by the upper-cased mobile in brackets, e.g. Name
        // "Admin" and Mobile "x12" give "Admin(X12)".
        getSupportActionBar().setTitle(Comman.getPreferences(activity, "Name") + "(" + Comman.getPreferences(activity, "Mobile").toUpperCase() + ")");
        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        company_logo = (ImageView) findViewById(R.id.company_logo);

        tv_vidhansabha_name.setText(Comman.getPreferences(activity, "cityname"));

        // Copies the saved session values into UtilsAddress so later requests in any screen can
        // read them from one place.
        UtilsAddress.setToken(Comman.getPreferences(activity, "Token"));
        UtilsAddress.setClientkey(Comman.getPreferences(activity, "clientkey"));
        UtilsAddress.setTokenexpiry(Comman.getPreferences(activity, "tokenexpiry"));

        server_name = Comman.getPreferences(activity, "server_name");
        state_name = Comman.getPreferences(activity, "state_name");

        // Picks one of eight base URLs from four server names times two states, e.g. "Server3"
        // with "Maharashtra" selects the Maharashtra host on server 3. Any other pair leaves
        // main_url at whatever value it already held.
        if (server_name.equals("Server1")) {
            if (state_name.equals("Rajasthan")) {
                UtilsAddress.main_url = "http://rajasthan.server1.voterdata.example/WebServiceJson_new2_json.aspx?";
            } else if (state_name.equals("Maharashtra")) {
                UtilsAddress.main_url = "http://maharashtra.server1.voterdata.example/WebServiceJson_new2_json.aspx?";
            }
        } else if (server_name.equals("Server2")) {
            if (state_name.equals("Rajasthan")) {
                UtilsAddress.main_url = "http://rajasthan.server2.voterdata.example/WebServiceJson_new2_json.aspx?";
            } else if (state_name.equals("Maharashtra")) {
                UtilsAddress.main_url = "http://maharashtra.server2.voterdata.example/WebServiceJson_new2_json.aspx?";
            }
        } else if (server_name.equals("Server3")) {
            if (state_name.equals("Rajasthan")) {
                UtilsAddress.main_url = "http://rajasthan.server3.voterdata.example/WebServiceJson_new2_json.aspx?";
            } else if (state_name.equals("Maharashtra")) {
                UtilsAddress.main_url = "http://maharashtra.server3.voterdata.example/WebServiceJson_new2_json.aspx?";
            }
        } else if (server_name.equals("Server4")) {
            if (state_name.equals("Rajasthan")) {
                UtilsAddress.main_url = "http://rajasthan.server4.voterdata.example/WebServiceJson_new2_json.aspx?";
            } else if (state_name.equals("Maharashtra")) {
                UtilsAddress.main_url = "http://maharashtra.server4.voterdata.example/WebServiceJson_new2_json.aspx?";
            }

        }
        // Kept for a process that no activity starts (the boot-started service, a notification).
        Comman.SetPreferences(activity, "main_url", UtilsAddress.main_url);

        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
        }


        // The order here is the order the adapter receives; sixteen ids cover, for example,
        // fourteen UserRights rows plus the two entries appended in setBiody.
        icon_list.add(R.drawable.dashboard_icon);
        icon_list.add(R.drawable.searchvoter_icon);
        icon_list.add(R.drawable.voterlist_icon);
        icon_list.add(R.drawable.voterparchi_icon);
        icon_list.add(R.drawable.voter_icon);
        icon_list.add(R.drawable.pollday_icon);
        icon_list.add(R.drawable.notification_icon);
        icon_list.add(R.drawable.allreport_icon);
        icon_list.add(R.drawable.shareapplication_icon);
        icon_list.add(R.drawable.complaints_icon);
        icon_list.add(R.drawable.events_icon);
        icon_list.add(R.drawable.searchvoter_icon);
        icon_list.add(R.drawable.voter_icon);
        icon_list.add(R.drawable.pollday_icon);
        icon_list.add(R.drawable.download_icon);
        icon_list.add(R.drawable.exit_icon);

        // Runs last, so main_url and icon_list are ready before the buttons and grid are set up.
        setBiody();

    }

    /**
     * Builds a dialog that back and outside taps cannot dismiss; its only button, Enable, opens
     * the system location settings screen.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Location Setting");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Please enable it.")
                .setCancelable(false)
                .setPositiveButton("Enable",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Configures the update library's prompt; both answers end this activity, Yes after opening
     * this app's store page and No directly.
     */
    private void setAutoUpdate() {
        new UpdateHandler.Builder(this)
                .setContent("New Version Found")
                .setTitle("Update Found")
                .setUpdateText("Yes")
                .setCancelText("No")
                .showDefaultAlert(true)
                .showWhatsNew(true)
                .setCheckerCount(1)
                .setOnUpdateFoundLister(new UpdateHandler.Builder.UpdateListener() {
                    @Override
                    public void onUpdateFound(boolean isUpdateFound, String latestVersionCode) {

                    }
                })
                .setOnUpdateClickLister(new UpdateHandler.Builder.UpdateClickListener() {
                    @Override
                    public void onUpdateClick(boolean isUpdateClicked, String latestVersionCode) {

                        // Uses the running app's own package name, so the store page matches
                        // whatever package is installed.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en")));
                        finish();
                    }
                })
                .setOnCancelClickLister(new UpdateHandler.Builder.UpdateCancelListener() {
                    @Override
                    public void onCancelClick() {

                        finish();
                    }
                })
                .build();
    }

    /**
     * Does all view binding and data loading for the home screen; it needs an open DBManager.db
     * and the preferences saved at login.
     */
    private void setBiody() {

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        btn_share = (Button) findViewById(R.id.btn_share);
        btn_Parchi = (Button) findViewById(R.id.btn_Parchi);
        btn_pol_day = (Button) findViewById(R.id.btn_pol_day);
        btn_voter_list = (Button) findViewById(R.id.btn_voter_list);
        btn_Dashboard = (Button) findViewById(R.id.btn_Dashboard);
        btn_our_voters = (Button) findViewById(R.id.btn_our_voters);
        btn_notification = (Button) findViewById(R.id.btn_notification);
        btn_voter_search = (Button) findViewById(R.id.btn_voter_search);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_setteng = (Button) findViewById(R.id.btn_setteng);
        btn_dataupload = (Button) findViewById(R.id.btn_dataupload);
        btn_over_all = (Button) findViewById(R.id.btn_over_all);
        btn_export = (Button) findViewById(R.id.btn_export);

        try {
            // Four indexes on VoterMaster: BoothID with VoterSrNo; BoothID, colonyno and
            // VoterSrNo; LocationID, BoothID and VoterSrNo; and VoterID alone.
            String crtcont = " CREATE INDEX [BB]ON [VoterMaster](  [BoothID] ASC,   [VoterSrNo] ASC);" +
                    "CREATE INDEX [Boothwise] ON [VoterMaster] (  [BoothID] ASC,   [colonyno] ASC,   [VoterSrNo] ASC);" +
                    "CREATE INDEX [A] ON [VoterMaster](  [LocationID],   [BoothID] ASC,   [VoterSrNo] ASC);" +
                    "CREATE INDEX [Vitreridwise] ON [VoterMaster]([VoterID] ASC);";
            // execSQL runs only the first statement of a string, so each index goes on its own.
            for (String index : crtcont.split(";")) {
                // Each statement has its own try, so one failure, such as an index already made on
                // an earlier launch, does not stop the others.
                try {
                    DBManager.db.execSQL(index);
                } catch (Exception ex) {
                    // index may already exist
                }
            }

        } catch (Exception ex) {
            // index may already exist
        }


        // PkgID "2" or "3" hides Parchi, Our Voters and Poll Day; "4" hides Our Voters, Poll Day
        // and Overall; any other value leaves every button visible.
        if (Comman.getPreferences(activity, "PkgID").equalsIgnoreCase("2") || Comman.getPreferences(activity, "PkgID").equalsIgnoreCase("3")) {

            btn_Parchi.setVisibility(View.GONE);
            btn_our_voters.setVisibility(View.GONE);
            btn_pol_day.setVisibility(View.GONE);

        } else if (Comman.getPreferences(activity, "PkgID").equalsIgnoreCase("4")) {
            btn_our_voters.setVisibility(View.GONE);
            btn_pol_day.setVisibility(View.GONE);
            btn_over_all.setVisibility(View.GONE);
        }

        // Sends a plain-text message with a store link through any app that accepts ACTION_SEND.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "Hello check out Janmat Sangrah app at: https://play.google.com/store/apps/details?id=com.calbevia.org.janmatsangrahdesktop&hl=en");
                i.setType("text/plain");
                startActivity(i);
            }
        });

        btn_Parchi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // copy the database file to the app's private files before opening the search screen
                try {
                    // The destination is the app's private files directory, and the source is
                    // resolved under the system data directory.
                    File sd = activity.getFilesDir();
                    File data = Environment.getDataDirectory();
                    FileChannel source = null;
                    FileChannel destination = null;
                    String currentDBPath = "/data/com.calbevia.janmatsangrahdesktop/databases/ElectionDBls";
                    String backupDBPath = "ElectionDBls";
                    File currentDB = new File(data, currentDBPath);
                    File backupDB = new File(sd, backupDBPath);
                    // The copy runs only when the files directory is writable and the source file
                    // exists; otherwise no file is written.
                    if (sd.canWrite()) {
                        if (currentDB.exists()) {
                            source = new FileInputStream(currentDB).getChannel();
                            destination = new FileOutputStream(backupDB).getChannel();
                            // transferFrom starts at position 0 and copies source.size() bytes, so
                            // an existing backup file of the same name is overwritten.
                            destination.transferFrom(source, 0, source.size());
                            source.close();
                            destination.close();
                        }
                    }
                } catch (Exception e) {
                }

                // Search opens whatever happened above, because the catch swallows every copy
                // error; "no" here and "yes" from the search button are the two values passed as
                // "state".
                activity.startActivity(new Intent(activity, Search.class).putExtra("state", "no"));

            }
        });

        btn_voter_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like most buttons below, opens its screen through the Comman helper with the
                // "right" argument.
                Comman.doStartActivityForFinishWithourFinish(activity, VoterList.class, "right");
            }
        });

        btn_Dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comman.doStartActivityForFinishWithourFinish(activity, DashBoard.class, "right");
            }
        });

        btn_our_voters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comman.doStartActivityForFinishWithourFinish(activity, OurVoters.class, "right");
            }
        });

        btn_pol_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comman.doStartActivityForFinishWithourFinish(activity, PollDay.class, "right");
            }
        });

        btn_voter_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Search directly, without the database copy done by the Parchi button.
                activity.startActivity(new Intent(activity, Search.class).putExtra("state", "yes"));
            }
        });

        btn_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comman.doStartActivityForFinishWithourFinish(activity, PushNotification.class, "right");
            }
        });


        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends only this activity; stored preferences are left unchanged.
                activity.finish();
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("test", "btn upload click");
                // Opens the JSON export screen; the click is logged with the tag "test".
                Intent intent = new Intent(MainActivity.this, DataExportToJsonFile.class);
                startActivity(intent);
            }
        });


        btn_setteng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comman.doStartActivityForFinishWithourFinish(activity, Setting.class, "right");
            }
        });

        btn_dataupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comman.doStartActivityForFinishWithourFinish(activity, UploadData.class, "right");
            }
        });

        btn_over_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comman.doStartActivityForFinishWithourFinish(activity, OverallReport.class, "right");
            }
        });


        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MyTestService as a started service, so its work is not tied to this
                // screen staying open.
                Intent intent = new Intent(activity, MyTestService.class);
                startService(intent);
            }
        });

        String querry = "Select * From UserRights order by PageID";
        System.out.println("query.. " + querry);
        DBManager dbManager = new DBManager();
        Cursor allRows = dbManager.loaddbquery(activity, querry);
        Log.e("allrows", "" + allRows);
        // Clearing first keeps a repeated call from adding the same rights twice.
        userrightslist.clear();
        Log.e("list", "coun" + allRows.getCount());

        // Each row becomes one UserRightData holding the PageName and PageID column values as
        // strings.
        while (allRows.moveToNext()) {
            UserRightData userrightdata = new UserRightData();

            userrightdata.setPageName(allRows.getString(allRows.getColumnIndex("PageName")));
            Log.e("list", "" + allRows.getColumnIndex("PageName"));

            userrightdata.setPageID(allRows.getString(allRows.getColumnIndex("PageID")));
            Log.e("list", "" + allRows.getColumnIndex("PageID"));

            userrightslist.add(userrightdata);
        }

        // The loop body runs once and appends a fixed Data Export entry with PageID "4" after the
        // database rows.
        for (int i = 0; i < 1; i++) {
            UserRightData userrightdata = new UserRightData();
            userrightdata.setPageName("Data Export");
            userrightdata.setPageID("4");
            userrightslist.add(userrightdata);

        }

        // Also runs once, adding EXIT with PageID "5" as the final grid entry.
        for (int i = 0; i < 1; i++) {
            UserRightData userrightdata = new UserRightData();
            userrightdata.setPageName("EXIT");
            userrightdata.setPageID("5");
            userrightslist.add(userrightdata);
        }

        // Any exception raised while creating the adapter or attaching the grid is caught and
        // shown as a toast instead.
        try {
            AdapterHome adapter = new AdapterHome(activity, context, userrightslist, icon_list);
            // Two columns, so sixteen entries fill eight rows.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity.getApplicationContext(), 2);
            recycler_view.setLayoutManager(mLayoutManager);
            recycler_view.setItemAnimator(new DefaultItemAnimator());
            recycler_view.setAdapter(adapter);
        } catch (Exception e) {
            Comman.showToast(activity, "No Voter Available");
        }

        String base64 = "Select * From Associate";
        System.out.println("queryfor base64.. " + base64);
        // Reads every Associate row; the loop below overwrites the fields on each pass, so only
        // the last row's values remain.
        Cursor allRow = new DBManager().loaddbquery(activity, base64);
        Log.e("allrowss", "" + allRow);
        Log.e("baselist", "base64" + allRow.getCount());
        while (allRow.moveToNext()) {
            Name = (allRow.getString(allRow.getColumnIndex("Name")));

            imag1 = (allRow.getString(allRow.getColumnIndex("Image1")));

            img2 = (allRow.getString(allRow.getColumnIndex("Image2")));
        }

        // With no Associate rows img2 stays null and the logo is left as the layout set it.
        // Base64.DEFAULT accepts text wrapped over several lines.
        if (img2 != null) {
            byte[] decodedBytess = Base64.decode(img2, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image, which leaves the
            // ImageView showing no bitmap.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedBytess, 0, decodedBytess.length);
            company_logo.setImageBitmap(decodedByte);
        }

    }

    /**
     * Reads the installed versionName first, because GetLatestVersion compares against it when it
     * finishes.
     */
    private void getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersion = pInfo.versionName;

        new GetLatestVersion().execute();
    }

    /**
     * Fetches the store page off the main thread and reports the scraped version back on the main
     * thread.
     */
    private class GetLatestVersion extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                //It retrieves the latest version by scraping the content of current version from play store at runtime
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=com.calbevia.org.sanganer").get();
                // Takes the fourth element carrying that CSS class, then the text under its
                // parent's second child. Any exception, such as a network failure or fewer than
                // four matches, is caught and leaves latestVersion unchanged, which is null on the
                // first run.
                Elements elements = doc.getElementsByClass("BgcNfc");
                Element ele = elements.get(3);

                latestVersion = ele.parent().children().get(1).children().text();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the field, so onPostExecute receives the same value that was stored on the
            // background thread.
            return latestVersion;
        }

        @Override
        protected void onPostExecute(String latestVersion) {

            if (latestVersion != null) {
                // Compares both versions as floats, e.g. current "1.2" against latest "1.3" gives
                // 1.2 < 1.3 and offers the update.
                if (Float.parseFloat(currentVersion) < Float.parseFloat(latestVersion)) {
                    // Showing a dialog on an activity that is already finishing can fail for lack
                    // of a valid window, so the prompt is skipped then.
                    if (!isFinishing()) {
                        showUpdateDialog();
                    }
                }
            }
            super.onPostExecute(latestVersion);
        }
    }

    /**
     * Back cannot dismiss the prompt; Update opens the store page and dismisses it, while Cancel
     * only cancels it.
     */
    private void showUpdateDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("A New Update is Available");

        alertDialogBuilder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.calbevia.org.sanganer")));
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

        alertDialogBuilder.setCancelable(false);

        // show() builds and displays the dialog in one step, and the shared dialog field keeps a
        // reference to it.
        dialog = alertDialogBuilder.show();
    }


    /**
     * Sends one location report per execution to the server chosen in onCreate and parses the
     * reply as a JSON array.
     */
    class LocationTrackingAsynTask extends AsyncTask<Void, Void, Void> {
        QwebService jParser;
        String responseJSON;
        String Result;

        String stutas;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                jParser = new QwebService();

                // Parameters are appended after main_url, which ends in "?", e.g. lat 26.9 and
                // long 75.8 give "Type=LocationTracking&lat=26.9&long=75.8&vid=..." followed by
                // the ward and device ids.
                String data = "Type=LocationTracking" + "&lat=" + latitude + "&long=" + longitude + "&vid=" + Comman.getPreferences(activity, "VolunteeID") + "&citywardid=" + Comman.getPreferences(activity, "CityWardID") + "&deviceid=" + Comman.DeviceID;
                String url = UtilsAddress.main_url + data;

                System.out.println("LocationTracking URL--- " + url);
                responseJSON = QwebService.getResponseText(url);

                System.out.println("getting compass  Response---" + responseJSON);
                // A reply that is not a JSON array throws here and ends up in the catch below,
                // which prints the error and returns.
                JSONArray jsonarray = new JSONArray(responseJSON);

                for (int i = 0; i < jsonarray.length(); i++) {

                    jsonarray.getJSONObject(i);

                }

            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }
}
