/*
 * Exports locally stored canvassing data as five JSON files in a JanmatSangrah folder under the
 * public Downloads directory, then zips them and offers the archive for sharing. The export button
 * runs five builders in a fixed order. Each builder runs one query through DBManager, turns every
 * kept row into a JSONObject and passes the array text to ExportData. ExportData writes the file,
 * asks the media scanner to index it and records its path. The fifth recorded path starts
 * zipFiles, which packs the files into one archive and opens a share chooser.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.calbevia.janmatsangrah.util.Comman;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataExportToJsonFile extends AppCompatActivity {

    /**
     * Written into the versionCode key of the IsVoted, VoterParchiSend, SurveyAns and Complaints
     * records; nothing in this class assigns it again, so those records carry -1.
     */
    int  versionCode=-1;
    Activity activity;
    Context context;
String regmobile;
    /**
     * Absolute paths of the files written in the current export; ExportData appends one per
     * successful write and zips the list once it holds five, so it is cleared before each run to
     * keep an earlier run's paths out of the count.
     */
    public ArrayList<String> allfilePath =  new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dataexport_tojsonfile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar first so the getSupportActionBar calls below
        // configure this bar.
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity=this;
         findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 allfilePath.clear();
                 // Complaints runs last, so its write is the fifth one and starts the zip; if any
                 // earlier write fails, fewer than five paths are recorded and no archive is made.
                 Votermmasterdate() ;
                 IsVoted();
                 VoterParchiSend();
                 SurveyAns();
                 Complaints();

             }
         });




    }



     /**
      * Builds IsVoted.json from voters whose IsapdIsVoted flag is 1. The query already limits rows
      * to that flag; the null check and case-insensitive compare inside the loop also keep a row
      * only when the column text is "1".
      */
     public void IsVoted() {

DBManager dbManager=new DBManager();
         Cursor cursor;
         cursor=dbManager.loaddbquery(this,"Select * from VoterMaster where IsapdIsVoted=1");

         int Count = cursor.getCount();
         JSONArray jsonArray = new JSONArray();

         while (cursor.moveToNext()) {

             String s=cursor.getString(cursor.getColumnIndex("IsapdIsVoted"));

             if (cursor.getString(cursor.getColumnIndex("IsapdIsVoted"))!=null) {

                 if (cursor.getString(cursor.getColumnIndex("IsapdIsVoted")).equalsIgnoreCase("1")) {
                     JSONObject jsonObject = new JSONObject();

                     try {
                         jsonObject.put("BoothID", cursor.getString(cursor.getColumnIndex("BoothID")));
                         jsonObject.put("VoterSrNo", cursor.getString(cursor.getColumnIndex("VoterSrNo")));
                         jsonObject.put("IsVoted", cursor.getString(cursor.getColumnIndex("IsVoted")));
                         jsonObject.put("versionCode",versionCode);


                         jsonArray.put(jsonObject);
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }

                 }

             }
         }

         cursor.close();
         ExportData("IsVoted.json",jsonArray.toString());

    }


    /**
     * Builds VosterMaster.json from VoterMaster rows with IsAPD=1. It writes versionCode as the
     * text "1" and IsVoted as "0" rather than reading them, and commas in InfluenceID become
     * underscores, so "3,7" is written as "3_7".
     */
    public void Votermmasterdate() {


DBManager dbManager=new DBManager();
        Cursor cursor;
        cursor=dbManager.loaddbquery(this,"Select * from VoterMaster where IsAPD=1");

        int Count = cursor.getCount();
        JSONArray jsonArray = new JSONArray();

        while (cursor.moveToNext()) {


            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("BoothID", cursor.getString(cursor.getColumnIndex("BoothID")));
                jsonObject.put("VoterSrNo", cursor.getString(cursor.getColumnIndex("VoterSrNo")));
                jsonObject.put("mobile", cursor.getString(cursor.getColumnIndex("MobileNumber")));
                jsonObject.put("caste", cursor.getString(cursor.getColumnIndex("CasteID")));
                jsonObject.put("Age", cursor.getString(cursor.getColumnIndex("Age")));
                jsonObject.put("DesignationID",cursor.getString(cursor.getColumnIndex("DesignationID")));
                // A NULL in InfluenceID, DOB, DOA or Status is written as empty text.
                jsonObject.put("Influencer", Objects.toString(cursor.getString(cursor.getColumnIndex("InfluenceID")), "").replace(",","_"));
                // Slashes in the dates become underscores, so a value in dd/mm/yyyy form is
                // written as dd_mm_yyyy; DOA below is treated the same way.
                jsonObject.put("DOB",Objects.toString(cursor.getString(cursor.getColumnIndex("DOB")), "").replace("/","_"));
                jsonObject.put("DOA",Objects.toString(cursor.getString(cursor.getColumnIndex("DOA")), "").replace("/","_"));

                jsonObject.put("versionCode","1");
                jsonObject.put("IsVoted","0");
                // Percent signs are stripped from Status, so "75%" is exported as "75".
                jsonObject.put("status",Objects.toString(cursor.getString(cursor.getColumnIndex("Status")), "").replace("%",""));

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        cursor.close();
         ExportData("VosterMaster.json",jsonArray.toString());

    }

    /**
     * Builds VoterParchiSend.json from rows with IsAPD=1, setting voterparchisend to "no" in every
     * record and turning slashes in VoterID into underscores, e.g. "AB/12" into "AB_12".
     */
    public void VoterParchiSend() {
        Cursor cursor;

       DBManager dbManager=new DBManager();

        JSONArray jsonArray = new JSONArray();
        cursor = dbManager.loaddbquery(this,"Select * from  VoterParchiSend where IsAPD=1");

        while (cursor.moveToNext()) {

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("BoothID", cursor.getString(cursor.getColumnIndex("BoothID")));
                jsonObject.put("VoterID", cursor.getString(cursor.getColumnIndex("VoterID")).replace("/","_"));
                jsonObject.put("srno", cursor.getString(cursor.getColumnIndex("VoterSrNo")));
                jsonObject.put("mobileno", cursor.getString(cursor.getColumnIndex("MobileNumber")));
                jsonObject.put("voterparchisend", "no");
                jsonObject.put("versionCode",versionCode);


                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        cursor.close();
ExportData("VoterParchiSend.json",jsonArray.toString());

    }
    /**
     * Builds SurveyAns.json from rows with IsAPD=1; this table's BoothId and VoterSno columns are
     * mapped to the BoothID and VoterSrNo keys used in the other files.
     */
    public void SurveyAns() {
        Cursor cursor;

        DBManager dbManager=new DBManager();
        JSONArray jsonArray = new JSONArray();
        cursor = dbManager.loaddbquery(this,"Select * from  SurveyAns where IsAPD=1");

System.out.println("data.."+cursor);
        while (cursor.moveToNext()) {


            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();


            jsonObject.put("BoothID", cursor.getString(cursor.getColumnIndex("BoothId")));
            jsonObject.put("VoterSrNo", cursor.getString(cursor.getColumnIndex("VoterSno")));
            jsonObject.put("SurveyId", cursor.getString(cursor.getColumnIndex("SurveyId")));
            jsonObject.put("ans", cursor.getString(cursor.getColumnIndex("Ans")));
            jsonObject.put("versionCode",versionCode);

                jsonArray.put(jsonObject);

                // Logs the whole array built so far on each row, so every log line is longer than
                // the one before.
                Log.d("NEW_jsonObject_Survey",jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        ExportData("SurveyAns.json",jsonArray.toString());

    }

    /**
     * Builds Complaints.json from rows with IsAPD=1 through loaddbquerywithContaxt. It maps
     * ComplaintID to the ComplainID key, VoterSNo to VoterSrNo and OnDate to ondate, and turns
     * slashes in VoterID into underscores.
     */
    public void Complaints() {
        Cursor cursor;

        DBManager dbManager=new DBManager();
        JSONArray jsonArray = new JSONArray();
        cursor = dbManager.loaddbquerywithContaxt(this,"Select * from Complaints where IsAPD=1");

        int Count = cursor.getCount();

        String Remark=Comman.getPreferences(getApplicationContext(), "Remark");



        while (cursor.moveToNext()) {

            String s=cursor.getString(cursor.getColumnIndex("IsAPD"));

            if(cursor.getString(cursor.getColumnIndex("IsAPD"))!=null){


                // A row is kept only when IsAPD reads "1", ignoring case; a NULL IsAPD is caught
                // by the check above, so equalsIgnoreCase is never called on null.
                if(cursor.getString(cursor.getColumnIndex("IsAPD")).equalsIgnoreCase("1")){

                    try {
                        // The file is written as UTF-8 text, so the remark goes in as it is stored.
                        String complaintRemark = cursor.getString(cursor.getColumnIndex("Remark"));

                    JSONObject jsonObject = new JSONObject();

                        jsonObject.put("ComplainID", cursor.getString(cursor.getColumnIndex("ComplaintID")));
                        jsonObject.put("BoothID", cursor.getString(cursor.getColumnIndex("BoothID")));
                        jsonObject.put("VoterID",cursor.getString(cursor.getColumnIndex("VoterID")).replace("/","_"));
                        jsonObject.put("Name", cursor.getString(cursor.getColumnIndex("VoterName")));
                        jsonObject.put("ContactNo", cursor.getString(cursor.getColumnIndex("VoterContact")));
                        jsonObject.put("Remark",complaintRemark);
                        jsonObject.put("VoterSrNo", cursor.getString(cursor.getColumnIndex("VoterSNo")));
                         jsonObject.put("ondate", cursor.getString(cursor.getColumnIndex("OnDate")));
                        jsonObject.put("versionCode",versionCode);

                        jsonArray.put(jsonObject);

                        Log.d("NEW_jsonObject_Survey",jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }}
        }
        cursor.close();
        ExportData("Complaints.json",jsonArray.toString());

    }


    /**
     * Writes data to filename inside Downloads/JanmatSangrah, creating the folder when it is
     * missing and replacing any file of that name. On an IOException it returns false and records
     * no path, so the count toward five does not advance.
     */
    public boolean ExportData(String filename, String data ) {

        try {

            // The returned value is not used here; the call only raises the permission request
            // when access is missing.
            isStoragePermissionGranted();
            File NewDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "JanmatSangrah");
            NewDirectory.mkdirs();
           // The leading slash still names a child of NewDirectory, because File joins the parent
           // and child paths.
           File file2 = new File(NewDirectory, "/"+filename);
            FileWriter fw = new FileWriter(file2.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(data);
            bw.close();
            refreshAndroidGallery(Uri.parse(file2.getAbsoluteFile().toString()));


            allfilePath.add(file2.getAbsolutePath());
            // all five export files written: bundle them into one zip
            if(allfilePath.size()==5){
                zipFiles(allfilePath);
            }


        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }
    /**
     * Packs each file in srcFiles into Downloads/JanmatSangrah/<Mobile preference>-<ddMMyyyy>.zip,
     * so a second export on the same day with the same number replaces the earlier archive. An IO
     * error is printed and ends the method before the chooser opens.
     */
    public void zipFiles(List<String> srcFiles) {
         regmobile= Comman.getPreferences(getApplicationContext(),"Mobile");
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
        String date = dateFormat.format(new Date());
        String zipfile= regmobile+"-"+date+".zip";

        FileOutputStream fos=null;
        try {


            File NewDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "JanmatSangrah");
            NewDirectory.mkdirs();
            File file2 = new File(NewDirectory, "/" + zipfile);
            fos = new FileOutputStream(  file2);
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
            for (String srcFile : srcFiles) {
                File fileToZip = new File(srcFile);
                FileInputStream fis = new FileInputStream(fileToZip);
                // Each entry takes only the file name, so the archive is flat; the five export
                // names differ, so their entries do not collide.
                ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                System.out.println("Zipping the file: " + fileToZip.getName());
                zipOut.putNextEntry(zipEntry);
                // Copies in 4096-byte chunks until read returns -1 at end of file.
                byte[] bytes = new byte[4096];
                int length;
                while ((length = fis.read(bytes)) != -1) {
                    zipOut.write(bytes, 0, length);
                }
                zipOut.flush();
                fis.close();
            }
            // Closing the zip stream writes the archive's central directory, so it must run before
            // the file is shared.
            zipOut.close();
            System.out.println("Done... Zipped the files...");


                // relaxed VM policy so a file:// uri can be shared
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/zip");
                 Uri  uri = Uri.parse("file://" + file2 );
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                // A chooser is shown so the user picks the receiving app on each share.
                startActivity(Intent.createChooser(intent, "Share File"));




        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On success fos is already closed through zipOut; this covers paths where an
            // exception left it open, and any error from closing it is ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is held or the device is below API 23. Otherwise it
     * starts the runtime request with request code 1 and returns false at once; the user's answer
     * arrives later through the activity's permission callback.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }





    /**
     * From KitKat on, only fileUri is scanned; older releases get a media-mounted broadcast for
     * the whole external storage root.
     */
    public void refreshAndroidGallery(Uri fileUri)
    {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData( fileUri );
            DataExportToJsonFile.this.sendBroadcast( mediaScanIntent );
        } else {
            sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.parse( "file://" +  Environment.getExternalStorageDirectory())));
        }
    }



    @Override
    public void onBackPressed() {
        // The result is set to cancelled before finishing, so a caller that started this screen
        // for a result receives RESULT_CANCELED.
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
    }
