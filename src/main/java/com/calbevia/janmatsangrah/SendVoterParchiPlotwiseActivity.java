/*
 * Builds one message holding a numbered voter slip for every voter in
 * PlotwiseVoterListActivity.voterListModelsList, followed by the last Advertisement row. It shows
 * that message and sends it to the number passed in the "mobile" extra, through WhatsApp or the
 * SMS app. Both send paths follow the same order: record each voter not yet in VoterParchiSend,
 * launch the external app, finish this screen, then mark each voter in VoterMaster with IsVPR '2'
 * and IsAPD 1. The static list is read in onCreate and again at click time, so it must stay filled
 * while this screen is open.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SendVoterParchiPlotwiseActivity extends AppCompatActivity {

    LinearLayout ll_sms,ll_whatsapp;
    Button btn_send;
    Context context;
    TextView tv_vp_text;
    EditText et_mobile,et_voter_id;
    Activity activity;
    String mobile,type;
    /**
     * Starts as a single space, so the shown and sent message always begins with a space before
     * the first slip line.
     */
    String text = " ";
    private DBManager dbManager;
    private String advertise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(R.layout.activity_voter_parchi_plotwise);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Send Voter Parchi");

        ll_sms =(LinearLayout)findViewById(R.id.ll_sms);
        ll_whatsapp =(LinearLayout)findViewById(R.id.ll_whatsapp);
        tv_vp_text = (TextView)findViewById(R.id.tv_vp_text);
        // This number is used in the WhatsApp link, in the smsto URI and in each VoterParchiSend
        // row.
        mobile = getIntent().getStringExtra("mobile");

        System.out.println("query.. " + "Select * From Advertisement");
        dbManager = new DBManager();
        // The last advertisement row is appended below the voter slips
        Cursor cursor = dbManager.loaddbquery(activity, "Select * From Advertisement");
        // With no rows the loop body never runs and advertise keeps its initial null value.
        while (cursor.moveToNext()) {
            advertise = cursor.getString(cursor.getColumnIndex("adds"));
        }

        // Appends one block per voter, numbered with i+1 so the first slip is 1. For two voters
        // the text holds slips 1 and 2, with each field on its own line and a newline after the
        // booth value.
        for (int i=0;i<PlotwiseVoterListActivity.voterListModelsList.size();i++) {
            text = text +"\nवोटर पर्ची  "+(i+1)+
                    "\nवोटर क्रमांक  = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterSrNo()+
                    "\nनाम  = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getName()+
                    ",\nवोटर आईडी  = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterID()+
                    ",\nसम्बंधी का नाम  = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getCareOfName()+
                    ",\nसंबंध = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getCareOftitle()+
                    ",\nलिंग  = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getSex()+
                    ",\nमकान संख्या = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getPlotno()+
                    ",\nकॉलोनी   = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getColonyName()+
                    ",\nबूथ = "+PlotwiseVoterListActivity.voterListModelsList.get(i).getBoothname()+"\n"
            ;
        }
        text = text +"\n"+advertise;

        tv_vp_text.setText(text);
        // Inserts come before the launch, so they persist even when the launch throws; the
        // VoterMaster updates run only after startActivity returns.
        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DBManager dbManager = new DBManager();
                    int i;
                    for (i=0;i<PlotwiseVoterListActivity.voterListModelsList.size();i++){
                       // The three quoted values form the lookup key for a sent slip. A non-empty
                       // cursor means the voter is already recorded, so a repeat send adds no
                       // duplicate row; isAPD is stored as the string '1'.
                       Cursor cursor =  dbManager.loaddbquery(activity,"Select * from VoterParchiSend where VoterID = "+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterID())+" and BoothID = "+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getBoothID())+" and VoterSrNo = "+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterSrNo()));
                        if (cursor.getCount() == 0){
                            dbManager.ExecQuery(activity,"insert into VoterParchiSend (VoterID,MobileNumber,isAPD,VoterSrNo,BoothID)  " +
                                    " values ("+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterID())+","+quote(mobile)+",'1',"+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterSrNo())+","+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getBoothID())+")");
                        }
                    }
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);

                    // Prefixes +91 to the mobile number and puts the whole slip text into the text
                    // parameter of the api.whatsapp.com send link.
                    sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=+91"+mobile+"&text="+text));
                    startActivity(sendIntent);
                    // finish() only schedules this activity's teardown, so the update loop below
                    // still runs in this click.
                    finish();
                    for (i=0;i<PlotwiseVoterListActivity.voterListModelsList.size();i++) {
                        // Marks each sent voter in VoterMaster by the same VoterID, BoothID and
                        // VoterSrNo key used for VoterParchiSend.
                        dbManager.ExecQuery(activity, "update VoterMaster set IsVPR='2',IsAPD=1  where VoterID=" + quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterID()) + " and BoothID = " + quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getBoothID()) + " and VoterSrNo = " + quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterSrNo()));
                    }
                }catch (Exception e){
                    // Any exception in the block lands here and shows the same message. That
                    // includes ActivityNotFoundException when no app handles the link, and any
                    // database error.
                    Toast.makeText(activity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }

            }
        });


        ll_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBManager dbManager = new DBManager();
               int i ;
                for ( i=0;i<PlotwiseVoterListActivity.voterListModelsList.size();i++){
                    Cursor cursor =  dbManager.loaddbquery(activity,"Select * from VoterParchiSend where VoterID = "+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterID())+" and BoothID = "+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getBoothID())+" and VoterSrNo = "+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterSrNo()));
                    if (cursor.getCount() == 0){
                        dbManager.ExecQuery(activity,"insert into VoterParchiSend (VoterID,MobileNumber,isAPD,VoterSrNo,BoothID)   values ("+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterID())+","+quote(mobile)+",'1',"+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterSrNo())+","+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getBoothID())+")");
                    }
                }
                // ACTION_SENDTO with an smsto URI opens a messaging app addressed to mobile; the
                // sms_body and address extras prefill the message and the recipient.
                Uri uriSms = Uri.parse("smsto:"+mobile);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uriSms);
                smsIntent.putExtra("sms_body",text);
                smsIntent.putExtra("address", mobile);
                try {
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "SMS app not Installed", Toast.LENGTH_SHORT).show();
                    // Returning here skips finish() and the VoterMaster update, so the screen
                    // stays open, while the VoterParchiSend rows inserted above remain.
                    return;
                }
                finish();

                for ( i=0;i<PlotwiseVoterListActivity.voterListModelsList.size();i++){
                    dbManager.ExecQuery(activity,"update VoterMaster set IsVPR='2',IsAPD=1 where VoterID="+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterID())+" and BoothID = "+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getBoothID())+" and VoterSrNo = "+quote(PlotwiseVoterListActivity.voterListModelsList.get(i).getVoterSrNo()));
                }

            }
        });
    }



    /**
     * Escapes through DatabaseUtils.sqlEscapeString, which wraps the value in single quotes and
     * doubles any inner quote, so O'Neil becomes 'O''Neil'. String.valueOf turns null into the
     * text null, so a null value is written as 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action-bar up arrow simply finishes this screen.
            case android.R.id.home :
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
