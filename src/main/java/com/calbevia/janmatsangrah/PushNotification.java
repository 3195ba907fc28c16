/*
 * Shows the list of push messages for the signed-in volunteer. onCreate sets up the toolbar and
 * makes sure the shared base address in UtilsAddress is filled from saved preferences. setBody
 * then shows the saved ward name and starts GetNotificationAsynTask. That task shows a progress
 * dialog and builds a request from the VolunteeID and CityWardID preferences. It fetches a JSON
 * array in the background, turns each element into a NotificationData in
 * notificationDataArrayList, and on the UI thread hands that list to an AdapterNotification on the
 * ListView.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.janmatsangrah.Adapter.AdapterNotification;
import com.calbevia.janmatsangrah.SetterGetter.NotificationData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotification extends AppCompatActivity {
    private String url;
    private ListView lv_notification;
    private Activity activity;
    AdapterNotification _adp;
    /**
     * Filled by the background task and read by the adapter in onPostExecute; entries are only
     * ever appended, so each run of the task adds to what is already there.
     */
    ArrayList<NotificationData> notificationDataArrayList = new ArrayList<>();
    /**
     * Sent to the server as the versionCode query parameter; no shown code changes it, so every
     * request carries -1.
     */
    int versionCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.activity = this;
        // Opened from a notification in a process that only the push message started.
        if (UtilsAddress.main_url == null) {
            // main_url is the prefix the request URL in doInBackground is built on; left null,
            // string concatenation would turn it into the text null at the front of the URL.
            UtilsAddress.main_url = Comman.getPreferences(activity, "main_url");
        }
        setBody();

    }

    private void setBody() {
        lv_notification = (ListView) findViewById(R.id.lv_notification);
        TextView tv_vidhansabha_name = (TextView) findViewById(R.id.tv_vidhansabha_name);
        tv_vidhansabha_name.setText(com.calbevia.janmatsangrah.util.Comman.getPreferences(activity, "cityname"));
        // The task must start after lv_notification is looked up, because onPostExecute sets the
        // adapter on that field.
        new GetNotificationAsynTask().execute();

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
        // Every menu item, including the toolbar's up arrow enabled in onCreate, is handled as a
        // back press.
        onBackPressed();
        finish();
        return true;
    }

    public class GetNotificationAsynTask extends AsyncTask<Void, Void, Void> {
        QwebService jParser;
        String responseJSON;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            // Back can dismiss the dialog but a touch outside cannot; dismissing the dialog does
            // not stop the running task.
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                jParser = new QwebService();
                String VolunteeID = Comman.getPreferences(activity, "VolunteeID");
                System.out.println("VolunteeID...." + VolunteeID);

                // Calling web service and getting response here
                url = UtilsAddress.main_url + "Type=PushMessageListV&vid=" + Comman.getPreferences(activity, "VolunteeID")
                        + "&citywardid=" + Comman.getPreferences(activity, "CityWardID") + "&versionCode=" + versionCode;
                System.out.println("PushMessageList URL--- " + url);
                // Blocking network call, allowed here because doInBackground runs off the main
                // thread; the reply must be a JSON array or the parse below throws into the catch.
                responseJSON = QwebService.getResponseText(url);
                System.out.println("getting compass  Response---" + responseJSON);

                JSONArray jsonArray;                        //create the JSONArray
                jsonArray = new JSONArray(responseJSON);    //store the responseJSON to JSONArray .

                // Each element must carry Column1, isread and msgtext; getString throws on a
                // missing key, which ends the loop in the catch but keeps the entries already
                // added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    NotificationData notificationData = new NotificationData();            // create and object of "NotificationData" class

                    JSONObject jsonObject = jsonArray.getJSONObject(i);                   // take the notification entry at index i
                    notificationData.setColumn1(jsonObject.getString("Column1"));
                    notificationData.setIsread(jsonObject.getString("isread"));
                    notificationData.setMsgtext(jsonObject.getString("msgtext"));
                    notificationDataArrayList.add(notificationData);             //add the "NotificationData" objects to arrayList
                }
            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();
                pDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Runs on the UI thread after doInBackground even when that failed, so an empty or
            // partial list still gets an adapter.
            _adp = new AdapterNotification(activity, notificationDataArrayList);
            lv_notification.setAdapter(_adp);
        }

    }

}
