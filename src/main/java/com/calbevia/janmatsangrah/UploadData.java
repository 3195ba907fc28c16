/*
 * Syncs a field volunteer's locally recorded data with the server, backs up the local database,
 * and signs the user out when the server asks. Rows flagged IsAPD=1 in VoterMaster,
 * VoterParchiSend, SurveyAns and Complaints count as pending, and their counts decide which
 * buttons show. The upload button runs otherAllData, voteDone, survey, voterparchi and
 * complaintUpload in that order on one worker thread. Each posts a JSON array and sets IsAPD=2 on
 * rows whose matching server entry has Status True. A separate button runs DownloadDataAsynTask,
 * which applies server changes to VoterMaster and starts tasks that rebuild the Survey,
 * SurveyOption, Caste and Complaints tables and merge survey answers. The fields isOut, isActive
 * and isRefresh carry any sign-out demand from the upload methods to the code that clears the
 * stored login preferences and returns to Login.
 */
package com.calbevia.janmatsangrah;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.SurveyListData;
import com.calbevia.janmatsangrah.SetterGetter.UpdateData;
import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the pending counts that setBody computes when the screen opens. The upload thread reads
 * them to decide which upload steps run, and they are only recomputed when the screen is started
 * again.
 */
public class UploadData extends AppCompatActivity {
    private String statuss;
    /**
     * Static handle to the ElectionDBls database, opened in onCreate. The survey-list, caste-list
     * and survey-option tasks write through it, while other steps use DBManager.db or DBManager's
     * query helpers.
     */
    public static SQLiteDatabase db;
    Button btn_dataupload, btn_dataload, btn_refresh, btn_backup, btn_image_pending;
    Activity activity;
    /**
     * Sent as versionCode with the uploads and with the list and update requests. Nothing in this
     * class assigns it after its declaration, so those requests carry -1.
     */
    int versionCode = -1;
    /**
     * Filled on the background thread by DownloadDataAsynTask and applied in its onPostExecute.
     * This class never clears it, so the list grows with each run of that task on the same screen.
     */
    ArrayList<UpdateData> updateDataArrayList = new ArrayList<>();
    ArrayList<SurveyListData> surveyList = new ArrayList<>();
    String url1, url2;
    String skey = "";
    String Isactive, output;
    /**
     * Text forms of the pending counts. The check that shows the refresh and backup buttons
     * compares them with "0".
     */
    String cnt, parchicnt, surveycnt, cpmcount;
    Button btn_dataload_survey, btn_dataload_parchi;
    /**
     * totalcnt is the sum of the four pending counts, added up once in setBody. With 3 pending
     * voters, 0 slips, 2 surveyed voters and 1 complaint it is 6.
     */
    int totcnt, parchitotcnt, totalcnt, surveytotcnt, compCount;
    TextView tv_total_parchi_panding, tv_last_parchi_update_date, tv_total_survey_panding, tv_last_survey_update_date;
    String VolunteeID;
    TextView tv_last_update_date, tv_total_panding;
    private String date = "";
    LinearLayout ll_survey_panding, ll_parchi_panding, lllast_survey_update, lllast_parchi_update;
    /**
     * isOut becomes 1 when any upload reply entry lacks Status True. isActive then records whether
     * that entry's Isactive was "0". The UI-thread code after the upload reads both to choose how
     * to sign out.
     */
    private int RefreshApp, isOut, isActive;
    private String Result;


