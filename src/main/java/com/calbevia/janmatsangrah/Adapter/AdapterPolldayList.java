/*
 * Shows poll-day voters in a filterable list and records votes. Each row is coloured by the
 * voter's status, hides the call button when there is no mobile number, and shows a vote button
 * while IsVoted is "0". Pressing it marks the item voted in memory, writes the vote to VoterMaster
 * in the local database, and stores the booth and serial number in the fields bootid and srno.
 * UploadDataAsynTask reads those fields to report the vote to the server, so it needs a click
 * first. The filter builds mFilteredList from voterlist, and getView always reads mFilteredList.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbevia.janmatsangrah.DBManager;
import com.calbevia.janmatsangrah.Login;
import com.calbevia.janmatsangrah.MyTestService;
import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterPolldayList extends BaseAdapter implements ActivityCompat.OnRequestPermissionsResultCallback, Filterable
{
    /**
     * Set from the server reply; any value other than 0 makes onPostExecute skip every status
     * branch.
     */
    private int RefreshApp;
    ArrayList<VoterListData> mFilteredList;
    /**
     * The full list; mFilteredList starts as the same reference and is replaced by each filter
     * result.
     */
    ArrayList<VoterListData> voterlist;
    Activity activity;
    public ViewHolder viewHolder;
    String bootid, srno, url;

    /**
     * Never changed here, so the upload URL always sends -1.
     */
    int versionCode = -1 ;


    public AdapterPolldayList(Activity activity, ArrayList<VoterListData> mapvoterlist)
    {
        this.activity = activity;
        this.voterlist = mapvoterlist;
        mFilteredList = mapvoterlist;
    }

    @Override
    public int getCount()
    {
        return mFilteredList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the VoterListData at it.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    /**
     * A separate view type per position; after a filter a position shows another voter, so
     * getView sets the colours and the vote button for each row again.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    /**
     * ListView reads this once, when the adapter is set, and needs at least 1. A filter only
     * narrows voterlist, so its size bounds every position.
     */
    @Override
    public int getViewTypeCount()
    {
        return Math.max(1, voterlist.size());
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {

        if (view == null)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.list_poll_day, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tv_voter_id = (TextView) view.findViewById(R.id.tv_voter_id);
            viewHolder.tv_voter_name = (TextView) view.findViewById(R.id.tv_voter_name);
            viewHolder.tv_sr_no = (TextView) view.findViewById(R.id.tv_sr_no);
            viewHolder.btn_vote = (Button) view.findViewById(R.id.btn_vote);
            viewHolder.btn_call = (ImageButton) view.findViewById(R.id.btn_call);
            // Captured from the freshly inflated layout so that rows with an unrecognised status
            // can get their original text colours back.
            viewHolder.textColors = viewHolder.tv_voter_id.getTextColors();

            view.setTag(R.string.tag_viewHolder, viewHolder);
            view.setTag(R.string.tag_arraylist, mFilteredList);
        } else
        {
            viewHolder = (ViewHolder) view.getTag(R.string.tag_viewHolder);
        }

        // A status other than these three gets the colours of the inflated layout back.
        if (mFilteredList.get(position).getStatus().equals("Positive"))
        {
            view.setBackgroundResource(R.color.color100);
            viewHolder.tv_voter_id.setTextColor(Color.WHITE);
            viewHolder.tv_voter_name.setTextColor(Color.WHITE);
            viewHolder.tv_sr_no.setTextColor(Color.WHITE);
        }

        else if (mFilteredList.get(position).getStatus().equals("Neutral"))
        {
            view.setBackgroundResource(R.color.color75);
            viewHolder.tv_voter_id.setTextColor(Color.WHITE);
            viewHolder.tv_voter_name.setTextColor(Color.WHITE);
            viewHolder.tv_sr_no.setTextColor(Color.WHITE);
        }

        else if (mFilteredList.get(position).getStatus().equals("Negative"))
        {
            view.setBackgroundResource(R.color.color25);
            viewHolder.tv_voter_id.setTextColor(Color.WHITE);
            viewHolder.tv_voter_name.setTextColor(Color.WHITE);
            viewHolder.tv_sr_no.setTextColor(Color.WHITE);
        }

        else
        {
            view.setBackgroundResource(0);
            viewHolder.tv_voter_id.setTextColor(viewHolder.textColors);
            viewHolder.tv_voter_name.setTextColor(viewHolder.textColors);
            viewHolder.tv_sr_no.setTextColor(viewHolder.textColors);
        }

        viewHolder.tv_sr_no.setText(mFilteredList.get(position).getVoterSrNo());
        viewHolder.tv_voter_name.setText(mFilteredList.get(position).getName());
        viewHolder.tv_voter_id.setText(mFilteredList.get(position).getVoterID());
        // Visibility is set in both branches because a recycled row keeps the state left by its
        // previous voter.
        if (mFilteredList.get(position).getMobileNumber().equals(""))
        {
            viewHolder.btn_call.setVisibility(View.GONE);
        }
        else
            {
            viewHolder.btn_call.setVisibility(View.VISIBLE);
        }
        viewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Only "0" counts as not voted; any other value hides the vote button.
        if (mFilteredList.get(position).getIsVoted().equals("0"))
        {
            SimpleDateFormat simpleformat=new SimpleDateFormat("dd/MM/yyyy");
            try
            {
                Date date1=new Date();
                Date date2=simpleformat.parse("10/02/2017");

                String dateStr1= simpleformat.format(date1);
                String dateStr2=date2.toString();
                System.out.println("Date1 is: "+dateStr1);
                System.out.println("Date2 is: "+dateStr2);


                // Made visible again because a recycled row may have hidden it after an earlier
                // vote.
                viewHolder.btn_vote.setVisibility(View.VISIBLE);
                viewHolder.btn_vote.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Hidden at once so the row cannot be tapped twice; setIsVoted("1") makes
                        // later getView calls keep it hidden.
                        v.setVisibility(View.INVISIBLE);
                        // bootid and srno are adapter fields, so the latest click overwrites
                        // whatever an upload task would send.
                        bootid = mFilteredList.get(position).getBoothID();
                        srno = mFilteredList.get(position).getVoterSrNo();
                        mFilteredList.get(position).setIsVoted("1");


                        DBManager dbManager;
                        try {
                            dbManager = new DBManager();
                            // sqlEscapeString wraps each value in single quotes and doubles any
                            // inner quote, so srno 12 becomes '12'. All three flags go to 1; a
                            // database error is swallowed and no toast is shown.
                            dbManager.ExecQuery(activity, "Update VoterMaster Set IsVoted=1,isAPD=1,IsapdIsVoted=1  where  VoterSrNo=" + DatabaseUtils.sqlEscapeString(srno) + " and BoothID=" + DatabaseUtils.sqlEscapeString(bootid));
                            Comman.showToast(activity, "Thanks For Vote");
                        } catch (Exception e)
                        {

                        }

                    }
                });
            }
            catch (Exception e)
            {

            }

        }

        else
        {
            viewHolder.btn_vote.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private class ViewHolder
    {
        private TextView tv_sr_no, tv_voter_id, tv_voter_name;
        private Button btn_vote;
        ImageButton btn_call;
        ColorStateList textColors;

    }


    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                String charString = constraint.toString();
                ArrayList<VoterListData> shownList;

                // An empty query restores the full voterlist reference rather than a copy.
                if (charString.isEmpty())
                {
                    shownList = voterlist;
                }
                else
                {

                    ArrayList<VoterListData> filteredList = new ArrayList<>();

                    for (VoterListData voterListData : voterlist)
                    {

                        // A case-sensitive substring match on name or voter id: "Ram" matches
                        // "Ramesh", but "ram" does not.
                        if (voterListData.getName().contains(charString) || voterListData.getVoterID().contains(charString))
                        {

                            filteredList.add(voterListData);
                        }
                    }

                    shownList = filteredList;
                }

                // This runs on a worker thread, so the shown list is left to publishResults.
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Runs on the UI thread, so swapping the list and notifying here keeps getCount
                // and getView in step.
                mFilteredList = (ArrayList<VoterListData>) results.values;
                notifyDataSetChanged();
            }
        };
    }



    class UploadDataAsynTask extends AsyncTask<Void, Void, Void>
    {
        String LocationName, LocationID;
        String responseJSON;
        private ProgressDialog pDialog;
        QwebService jParser;
        private String status, Isactive;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try
            {
                jParser = new QwebService();

                // The volunteer and ward ids come from preferences; bootid and srno are whatever
                // the last vote click stored.
                url = UtilsAddress.main_url + "Type=uploaddatavoterisvoted&vid="+Comman.getPreferences(activity,"VolunteeID")+"&BoothID="+bootid+"&VoterSrNo="+srno+"&IsVoted=1&citywardid=" + Comman.getPreferences(activity,"CityWardID")+"&versionCode="+versionCode;
                System.out.println("url.."+url);

                responseJSON = QwebService.getResponseText(url);
                JSONArray jsonarray = new JSONArray(responseJSON);

                // Each object overwrites all three values, so the last one in the array decides.
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    status = jsonobject.getString("Status");
                    Isactive = jsonobject.getString("Isactive");
                    // Parsed after status and Isactive, so a missing or non-numeric RefreshApp
                    // still leaves those two set and keeps the previous RefreshApp.
                    RefreshApp = Integer.parseInt(jsonobject.getString("RefreshApp"));
                }

            } catch (Exception e)
            {

                System.out.println("error..1" + e);
                e.printStackTrace();
                pDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
            try

            {
                // If the request failed, RefreshApp is still 0 and status is null; the equals call
                // then throws, and the catch ends the method silently.
                if (RefreshApp == 0)
                {
                    if (status.equalsIgnoreCase("True"))
                    {
                        DBManager dbManager;
                        dbManager = new DBManager();
                        // Once the server confirms, isAPD goes back to 0, whereas the local write
                        // at click time sets it to 1.
                        dbManager.ExecQuery(activity, "Update VoterMaster Set IsVoted=1,isAPD=0  where  VoterSrNo=" + DatabaseUtils.sqlEscapeString(srno) + " and BoothID=" + DatabaseUtils.sqlEscapeString(bootid));
                        Comman.showToast(activity, "Thanks For Vote");
                    }

                    else if (status.equalsIgnoreCase("False") && Isactive.equalsIgnoreCase("0"))
                    {
                        Intent intent = new Intent(activity, MyTestService.class);
                        activity.stopService(intent);
                        Comman.SetPreferences(activity, "Pin", "0");
                        Comman.SetPreferences(activity, "firsttime", "1");
                        Comman.SetPreferences(activity, "DataDawnload", "DataDawnload");

                        Comman.SetPreferences(activity, "VolunteeID", "0");
                        Comman.SetPreferences(activity, "VolunteeCode", "0");
                        Comman.SetPreferences(activity, "CityWardID", "0");
                        Intent Acitvity_login = new Intent();
                        Acitvity_login.setClass(activity, Login.class);
                        // NEW_TASK with CLEAR_TASK starts Login in a fresh task and removes the
                        // current activities, so Back cannot return to the voter list.
                        Acitvity_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(Acitvity_login);

                    } else if (status.equalsIgnoreCase("False") && Isactive.equalsIgnoreCase("1"))
                    {
                        Intent intent = new Intent(activity, MyTestService.class);
                        activity.stopService(intent);
                        Comman.SetPreferences(activity, "Pin", "0");
                        Comman.SetPreferences(activity, "firsttime", "0");
                        Comman.SetPreferences(activity, "DataDawnload", "0");

                        Comman.SetPreferences(activity, "VolunteeID", "0");
                        Comman.SetPreferences(activity, "VolunteeCode", "0");
                        Comman.SetPreferences(activity, "CityWardID", "0");
                        Intent Acitvity_login = new Intent();
                        Acitvity_login.setClass(activity, Login.class);
                        Acitvity_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(Acitvity_login);
                    }
                }
            } catch (Exception e) {
            }
        }

    }




    /**
     * Only CALL_PHONE is checked.
     */
    String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1000;

    /**
     * Returns true when every listed permission is already granted. Otherwise it requests only the
     * missing ones under code 1000 and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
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
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults means the request was interrupted, so nothing is decided.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0) {
            boolean grant = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    grant = false;
                }
            }

            // Any denied permission finishes the activity.
            if (!grant) {
                activity.finish();
            }
        }
    }

    }