    /**
     * Formats the current moment with the default locale's SimpleDateFormat. The backup task calls
     * it with "MM-dd-yyyy" to fill the lastDate preference.
     */
    public static String getToday(String format) {
        Date date = new Date();
        return new SimpleDateFormat(format).format(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;

        // This is the same database file that GetDataBackupAsynTask later finds through
        // getDatabasePath and zips.
        db = activity.openOrCreateDatabase("ElectionDBls", Context.MODE_PRIVATE, null);

        setBody();
    }


    /**
     * Wires the views, computes the pending counts and hides sections and buttons based on them.
     * Every click handler is attached here, so it must run after setContentView.
     */
    private void setBody() {

        // Read once here. voteDone, voterparchi and survey put this cached value in their URLs,
        // while otherAllData and complaintUpload read the preference again.
        VolunteeID = Comman.getPreferences(activity, "VolunteeID");
        tv_total_parchi_panding = (TextView) findViewById(R.id.tv_total_parchi_panding);
        tv_last_parchi_update_date = (TextView) findViewById(R.id.tv_last_parchi_update_date);
        tv_total_survey_panding = (TextView) findViewById(R.id.tv_total_survey_panding);
        tv_last_survey_update_date = (TextView) findViewById(R.id.tv_last_survey_update_date);
        tv_last_update_date = (TextView) findViewById(R.id.tv_last_update_date);
        btn_dataload = (Button) findViewById(R.id.btn_dataload);
        btn_dataupload = (Button) findViewById(R.id.btn_dataupload);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_backup = (Button) findViewById(R.id.btn_backup);
        btn_image_pending = (Button) findViewById(R.id.btn_image_pending);
        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(Comman.getPreferences(activity, "cityname"));

        ll_survey_panding = (LinearLayout) findViewById(R.id.ll_survey_panding);
        lllast_survey_update = (LinearLayout) findViewById(R.id.lllast_survey_update);
        ll_parchi_panding = (LinearLayout) findViewById(R.id.ll_parchi_panding);
        lllast_parchi_update = (LinearLayout) findViewById(R.id.lllast_parchi_update);
        btn_dataload_survey = (Button) findViewById(R.id.btn_dataload_survey);
        btn_dataload_parchi = (Button) findViewById(R.id.btn_dataload_parchi);

        String PkgID = Comman.getPreferences(activity, "PkgID");
        // For PkgID "2" or "3" all survey and slip sections and their buttons are hidden. The
        // totals below still include those tables.
        if (PkgID.equalsIgnoreCase("2") || PkgID.equalsIgnoreCase("3")) {
            lllast_survey_update.setVisibility(View.GONE);
            ll_survey_panding.setVisibility(View.GONE);
            ll_parchi_panding.setVisibility(View.GONE);
            lllast_parchi_update.setVisibility(View.GONE);
            btn_dataload_survey.setVisibility(View.GONE);
            btn_dataload_parchi.setVisibility(View.GONE);
        }

        // A stored value of "0" is shown as never updated. Any other value is shown as it is, and
        // the upload methods write a formatted date-time here.
        if (Comman.getPreferences(activity, "lastdat").equals("0")) {
            tv_last_update_date.setText("No data update ever ");
        } else {
            tv_last_update_date.setText(Comman.getPreferences(activity, "lastdat").toString());
        }

        if (Comman.getPreferences(activity, "survey_lastdat").equals("0")) {
            tv_last_survey_update_date.setText("No data update ever ");
        } else {
            tv_last_survey_update_date.setText(Comman.getPreferences(activity, "survey_lastdat").toString());
        }

        if (Comman.getPreferences(activity, "parchi_lastdat").equals("0")) {
            tv_last_parchi_update_date.setText("No data update ever ");
        } else {
            tv_last_parchi_update_date.setText(Comman.getPreferences(activity, "parchi_lastdat").toString());
        }


        tv_total_panding = (TextView) findViewById(R.id.tv_total_panding);

        DBManager manager = new DBManager();
        Cursor data = manager.loaddbquery(activity, "Select * from VoterMaster where IsAPD=1");
        totcnt = data.getCount();
        // totalcnt is an instance field starting at 0, and setBody runs once per screen, so these
        // += steps give a plain sum.
        totalcnt += data.getCount();


        cnt = String.valueOf(totcnt);


        Cursor parchidata = manager.loaddbquery(activity, "Select * from VoterParchiSend where IsAPD=1");
        // If reading this count throws, parchitotcnt stays 0, the slip count is left out of
        // totalcnt, and the slip upload step is skipped.
        try {
            parchitotcnt = parchidata.getCount();
            totalcnt += parchidata.getCount();
        } catch (Exception e) {

        }

        parchicnt = String.valueOf(parchitotcnt);
        tv_total_parchi_panding.setText(parchicnt);

        if (parchicnt.equals("0")) {
            btn_dataload_parchi.setVisibility(View.GONE);
        }


        // Counts distinct voter-and-booth pairs, not answer rows. A voter in booth 12 who answered
        // three surveys counts as 1, while survey() later sends all three answer rows.
        Cursor surveydata = manager.loaddbquery(activity, "Select DISTINCT  VoterSno,BoothId from  SurveyAns where IsAPD=1");
        surveytotcnt = surveydata.getCount();
        totalcnt += surveydata.getCount();


        surveycnt = String.valueOf(surveytotcnt);
        tv_total_survey_panding.setText(surveycnt);

        if (surveycnt.equals("0")) {
            btn_dataload_survey.setVisibility(View.GONE);
        }

        Cursor cmpdata = manager.loaddbquery(activity, "Select * from  Complaints where IsAPD=1");
        compCount = cmpdata.getCount();
        cpmcount = String.valueOf(compCount);
        totalcnt += cmpdata.getCount();


        // With nothing pending the upload button is hidden, which also means its progress dialog
        // and thread never run with a zero total.
        if (totalcnt == 0) {
            btn_dataload.setVisibility(View.GONE);
        }

        String totCount = String.valueOf(totalcnt);
        tv_total_panding.setText(totCount);


        btn_dataupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the button's name, this starts DownloadDataAsynTask, which pulls server
                // changes into VoterMaster and the lookup tables. Without a connection it shows
                // only a toast.
                boolean internet = CheckInternetConection.isInternetConnection(getApplicationContext());
                if (internet) {
                    new DownloadDataAsynTask().execute();
                } else {
                    Comman.showToast(activity, "No Internet Connection");
                }
            }
        });


        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On OK this stops MyTestService, resets six stored preferences to "0" and opens
                // Login in a fresh task. No table is changed here.
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setTitle("Janmat Sangrah");
                bld.setMessage("Are you sure to Delete All Data And Logout");
                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        stopService(new Intent(activity, MyTestService.class));

                        Comman.SetPreferences(activity, "Pin", "0");
                        Comman.SetPreferences(activity, "firsttime", "0");
                        Comman.SetPreferences(activity, "DataDawnload", "0");
                        Comman.SetPreferences(activity, "VolunteeID", "0");
                        Comman.SetPreferences(activity, "VolunteeCode", "0");
                        Comman.SetPreferences(activity, "CityWardID", "0");

                        Intent aIntent = new Intent();

                        aIntent.setClass(activity, Login.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing
                        // back on Login cannot return to this screen.
                        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(aIntent);
                        activity.finish();
                        dialog.cancel();
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();

                bld.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            if (event.getAction() != KeyEvent.ACTION_UP || event.isCanceled())
                                return false;
                            arg0.cancel();
                            return true;
                        }
                        return false;
                    }
                });

            }
        });

        btn_image_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens PendingImageUpload without finishing this screen.
                Comman.doStartActivityForFinishWithourFinish(activity, PendingImageUpload.class, "right");
            }
        });


        btn_dataload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog shows while the thread below posts the pending rows (the uploads sleep
                // and wait on the network); the rest runs on the UI thread once they are done.
                final ProgressDialog progressDialog = new ProgressDialog(activity);

                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                // The upload button is hidden when totalcnt is 0, so in practice the dialog shows
                // whenever this handler runs.
                if (totalcnt != 0) {
                    progressDialog.show();
                }
                final Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // The uploads' new DBManager() is an Activity, whose Handler needs a Looper here.
                        Looper.prepare();
                        // Each step runs only if its count from setBody was nonzero. The steps
                        // query their tables again, so rows added after the screen opened go out
                        // only when their table already had pending rows at that time.
                        if (totalcnt != 0) {
                            if (totcnt != 0) {
                                // VoterMaster rows with IsAPD=1 go first, then voteDone sends rows
                                // with IsapdIsVoted=1. Both steps are tied to totcnt, so voted
                                // flags are sent only when some voter row had IsAPD=1.
                                otherAllData();
                                voteDone();
                            }
                            if (surveytotcnt != 0) {
                                survey();
                            }

                            if (parchitotcnt != 0) {
                                voterparchi();
                            }


                            if (compCount != 0) {
                                complaintUpload();
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // isOut was set by an upload reply whose Status was not True. The
                                // two branches differ only in the firsttime and DataDawnload
                                // values they store before returning to Login.
                                if (isOut == 1) {
                                    if (isActive == 0) {
                                        stopService(new Intent(activity, MyTestService.class));

                                        Comman.SetPreferences(activity, "Pin", "0");
                                        // When the server reported Isactive "0", firsttime becomes
                                        // "1" and DataDawnload keeps the text "DataDawnload". The
                                        // other branch sets both to "0".
                                        Comman.SetPreferences(activity, "firsttime", "1");
                                        Comman.SetPreferences(activity, "DataDawnload", "DataDawnload");
                                        Comman.SetPreferences(activity, "VolunteeID", "0");
                                        Comman.SetPreferences(activity, "VolunteeCode", "0");
                                        Comman.SetPreferences(activity, "CityWardID", "0");


                                        Intent aIntent = new Intent();

                                        aIntent.setClass(activity, Login.class);
                                        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activity.startActivity(aIntent);
                                        activity.finish();
                                    } else {
                                        stopService(new Intent(activity, MyTestService.class));

                                        Comman.SetPreferences(activity, "Pin", "0");
                                        Comman.SetPreferences(activity, "firsttime", "0");
                                        Comman.SetPreferences(activity, "DataDawnload", "0");
                                        Comman.SetPreferences(activity, "VolunteeID", "0");
                                        Comman.SetPreferences(activity, "VolunteeCode", "0");
                                        Comman.SetPreferences(activity, "CityWardID", "0");


                                        Intent aIntent = new Intent();

                                        aIntent.setClass(getApplicationContext(), Login.class);
                                        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activity.startActivity(aIntent);
                                        activity.finish();
                                    }
                                    // Ends the whole process right after Login is started. When
                                    // isOut is 1, the result dialog below is never reached.
                                    Process.killProcess(Process.myPid());

                                }


                                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                                bld.setTitle("Janmat Sangrah");
                                // Rows still pending were not sent: the network failed or the service did not take them.
                                String pending = new DBManager().getinfo(activity, "Select (Select count(*) from VoterMaster where IsAPD=1 or IsapdIsVoted=1) + (Select count(*) from VoterParchiSend where IsAPD=1)"
                                        + " + (Select count(*) from SurveyAns where IsAPD=1) + (Select count(*) from Complaints where IsAPD=1)");
                                // The pending count here includes IsapdIsVoted=1 rows. One unsent
                                // survey answer gives 0+0+1+0 = 1, which shows the retry message.
                                bld.setMessage(pending.equals("0") ? " Successfully Update" : "Update not complete, please try again");
                                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent aIntent = new Intent();

                                        // Restarting this screen makes setBody recount the pending
                                        // rows, so the totals and button visibility reflect what
                                        // was just sent.
                                        aIntent.setClass(activity, UploadData.class);
                                        activity.startActivity(aIntent);
                                        activity.finish();
                                        dialog.cancel();
                                    }
                                }).show();

                                bld.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                                            if (event.getAction() != KeyEvent.ACTION_UP || event.isCanceled())
                                                return false;
                                            arg0.cancel();
                                            return true;
                                        }
                                        return false;
                                    }
                                });


                            }
                        });
                    }
                };
                thread.start();

            }
        });

        btn_dataload_parchi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the slip upload directly on the UI thread, including its one-second sleep
                // and the network post. Because hide posts its work to the UI queue, the button
                // disappears only after the method returns.
                voterparchi();
            }
        });

        btn_dataload_survey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs survey() on the UI thread, just like the slip button above. The permissive
                // StrictMode policy set inside survey() is what allows its network call on this
                // thread.
                survey();
            }
        });


        // Sign-out and backup are offered only when all four pending counts are zero, so neither
        // happens while local changes are unsent.
        if (cnt.equals("0") && surveycnt.equals("0") && parchicnt.equals("0") && cpmcount.equals("0")) {
            btn_refresh.setVisibility(View.VISIBLE);
            btn_backup.setVisibility(View.VISIBLE);
        }

        String BackupDate = Comman.getPreferences(getApplicationContext(), "BackupDate");
        // The stored value "0" means no backup has been recorded. Otherwise the label shows the
        // timestamp the backup task saved, in the form dd MMM yyyy HH:mm:ss.
        if (BackupDate.equalsIgnoreCase("0")) {
            btn_backup.setText("Data Backup (No Data Backup Ever)");
        } else {
            btn_backup.setText("Data Backup  (Last Backup on " + Comman.getPreferences(getApplicationContext(), "BackupDate") + ")");
        }


        btn_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When a storage permission is missing, checkPermissions requests it and returns
                // false, so the user has to tap again after granting it.
                if (checkPermissions()) {
                    new GetDataBackupAsynTask().execute();
                }
            }
        });


    }

    /**
     * Confirms a finished backup. Its OK button calls onBackPressed, which closes this screen with
     * RESULT_CANCELED.
     */
    private void success() {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setTitle(getString(R.string.app_name));
        bld.setMessage("Successfully Database Extract");
        bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
                dialog.cancel();
            }
        }).show();
        bld.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() != KeyEvent.ACTION_UP || event.isCanceled())
                        return false;
                    arg0.cancel();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Posts the voted flag of every VoterMaster row with IsapdIsVoted=1. It runs on the upload
     * thread, after otherAllData.
     */
    private void voteDone() {

        boolean internet = CheckInternetConection.isInternetConnection(getApplicationContext());
        if (internet) {

            hide(btn_dataload);
            DBManager manager = new DBManager();
            // The query already filters on IsapdIsVoted=1, so the check inside the loop passes for
            // every row it returns.
            Cursor data = manager.loaddbquery(activity, "Select * from VoterMaster where IsapdIsVoted=1");
            int count = data.getCount();
            JSONArray jsonarray = new JSONArray();

            while (data.moveToNext()) {

                String s = data.getString(data.getColumnIndex("IsapdIsVoted"));
                if (data.getString(data.getColumnIndex("IsapdIsVoted")) != null && data.getString(data.getColumnIndex("IsapdIsVoted")).equalsIgnoreCase("1")) {
                    JSONObject jsonObject = new JSONObject();


                    try {
                        jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothID")));
                        jsonObject.put("VoterSrNo", data.getString(data.getColumnIndex("VoterSrNo")));
                        jsonObject.put("IsVoted", data.getString(data.getColumnIndex("IsVoted")));
                        // Sent as a number here, while otherAllData sends the fixed text "1" under
                        // the same key.
                        jsonObject.put("versionCode", versionCode);

                        jsonarray.put(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // The target is chosen by the Type value. The volunteer and ward ids travel in the
            // query string, and the rows go in the posted body.
            url1 = UtilsAddress.main_url + "Type=uploaddatavoterisvotednew&vid=" + VolunteeID + "&citywardid=" + Comman.getPreferences(activity, "CityWardID");
            System.out.println("url...uploaddatavoter1 " + url1);

            System.out.println("jsonArray...uploaddatavoter1 " + jsonarray);

            // The connection is checked again just before posting, because building the array can
            // take time. Without a connection only a toast is shown.
            internet = CheckInternetConection.isInternetConnection(getApplicationContext());
            if (internet) {

                try {
                    Thread.sleep(1000);
                    // A permit-all thread policy allows network access on whichever thread calls
                    // this method, including the UI thread when a button calls it directly.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    System.out.println("url....final" + url1);

                    String responseJSON = QwebService.getResponseTextpostSurvey(url1, jsonarray);

                    System.out.println("responseJSON...." + responseJSON);

                    // A reply that is not a JSON array throws here. The catch below logs it, no
                    // rows are marked, and they stay pending for the next attempt.
                    JSONArray jarry = new JSONArray(responseJSON);

                    for (int j = 0; j < jarry.length(); j++) {


                        JSONObject jobj = jarry.getJSONObject(j);

                        String voterstatuss = jobj.getString("Status");
                        Isactive = jobj.getString("Isactive");
                        // A missing or non-numeric RefreshApp throws. Entries after that point are
                        // skipped, and their rows keep IsAPD=1.
                        RefreshApp = Integer.parseInt(jobj.getString("RefreshApp"));
                        if (RefreshApp == 1) {
                            isRefresh = 1;
                        }
                        if (voterstatuss.equalsIgnoreCase("True")) {
                            JSONArray jsonarray2 = new JSONArray();
                            // sqlLiteral quotes each echoed key, so only the row matching both
                            // VoterSrNo and BoothID is marked sent, and its voted flag is cleared.
                            manager.ExecQuery(activity, "update VoterMaster set IsAPD=2,IsapdIsVoted=0 where VoterSrno = " + sqlLiteral(jobj.getString("VoterSrNo")) + " and BoothID=" + sqlLiteral(jobj.getString("BoothID")));
                        } else {
                            // Any entry not reporting True marks the whole upload for sign-out.
                            // isActive keeps the Isactive value of the last such entry.
                            isOut = 1;
                            if (Isactive.equals("0")) {
                                isActive = 0;
                            } else {
                                isActive = 1;
                            }

                        }

                    }

                    // isRefresh is never reset in this class. Once any upload reply sets
                    // RefreshApp to 1, every later upload method on this screen also signs out and
                    // ends the process.
                    if (isRefresh == 1) {
                        stopService(new Intent(activity, MyTestService.class));

                        Comman.SetPreferences(activity, "Pin", "0");
                        Comman.SetPreferences(activity, "firsttime", "0");
                        Comman.SetPreferences(activity, "DataDawnload", "0");
                        Comman.SetPreferences(activity, "VolunteeID", "0");
                        Comman.SetPreferences(activity, "VolunteeCode", "0");
                        Comman.SetPreferences(activity, "CityWardID", "0");


                        Intent aIntent = new Intent();

                        aIntent.setClass(getApplicationContext(), Login.class);
                        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(aIntent);
                        activity.finish();
                        // Ends the process from the upload thread, so the remaining upload steps
                        // and the result dialog do not run.
                        Process.killProcess(Process.myPid());
                    }
                } catch (Exception e) {
                    System.out.println("error..1" + e);
                    e.printStackTrace();
                }

            } else {
                noInternet();
            }


            // lastdat is stamped whenever a connection existed at the start, even if the post or
            // its parsing failed.
            String date = DateFormat.getDateTimeInstance().format(new Date());
            Comman.SetPreferences(activity, "lastdat", date);
        } else {
            noInternet();
        }
    }

    /**
     * Posts every VoterMaster row with IsAPD=1, including its profile fields, and marks each row
     * the server accepts with IsAPD=2.
     */
    private void otherAllData() {

        boolean internet = CheckInternetConection.isInternetConnection(getApplicationContext());
        if (internet) {
            String deviceid = Comman.getPreferences(activity, "clientkey");
            String token = Comman.getPreferences(activity, "Token");


            hide(btn_dataload);
            DBManager manager = new DBManager();
            // Reads all pending voters at once. The whole set goes out in a single posted array.
            Cursor data = manager.loaddbquery(activity, "Select * from VoterMaster where IsAPD=1");
            int count = data.getCount();
            JSONArray jsonarray = new JSONArray();

            while (data.moveToNext()) {


                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothID")));
                    jsonObject.put("VoterSrNo", data.getString(data.getColumnIndex("VoterSrNo")));
                    // Column names differ from JSON keys here. MobileNumber is sent as mobile and
                    // CasteID as caste.
                    jsonObject.put("mobile", data.getString(data.getColumnIndex("MobileNumber")));
                    jsonObject.put("caste", data.getString(data.getColumnIndex("CasteID")));
                    jsonObject.put("Age", data.getString(data.getColumnIndex("Age")));
                    jsonObject.put("DesignationID", data.getString(data.getColumnIndex("DesignationID")));
                    // A NULL in InfluenceID, DOB, DOA or Status is sent as empty text.
                    jsonObject.put("Influencer", Objects.toString(data.getString(data.getColumnIndex("InfluenceID")), "").replace(",", "_"));
                    jsonObject.put("DOB", Objects.toString(data.getString(data.getColumnIndex("DOB")), "").replace("/", "_"));
                    jsonObject.put("DOA", Objects.toString(data.getString(data.getColumnIndex("DOA")), "").replace("/", "_"));
                    // versionCode and IsVoted are fixed texts in this upload. Voted flags travel
                    // separately through voteDone.
                    jsonObject.put("versionCode", "1");
                    jsonObject.put("IsVoted", "0");
                    // Percent signs are removed from the status text. A stored "45%" would be sent
                    // as "45".
                    jsonObject.put("status", Objects.toString(data.getString(data.getColumnIndex("Status")), "").replace("%", ""));

                    jsonarray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Reads VolunteeID and CityWardID from the preferences again rather than using the
            // cached VolunteeID field.
            url1 = UtilsAddress.main_url + "Type=uploaddatavoternew&vid=" + Comman.getPreferences(getApplicationContext(), "VolunteeID") + "&citywardid=" + Comman.getPreferences(getApplicationContext(), "CityWardID");

            System.out.println("url...uploaddatavoter2 " + url1);

            System.out.println("url...voterJsonArray " + jsonarray);

            internet = CheckInternetConection.isInternetConnection(getApplicationContext());
            if (internet) {
                try {
                    Thread.sleep(1000);


                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                    // Unlike the other voter posts, this one goes through getResponseTextpostnew
                    // with the skey field.
                    String responseJSON = QwebService.getResponseTextpostnew(url1, skey, jsonarray);

                    System.out.println("responseJSON...." + responseJSON);

                    JSONArray jarry = new JSONArray(responseJSON);

                    for (int j = 0; j < jarry.length(); j++) {


                        JSONObject jobj = jarry.getJSONObject(j);

                        String voterstatuss = jobj.getString("Status");
                        Isactive = jobj.getString("Isactive");
                        Result = jobj.getString("Result");
                        RefreshApp = Integer.parseInt(jobj.getString("RefreshApp"));
                        if (RefreshApp == 1) {
                            isRefresh = 1;
                        }
                        if (voterstatuss.equalsIgnoreCase("True")) {
                            JSONArray jsonarray2 = new JSONArray();
                            // Only IsAPD changes here. IsapdIsVoted is left for voteDone, which
                            // runs next.
                            manager.ExecQuery(activity, "update VoterMaster set IsAPD=2 where VoterSrno = " + sqlLiteral(jobj.getString("VoterSrNo")) + " and BoothID=" + sqlLiteral(jobj.getString("BoothID")));
                        } else {
                            isOut = 1;
                            if (Isactive.equals("0")) {
                                isActive = 0;
                            } else {
                                isActive = 1;
                            }

                        }
                    }

                    if (isRefresh == 1) {
                        stopService(new Intent(activity, MyTestService.class));

                        Comman.SetPreferences(activity, "Pin", "0");
                        Comman.SetPreferences(activity, "firsttime", "0");
                        Comman.SetPreferences(activity, "DataDawnload", "0");
                        Comman.SetPreferences(activity, "VolunteeID", "0");
                        Comman.SetPreferences(activity, "VolunteeCode", "0");
                        Comman.SetPreferences(activity, "CityWardID", "0");


                        Intent aIntent = new Intent();

                        aIntent.setClass(getApplicationContext(), Login.class);
                        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(aIntent);
                        activity.finish();
                        Process.killProcess(Process.myPid());
                    }

                } catch (Exception e) {
                    System.out.println("error..1" + e);
                    e.printStackTrace();
                }
            } else {
                noInternet();
            }

            // Stamps the same lastdat preference that voteDone and complaintUpload also overwrite.
            String date = DateFormat.getDateTimeInstance().format(new Date());
            Comman.SetPreferences(activity, "lastdat", date);
        } else {
            noInternet();
        }
    }

    /**
     * Posts the pending VoterParchiSend rows and marks accepted ones as sent. It runs on the
     * upload thread or, through its own button, on the UI thread.
     */
    private void voterparchi() {
        boolean internet = CheckInternetConection.isInternetConnection(getApplicationContext());
        if (internet) {
            hide(btn_dataload_parchi);
            DBManager manager = new DBManager();
            JSONArray jsonarray = new JSONArray();
            Cursor data = manager.loaddbquery(activity, "Select * from  VoterParchiSend where IsAPD=1");
            System.out.println("data.." + data);
            // Updates the shared count to the rows now pending. The upload thread read its earlier
            // value to decide whether to call this method.
            parchitotcnt = data.getCount();
            while (data.moveToNext()) {

                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothID")));
                    // Slashes in VoterID are sent as underscores, so "AB/12" is posted as "AB_12".
                    // The reply handling below turns underscores back into slashes to find the
                    // row.
                    jsonObject.put("VoterID", data.getString(data.getColumnIndex("VoterID")).replace("/", "_"));
                    jsonObject.put("srno", data.getString(data.getColumnIndex("VoterSrNo")));
                    jsonObject.put("mobileno", data.getString(data.getColumnIndex("MobileNumber")));
                    // Every row is posted with voterparchisend set to "no".
                    jsonObject.put("voterparchisend", "no");
                    jsonObject.put("versionCode", versionCode);

                    jsonarray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            url2 = UtilsAddress.main_url + "Type=SendSMSnew&vid=" + VolunteeID + "&citywardid=" + Comman.getPreferences(activity, "CityWardID");
            System.out.println("url...2 " + url2);

            System.out.println("voterJsonArray " + jsonarray);

            internet = CheckInternetConection.isInternetConnection(getApplicationContext());
            if (internet) {
                try {
                    Thread.sleep(1000);
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    QwebService jParser = new QwebService();
                    System.out.println("url....final" + url2);

                    // Uses the same posting helper as voteDone and survey.
                    String responseJSON = QwebService.getResponseTextpostSurvey(url2, jsonarray);

                    System.out.println("responseJSON...." + responseJSON);

                    JSONArray jarry = new JSONArray(responseJSON);

                    for (int i = 0; i < jarry.length(); i++) {


                        JSONObject jobj = jarry.getJSONObject(i);

                        String otpstatus = jobj.getString("Status");
                        Isactive = jobj.getString("Isactive");
                        Result = jobj.getString("Result");
                        RefreshApp = Integer.parseInt(jobj.getString("RefreshApp"));
                        if (RefreshApp == 1) {
                            isRefresh = 1;
                        }
                        if (otpstatus.equalsIgnoreCase("True")) {

                            JSONArray jsonarray2 = new JSONArray();
                            // The row is matched on VoterID, MobileNumber and VoterSrNo from the
                            // reply, each quoted by sqlLiteral. If the echoed values differ from
                            // the stored ones, nothing is updated and the row stays pending.
                            manager.ExecQuery(activity, "update VoterParchiSend set IsAPD=2 where VoterID = " + sqlLiteral(jobj.getString("VoterID").replace("_", "/")) + " and MobileNumber=" + sqlLiteral(jobj.getString("mobileno")) + " and VoterSrNo=" + sqlLiteral(jobj.getString("srno")));
                        } else {
                            isOut = 1;
                            if (Isactive.equals("0")) {
                                isActive = 0;
                            } else {
                                isActive = 1;
                            }
                        }
                    }


                } catch (Exception e) {
                    System.out.println("error..1" + e);
                    e.printStackTrace();
                }
            } else {
                noInternet();
            }

            String date = DateFormat.getDateTimeInstance().format(new Date());
            // Stamps parchi_lastdat, the value setBody shows as the last slip update.
            Comman.SetPreferences(activity, "parchi_lastdat", date);
        } else {
            noInternet();
        }
    }

    /**
     * Posts each pending SurveyAns row as its own array entry, one per answered survey, and marks
     * the accepted answers sent.
     */
    private void survey() {
        boolean internet = CheckInternetConection.isInternetConnection(getApplicationContext());
        if (internet) {
            hide(btn_dataload_survey);
            DBManager manager = new DBManager();
            JSONArray jsonarray = new JSONArray();
            Cursor data = manager.loaddbquery(activity, "Select * from  SurveyAns where IsAPD=1");
            System.out.println("data.." + data);
            // Replaces the distinct-voter count from setBody with the raw number of pending answer
            // rows.
            surveytotcnt = data.getCount();
            while (data.moveToNext()) {
                try {
                    // SurveyId,VoterSno,Ans,IsAPD,BoothId

                    JSONObject jsonObject = new JSONObject();

                    // The table's BoothId and VoterSno columns are sent under the keys BoothID and
                    // VoterSrNo. The reply handling reads those same keys back.
                    jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothId")));
                    jsonObject.put("VoterSrNo", data.getString(data.getColumnIndex("VoterSno")));
                    jsonObject.put("SurveyId", data.getString(data.getColumnIndex("SurveyId")));
                    jsonObject.put("ans", data.getString(data.getColumnIndex("Ans")));
                    jsonObject.put("versionCode", versionCode);
                    jsonarray.put(jsonObject);
                    Log.d("NEW_jsonObject_Survey", jsonarray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Type=uploadcmpnew is the survey-answer endpoint used here. This URL also carries
            // versionCode in the query string.
            url2 = UtilsAddress.main_url + "Type=uploadcmpnew&vid=" + VolunteeID + "&citywardid=" + Comman.getPreferences(activity, "CityWardID") + "&versionCode=" + versionCode;
            System.out.println("url...2 " + url2);
            internet = CheckInternetConection.isInternetConnection(getApplicationContext());
            if (internet) {
                try {
                    Thread.sleep(1000);

                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    QwebService jParser = new QwebService();
                    System.out.println("url....final" + url2);
                    // This reply is handled without RefreshApp or Result. Only Status and Isactive
                    // are read.
                    String responseJSON = QwebService.getResponseTextpostSurvey(url2, jsonarray);
                    System.out.println("responseJSON...." + responseJSON);

                    System.out.println("responseJSON...." + responseJSON);

                    JSONArray jarry = new JSONArray(responseJSON);

                    for (int j = 0; j < jarry.length(); j++) {


                        JSONObject jobj = jarry.getJSONObject(j);

                        // An entry without Isactive throws here. The rest of the reply is then
                        // skipped and those answers stay pending.
                        String voterstatuss = jobj.getString("Status");
                        Isactive = jobj.getString("Isactive");
                        if (voterstatuss.equalsIgnoreCase("True")) {
                            JSONArray jsonarray2 = new JSONArray();
                            // The server echoes the accepted answer's survey too: only that answer is marked sent.
                            DBManager.db.execSQL("update SurveyAns set IsAPD=2 where VoterSno = ? and BoothId = ? and SurveyId = ?", new Object[]{jobj.getString("VoterSrNo"), jobj.getString("BoothID"), jobj.getString("SurveyId")});
                        } else {
                            isOut = 1;
                            if (Isactive.equals("0")) {
                                isActive = 0;
                            } else {
                                isActive = 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("error..1" + e);
                    e.printStackTrace();
                }
            } else {
                noInternet();
            }
            String date = DateFormat.getDateTimeInstance().format(new Date());
            // Stamps survey_lastdat, the value setBody shows as the last survey update.
            Comman.SetPreferences(activity, "survey_lastdat", date);
        } else {
            noInternet();
        }
    }

    /**
     * Set to 1 by otherAllData or voteDone when a reply has RefreshApp 1. Those methods then sign
     * out at once.
     */
    private int isRefresh = 0;

    /**
     * Android's sqlEscapeString wraps the value in single quotes and doubles any quote inside it,
     * so O'Neil becomes 'O''Neil'. This keeps echoed server text from breaking the built SQL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(value);
    }

    /** The uploads also run on the upload button's thread; views and toasts belong to the UI thread. */
    private void hide(final View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the toast to the UI thread, because the upload methods that call this may run on the
     * worker thread.
     */
    private void noInternet() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Comman.showToast(activity, "No Internet Connection");
            }
        });
    }

    /**
     * Posts pending complaints and marks the accepted ones sent. If the second connection check
     * fails, nothing is posted and no toast is shown.
     */
    private void complaintUpload() {

        boolean internet = CheckInternetConection.isInternetConnection(getApplicationContext());
        if (internet) {
            JSONArray jsonarray = new JSONArray();

            DBManager manager = new DBManager();
            // Uses DBManager's loaddbquerywithContaxt, whereas the other uploads use loaddbquery.
            Cursor data = manager.loaddbquerywithContaxt(activity, "Select * from Complaints where IsAPD=1");
            int count = data.getCount();

            String shakatiname = Comman.getPreferences(getApplicationContext(), "Remark");
            while (data.moveToNext()) {

                String s = data.getString(data.getColumnIndex("IsAPD"));
                // The query already limits rows to IsAPD=1, so this check passes for every
                // returned row.
                if (data.getString(data.getColumnIndex("IsAPD")) != null && data.getString(data.getColumnIndex("IsAPD")).equalsIgnoreCase("1")) {
                    try {
                        String remark = data.getString(data.getColumnIndex("Remark"));
                        // Reinterprets the remark's UTF-8 bytes as ISO-8859-1, so each non-ASCII
                        // character becomes several Latin-1 characters. For example, "é" (bytes C3
                        // A9) is sent as "Ã©".
                        String string = new String(remark.getBytes("UTF-8"), "ISO-8859-1");

                        JSONObject jsonObject = new JSONObject();

                        // The ComplaintID column is sent under the key ComplainID, and the reply
                        // handling reads that same key back.
                        jsonObject.put("ComplainID", data.getString(data.getColumnIndex("ComplaintID")));
                        jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothID")));
                        jsonObject.put("VoterID", data.getString(data.getColumnIndex("VoterID")).replace("/", "_"));
                        jsonObject.put("Name", data.getString(data.getColumnIndex("VoterName")));
                        jsonObject.put("ContactNo", data.getString(data.getColumnIndex("VoterContact")));
                        jsonObject.put("Remark", string);
                        jsonObject.put("VoterSrNo", data.getString(data.getColumnIndex("VoterSNo")));
                        jsonObject.put("ondate", data.getString(data.getColumnIndex("OnDate")));
                        jsonObject.put("versionCode", versionCode);
                        jsonarray.put(jsonObject);
                        Log.d("NEW_jsonObject_Survey", jsonarray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }


            // This URL spells its volunteer parameter VID, in upper case, unlike the vid used by
            // the other uploads.
            String complaintSubmit = UtilsAddress.main_url + "Type=SubmitComplaintVoternew&VID=" + Comman.getPreferences(getApplicationContext(), "VolunteeID") +
                    "&citywardid=" + Comman.getPreferences(getApplicationContext(), "CityWardID");
            System.out.println("url...complaintSubmit--- " + complaintSubmit);
            internet = CheckInternetConection.isInternetConnection(getApplicationContext());
            if (internet) {
                try {
                    Thread.sleep(1000);

                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                    System.out.println("url....final" + complaintSubmit);

                    System.out.println("url....final" + complaintSubmit);

                    // Posted through getResponseTextpostnew, the same helper otherAllData uses.
                    String responseJSON = QwebService.getResponseTextpostnew(complaintSubmit, skey, jsonarray);

                    System.out.println("responseJSON...." + responseJSON);

                    JSONArray jarry = new JSONArray(responseJSON);

                    for (int j = 0; j < jarry.length(); j++) {


                        JSONObject jobj = jarry.getJSONObject(j);

                        String voterstatuss = jobj.getString("Status");
                        if (voterstatuss.equalsIgnoreCase("True")) {
                            JSONArray jsonarray2 = new JSONArray();
                            // The server echoes the accepted complaint's type too: only that voter's complaints of that type are marked sent.
                            DBManager.db.execSQL("update Complaints set IsAPD=2 where VoterSNo = ? and BoothID = ? and ComplaintID = ?", new Object[]{jobj.getString("VoterSrNo"), jobj.getString("BoothID"), jobj.getString("ComplainID")});
                        } else {
                            isOut = 1;
                            if (Isactive.equals("0")) {
                                isActive = 0;
                            } else {
                                isActive = 1;
                            }

                        }
                    }

                } catch (Exception e) {
                    System.out.println("error..1" + e);
                    e.printStackTrace();
                }
            }

            // Writes lastdat, so the voter upload's last-update time is replaced by the time of
            // the complaint upload.
            String date = DateFormat.getDateTimeInstance().format(new Date());
            Comman.SetPreferences(activity, "lastdat", date);
        }
    }


    /**
     * Returns RESULT_CANCELED to any caller that started this screen for a result. success() and
     * the toolbar also close the screen through this method.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
        super.onBackPressed();
    }

    /**
     * Every menu item, including the toolbar's home/up arrow, simply closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }

    /**
     * Fetches server-side voter changes (Type=updatedb) in the background. On the UI thread it
     * then either applies them and refreshes the lookup tables, or signs out, depending on the
     * reply.
     */
    class DownloadDataAsynTask extends AsyncTask<Void, Void, Void> {

        String LocationName;
        QwebService jParser;
        String responseJSON;
        private ProgressDialog pDialog;
        String loginStatus;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress graphs before making request
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            // A cancelable dialog can be closed with back, but closing it does not stop the task,
            // and onPostExecute still runs.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();
                String Url = UtilsAddress.main_url + "Type=updatedb&vid=" + Comman.getPreferences(activity, "VolunteeID") +
                        "&citywardid=" + Comman.getPreferences(activity, "CityWardID")+"&versionCode="+versionCode;
                System.out.println("updatedb..." + Url);
                responseJSON = QwebService.getResponseText(Url);

                JSONArray jsonarray = new JSONArray(responseJSON);
                for (int i = 0; i < jsonarray.length(); i++) {
                    UpdateData updateData = new UpdateData();
                    JSONObject json = jsonarray.getJSONObject(i);

                    // These fields are overwritten by each entry, so the last entry's Status,
                    // Result, Isactive and RefreshApp decide what onPostExecute does.
                    loginStatus = json.getString("Status");
                    output = json.getString("Result");
                    Isactive = json.getString("Isactive");
                    // optInt yields 0 when RefreshApp is missing or not a number, which counts as
                    // no refresh request.
                    RefreshApp = json.optInt("RefreshApp");
                    // Only entries whose Status is True are collected. Other entries affect only
                    // the status fields above.
                    if (loginStatus.equalsIgnoreCase("True")) {

                        updateData.setBoothid(json.optString("BoothID"));
                        updateData.setCastid(json.optString("CasteID"));
                        updateData.setIsVoted(json.optString("IsVoted"));
                        updateData.setMobile(json.optString("mobile"));
                        updateData.setStatus(json.optString("Status"));
                        updateData.setPartyStatus(json.optString("Status1"));
                        updateData.setVotersrno(json.optString("VoterSrNo"));
                        updateData.setIsCMP(json.optString("IsCMP"));
                        updateData.setIsVPR(json.optString("IsVPR"));
                        updateData.setIsAPD(json.optString("IsAPD"));
                        updateData.setIsAPPD(json.optString("IsAPPD"));
                        updateData.setDesignationID(json.optString("Designation"));
                        updateData.setInfluenceID(json.optString("Influencer"));
                        updateData.setDOB(json.optString("DOB"));
                        updateData.setDOA(json.optString("DOA"));

                        updateDataArrayList.add(updateData);

                    }

                }
            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();

                pDialog.dismiss();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();

            // A failed request or an empty answer leaves no status: nothing to apply, and no sign-out.
            if (loginStatus == null) {
                return;
            }
            if (loginStatus.equals("True")) {
                // Starts the survey-list, survey-option and complaint tasks. Through its
                // onPostExecute, the survey-list task then leads to the caste list and the survey
                // answers. Tasks started with execute() run one at a time in submission order.
                if (RefreshApp == 0) {
                    new GetSurveyListAsynTask().execute();
                    new GetSurveyOptionListAsynTask().execute();
                    new GetComplaintAsynTask().execute();

                    for (int i = 0; i < updateDataArrayList.size(); i++) {

                        DBManager manager = new DBManager();
                        System.out.println("size.." + i + "1");
                        // Each server row overwrites the local voter matched by VoterSrNo, BoothID
                        // and IsAPPD. IsAPD takes the server's value, and underscores in DOB and
                        // DOA become slashes again, so "01_02_1990" is stored as "01/02/1990".
                        manager.ExecQuerywithContaxt(getApplicationContext(), "Update VoterMaster Set IsAPD=2 ,CasteID=" + sqlLiteral(updateDataArrayList.get(i).getCastid()) + ",Status=" + sqlLiteral(updateDataArrayList.get(i).getPartyStatus()) + ",IsVoted=" + sqlLiteral(updateDataArrayList.get(i).getIsVoted()) + ",IsAPD=" + sqlLiteral(updateDataArrayList.get(i).getIsAPD()) + ",IsCMP=" + sqlLiteral(updateDataArrayList.get(i).getIsCMP()) + ",IsVPR=" + sqlLiteral(updateDataArrayList.get(i).getIsVPR()) + " ,MobileNumber=" + sqlLiteral(updateDataArrayList.get(i).getMobile()) + " ,DOB=" + sqlLiteral(updateDataArrayList.get(i).getDOB().replace("_", "/")) + " ,DOA=" + sqlLiteral(updateDataArrayList.get(i).getDOA().replace("_", "/")) + " ,DesignationID=" + sqlLiteral(updateDataArrayList.get(i).getDesignationID()) + " ,InfluenceID=" + sqlLiteral(updateDataArrayList.get(i).getInfluenceID()) + " where  VoterSrNo=" + sqlLiteral(updateDataArrayList.get(i).getVotersrno()) + " and BoothID=" + sqlLiteral(updateDataArrayList.get(i).getBoothid()) + " and IsAPPD=" + sqlLiteral(updateDataArrayList.get(i).getIsAPPD()));
                    }
                } else {

                    // When RefreshApp is nonzero, this clears the login preferences and opens
                    // Login without applying any update. This screen is not finished here.
                    stopService(new Intent(getApplicationContext(), MyTestService.class));

                    Comman.SetPreferences(activity, "Pin", "0");
                    Comman.SetPreferences(activity, "firsttime", "0");
                    Comman.SetPreferences(activity, "DataDawnload", "0");
                    Comman.SetPreferences(activity, "VolunteeID", "0");
                    Comman.SetPreferences(activity, "VolunteeCode", "0");
                    Comman.SetPreferences(activity, "CityWardID", "0");


                    Intent aIntent = new Intent();

                    aIntent.setClass(activity, Login.class);
                    aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(aIntent);
                }

            } else {
                // A status other than "True" also signs out, but stores firsttime "1" instead of
                // "0".
                stopService(new Intent(getApplicationContext(), MyTestService.class));

                Comman.SetPreferences(activity, "Pin", "0");
                Comman.SetPreferences(activity, "firsttime", "1");
                Comman.SetPreferences(activity, "DataDawnload", "0");
                Comman.SetPreferences(activity, "VolunteeID", "0");
                Comman.SetPreferences(activity, "VolunteeCode", "0");
                Comman.SetPreferences(activity, "CityWardID", "0");


                Intent aIntent = new Intent();

                aIntent.setClass(activity, Login.class);
                aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(aIntent);
            }

        }
    }


    class UploadDataAsynTask extends AsyncTask<Void, Void, Void> {

        String LocationID;
        String LocationName;
        QwebService jParser;
        String responseJSON;
        private ProgressDialog pDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress graphs before making request
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();

                System.out.println("url....final" + url1);

                responseJSON = QwebService.getResponseText(url1);

                System.out.println("responseJSON...." + responseJSON);


            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();

                pDialog.dismiss();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            String date = DateFormat.getDateTimeInstance().format(new Date());
            Comman.SetPreferences(activity, "lastdat", date);
        }
    }

    class UploadSurveyAnsDataAsynTask extends AsyncTask<Void, Void, Void> {

        String LocationID;
        String LocationName;
        QwebService jParser;
        String responseJSON;
        private ProgressDialog pDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress graphs before making request
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();


                responseJSON = QwebService.getResponseText(url2);


            } catch (Exception e) {
                System.out.println("error..2" + e);
                e.printStackTrace();

                pDialog.dismiss();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            String date = DateFormat.getDateTimeInstance().format(new Date());

            Comman.SetPreferences(activity, "survey_lastdat", date);

        }
    }

    /**
     * Zips the database file into a dated archive on external storage and prunes older backups.
     * backedUp tells onPostExecute which message to show.
     */
    class GetDataBackupAsynTask extends AsyncTask<Void, Void, Void> {

        String SurveyId;
        String SurveyName;
        QwebService jParser;
        String responseJSON;
        private ProgressDialog pDialog;
        // Set once the zip is written; a folder that cannot be written or a failed zip leaves it false.
        boolean backedUp;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress graphs before making request
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The backup folder sits under the external storage root and is named after the
                // app's package. A failure to create it is only logged.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + activity.getPackageName());

                try {
                    if (!file.exists()) {
                        if (file.mkdir()) {
                            System.out.println("Directory created");
                        } else {
                            System.out.println("Directory is not created");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String path = file.toString();
                // This stamp becomes both the zip file's name and the BackupDate preference shown
                // on the backup button.
                String Date = new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date());


                // list() returns null if the folder is missing or unreadable. Reading its length
                // then throws, the outer catch handles it, and backedUp stays false.
                String[] s = new File(path).list();

                for (int i = 0; i < s.length; i++) {
                }

                // If the folder cannot be written, nothing is zipped and backedUp stays false, so
                // the failure toast is shown.
                if (file.canWrite()) {

                    // The archive is built from the file behind the database that onCreate opened.
                    String SelectedBDFile = activity.getDatabasePath("ElectionDBls").getPath();

                    ZipArchive zipArchive = new ZipArchive();
                    zipArchive.zip(SelectedBDFile, (file + "/" + Date + ".zip"), "BACKUP_ZIP_PASSWORD");
                    backedUp = true;
                    // lastDate holds only the day in MM-dd-yyyy form, while BackupDate below keeps
                    // the full stamp.
                    date = getToday("MM-dd-yyyy");
                    Comman.SetPreferences(activity, "lastDate", date);


                    Comman.SetPreferences(getApplicationContext(), "BackupDate", Date);

                    // keep only the six newest backups, the new one among them, removing the oldest files
                    try {
                        s = new File(path).list();
                        // Sorting by last-modified time puts the oldest entries first, so the
                        // deletion loop removes from the front. Every entry in the folder counts,
                        // not just zip files.
                        Arrays.sort(s, new Comparator<String>() {
                            @Override
                            public int compare(String a, String b) {
                                return Long.compare(new File(path, a).lastModified(), new File(path, b).lastModified());
                            }
                        });
                        int backupCount = 6;
                        // With eight entries, difff is 2 and s[0] and s[1], the two oldest, are
                        // deleted. With six or fewer, nothing is removed. Errors during pruning
                        // are swallowed and do not undo the backup.
                        if (s.length > backupCount) {
                            int difff = s.length - backupCount;
                            for (int r = 0; r < difff; r++) {
                                File oldFile = new File(path + "/" + s[r + 0]);
                                if (oldFile.exists()) {
                                    if (oldFile.delete()) {
                                        System.out.println("file Deleted :" + path + s[r + 0]);
                                    } else {
                                        System.out.println("file not Deleted :" + path + s[r + 0]);
                                    }
                                } else {
                                    System.out.println("file not exist");
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    pDialog.dismiss();
                }


            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();

                pDialog.dismiss();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            // Runs on the UI thread, so success() can safely show its dialog here.
            if (backedUp) {
                success();
            } else {
                Comman.showToast(activity, "Data Backup failed");
            }
        }
    }

    /**
     * Rebuilds the Survey table from the server's list. When it finishes it starts the caste-list
     * task, so the caste list and survey answers load after it.
     */
    class GetSurveyListAsynTask extends AsyncTask<Void, Void, Void> {

        String SurveyId;
        String SurveyName;
        QwebService jParser;
        String responseJSON;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();

                // The list is requested per ward, with CityWardID read from the preferences.
                String Url = UtilsAddress.main_url + "Type=SurveyList&citywardid=" + Comman.getPreferences(getApplicationContext(), "CityWardID") + "&versionCode=" + versionCode;
                System.out.println("SurveyList " + Url);

                responseJSON = QwebService.getResponseText(Url);

                System.out.println("getting compass  Response---" + responseJSON);
                JSONArray locationArray = new JSONArray(responseJSON);
                // The table is replaced only once the answer reads as a list; a failed request keeps its rows.
                db.execSQL("drop table  IF   EXISTS Survey");

                db.execSQL("CREATE TABLE IF NOT EXISTS Survey(SurveyName VARCHAR,SurveyId INT);");

                for (int i = 0; i < locationArray.length(); i++) {
                    JSONObject json = locationArray.getJSONObject(i);
                    SurveyName = json.optString("SurveyName");
                    SurveyId = json.optString("SurveyId");

                    // Values are bound as arguments, so quotes in survey names cannot break the
                    // insert.
                    db.execSQL("INSERT INTO Survey VALUES(?,?);", new Object[]{SurveyName, SurveyId});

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
            // Starts the next task whether or not this one succeeded.
            new GetCasteListAsynTask().execute();

        }
    }

    /**
     * Fetches the ward's complaint report into a staging table, then replaces the already-sent
     * rows of Complaints with it.
     */
    class GetComplaintAsynTask extends AsyncTask<Void, Void, Void> {

        String ComplantID;
        String VoterSrNo;
        String ComplaintyName;
        String BoothID;
        QwebService jParser;
        String responseJSON;
        String OnDate, Citywardid, VolunteerID;
        private String VoterId, VoterName, VoterContact, Remark, BoothName, VolunteerName;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();

                // TempComplaints mirrors the Complaints columns and adds an autoincrement ID. The
                // copy below uses that ID to keep the server's order.
                DBManager.db.execSQL("CREATE TABLE IF NOT EXISTS TempComplaints(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,BoothID INT,VoterSNo INT,ComplaintID int,Complaint VARCHAR,Citywardid INT,ComplaintType VARCHAR,OnDate VARCHAR ,VoterID VARCHAR,VoterName VARCHAR,Remark VARCHAR,VoterContact VARCHAR,BoothName VARCHAR,VolunteerName VARCHAR,IsAPD INT);");

                String Url = UtilsAddress.main_url + "Type=ComplaintReport&VID=" + Comman.getPreferences(getApplicationContext(), "VolunteeID") +
                        "&citywardid=" + Comman.getPreferences(getApplicationContext(), "CityWardID") + "&versionCode=" + versionCode;
                System.out.println("url....ColonyListVolunteers " + Url);

                responseJSON = QwebService.getResponseText(Url);

                System.out.println("getting compass  Response---" + responseJSON);
                JSONArray locationArray = new JSONArray(responseJSON);

                for (int i = 0; i < locationArray.length(); i++) {
                    JSONObject json = locationArray.getJSONObject(i);
                    // statuss is a field of the outer class. Only entries with Status True are
                    // staged.
                    statuss = json.optString("Status");
                    if (statuss.equalsIgnoreCase("True")) {
                        ComplaintyName = json.optString("Complaint");
                        OnDate = json.optString("OnDate");

                        Citywardid = json.optString("cid");
                        VolunteerID = json.optString("VolunteerID");
                        VoterId = json.optString("VoterID");
                        VoterName = json.optString("VoterName");
                        VoterContact = json.optString("VoterContact");
                        Remark = json.optString("Remarks");
                        BoothName = json.optString("BoothName");
                        VolunteerName = json.optString("VolunteerName");


                        // Booth, voter number, complaint id and type are stored as empty text.
                        // Each row is marked IsAPD '2', so it counts as sent and is never uploaded
                        // again.
                        DBManager.db.execSQL("INSERT INTO TempComplaints (BoothID ,VoterSNo ,ComplaintID ,Complaint ,Citywardid ,ComplaintType ,OnDate  ,VoterID ,VoterName ,Remark ,VoterContact ,BoothName ,VolunteerName ,IsAPD)" +
                                "  VALUES('','','',?,?,'',?,?,?,?,?,?,?,'2');",
                                new Object[]{ComplaintyName, Citywardid, OnDate, VoterId, VoterName, Remark, VoterContact, BoothName, VolunteerName});
                    }

                }
                // A non-empty reply always clears the sent complaints, even when none of its
                // entries reports True and nothing was staged. An empty reply leaves Complaints as
                // it was.
                if (locationArray.length() > 0) {
                    // Only the sent complaints are replaced; those still pending upload (IsAPD=1) are kept.
                    DBManager.db.execSQL("Delete From Complaints where IsAPD=2");
                    DBManager.db.execSQL("INSERT INTO Complaints (BoothID ,VoterSNo ,ComplaintID ,Complaint ,Citywardid ,ComplaintType ,OnDate  ,VoterID ,VoterName ,Remark ,VoterContact ,BoothName ,VolunteerName ,IsAPD)" +
                            " select BoothID ,VoterSNo ,ComplaintID ,Complaint ,Citywardid ,ComplaintType ,OnDate  ,VoterID ,VoterName ,Remark ,VoterContact ,BoothName ,VolunteerName ,IsAPD from TempComplaints order by ID");
                    DBManager.db.execSQL("Delete From TempComplaints");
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

    /**
     * Rebuilds the Caste table from the ward's caste list, the same way the survey list is
     * rebuilt. It then starts the survey-answer download.
     */
    class GetCasteListAsynTask extends AsyncTask<Void, Void, Void> {

        String CasteID;
        String CasteName;
        QwebService jParser;
        String responseJSON;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();

                String Url = UtilsAddress.main_url + "Type=CastList&citywardid=" + Comman.getPreferences(getApplicationContext(), "CityWardID") + "&versionCode=" + versionCode;
                System.out.println("CastList " + Url);


                responseJSON = QwebService.getResponseText(Url);

                System.out.println("getting compass  Response---" + responseJSON);
                JSONArray locationArray = new JSONArray(responseJSON);
                // The drop runs only after the reply parses as an array, so a failed request keeps
                // the existing castes.
                db.execSQL("drop table  IF   EXISTS Caste");

                db.execSQL("CREATE TABLE IF NOT EXISTS Caste(CasteName VARCHAR,CasteID INT);");

                for (int i = 0; i < locationArray.length(); i++) {
                    JSONObject json = locationArray.getJSONObject(i);
                    CasteName = json.optString("CasteName");
                    CasteID = json.optString("CasteID");

                    db.execSQL("INSERT INTO Caste VALUES(?,?);", new Object[]{CasteName, CasteID});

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
            // Chained here so the survey answers load after the survey and caste tables have been
            // refreshed.
            new DownloadSurveyDataAsynTask().execute();
        }
    }

    /**
     * Rebuilds SurveyOption from the ward's option list. It is independent of the other lookup
     * tasks and starts nothing when it finishes.
     */
    class GetSurveyOptionListAsynTask extends AsyncTask<Void, Void, Void> {

        String SurveyOptionsID;
        String SurveyOptionsName;
        String SurveyID;
        QwebService jParser;
        String responseJSON;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();

                String Url = UtilsAddress.main_url + "Type=SurveyListOption&citywardid=" + Comman.getPreferences(getApplicationContext(), "CityWardID") + "&versionCode=" + versionCode;
                System.out.println("SurveyList " + Url);


                responseJSON = QwebService.getResponseText(Url);

                System.out.println("getting compass  Response---" + responseJSON);
                JSONArray locationArray = new JSONArray(responseJSON);
                // The existing options are dropped only after the reply parses as an array, so a
                // failed request keeps the old table.
                db.execSQL("drop table  IF   EXISTS SurveyOption");

                db.execSQL("CREATE TABLE IF NOT EXISTS SurveyOption(SurveyId INT,OptionID INT,OptionName VARCHAR );");

                for (int i = 0; i < locationArray.length(); i++) {
                    JSONObject json = locationArray.getJSONObject(i);
                    SurveyID = json.optString("SurveyID");
                    SurveyOptionsID = json.optString("SurveyOptionsID");
                    SurveyOptionsName = json.optString("SurveyOptionsName");

                    db.execSQL("INSERT INTO SurveyOption VALUES(?,?,?);", new Object[]{SurveyID, SurveyOptionsID, SurveyOptionsName});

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

    /**
     * Downloads the volunteer's recorded survey answers into the static UtilsAddress.surveyList
     * and merges them into SurveyAns on the UI thread.
     */
    class DownloadSurveyDataAsynTask extends AsyncTask<Void, Void, Void> {

        String LocationID;
        String LocationName;
        QwebService jParser;
        String responseJSON;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();
                // This URL spells its parameter type in lower case and sends no versionCode.
                String Url = UtilsAddress.main_url + "type=surveydb&vid=" + Comman.getPreferences(getApplicationContext(), "VolunteeID") +
                        "&citywardid=" + Comman.getPreferences(getApplicationContext(), "CityWardID");
                System.out.println("surveydb..." + Url);
                responseJSON = QwebService.getResponseText(Url);


                JSONArray jsonarray = new JSONArray(responseJSON);
                for (int i = 0; i < jsonarray.length(); i++) {
                    SurveyListData updateData = new SurveyListData();
                    JSONObject json = jsonarray.getJSONObject(i);

                    updateData.setVoterSNo(json.optString("VoterSNo"));
                    updateData.setSurveyId(json.optString("SurveyId"));
                    updateData.setAns(json.optString("Ans"));
                    updateData.setBoothID(json.optString("BoothID"));
                    // The list is static and is not cleared here, so entries from earlier runs are
                    // merged again along with the new ones.
                    UtilsAddress.surveyList.add(updateData);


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

            int i = 0;
            while (i < UtilsAddress.surveyList.size()) {

                DBManager manager = new DBManager();
                System.out.println("size.." + i + "1");
                try {
                    // Counts local answers with the same survey, booth and voter to choose between
                    // inserting a new row and updating the existing one.
                    int countData = Integer.parseInt(manager.getinfowhitContaxt(getApplicationContext(), "Select count(*) from SurveyAns  where SurveyId=" + sqlLiteral(UtilsAddress.surveyList.get(i).getSurveyId()) + " and BoothId = " + sqlLiteral(UtilsAddress.surveyList.get(i).getBoothID()) + " and VoterSno = " + sqlLiteral(UtilsAddress.surveyList.get(i).getVoterSNo())));


                    // A new answer is inserted as already sent, with isAPD '2'. An existing row
                    // takes the server's answer and is marked sent, even if it was still pending
                    // locally.
                    if (countData == 0) {
                        manager.ExecQuerywithContaxt(getApplicationContext(), "insert into SurveyAns (SurveyId,Ans,BoothId,VoterSno,isAPD)" +
                                "   values (" + sqlLiteral(UtilsAddress.surveyList.get(i).getSurveyId()) + "," + sqlLiteral(UtilsAddress.surveyList.get(i).getAns()) + "," + sqlLiteral(UtilsAddress.surveyList.get(i).getBoothID()) + "," + sqlLiteral(UtilsAddress.surveyList.get(i).getVoterSNo()) + ",'2')");

                    } else {
                        DBManager.db.execSQL("Update SurveyAns Set IsAPD=2 ,BoothId=?,Ans=?,SurveyId=?,VoterSno=? where SurveyId=? and BoothId = ? and VoterSno = ?", new Object[]{UtilsAddress.surveyList.get(i).getBoothID(), UtilsAddress.surveyList.get(i).getAns(), UtilsAddress.surveyList.get(i).getSurveyId(), UtilsAddress.surveyList.get(i).getVoterSNo(), UtilsAddress.surveyList.get(i).getSurveyId(), UtilsAddress.surveyList.get(i).getBoothID(), UtilsAddress.surveyList.get(i).getVoterSNo()});
                    }
                } catch (Exception e) {

                }
                i++;

            }
            // After every entry has been tried, the merge time is stored under lastuUdateDate.
            // Entries that threw were skipped without any message.
            if (i == UtilsAddress.surveyList.size()) {
                String date = DateFormat.getDateTimeInstance().format(new Date());
                Comman.SetPreferences(getApplicationContext(), "lastuUdateDate", date);

            }

        }
    }

    /**
     * Encodes a bitmap as PNG and returns it as Base64 text. PNG is lossless, so the quality value
     * of 30 is ignored, and Base64.DEFAULT inserts line breaks into the text.
     */
    public String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 30, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encodedImage;
    }

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1000;
    /**
     * Both storage permissions are needed before the backup may write to external storage.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true only when both permissions are already granted. Otherwise it requests the
     * missing ones and returns false, so the caller does nothing yet.
     */
    private boolean checkPermissions() {

        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the answer to the storage request. An empty grantResults, as when the dialog is
     * dismissed, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:

                if (grantResults.length > 0) {
                    boolean fg = true;
                    for (int i = 0; i < permissions.length; i++) {

                        if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                            fg = false;
                        }
                    }
                    // If any requested permission was denied, the whole screen closes.
                    if (fg == false) {
                        activity.finish();
                    }
                }
                break;
        }
    }

}
