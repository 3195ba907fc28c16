/*
 * Shows voter records as RecyclerView rows and lets the user mark a voter as voted or phone them.
 * Rows are bound and counted from mFilteredList, which getFilter swaps between the full voterlist
 * and a substring match on name or voter ID before notifying the adapter. Each row is coloured by
 * its status, shows a call button only when a mobile number is present, and shows a vote button
 * only while IsVoted is "0". Tapping vote sets the record's flag to "1" in memory and updates
 * VoterMaster through DBManager. Tapping call goes through checkPermissions, which requests
 * CALL_PHONE when it is missing, and onRequestPermissionsResult finishes the activity when that
 * request is denied.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.janmatsangrah.DBManager;
import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PolldayAdapter extends RecyclerView.Adapter implements Filterable,ActivityCompat.OnRequestPermissionsResultCallback {
    public PolldayAdapter.ViewHolder viewHolder=null;
   Activity activity;
   ArrayList<VoterListData> voterlist;
   /**
    * Rows are bound and counted from this list, not from voterlist. It starts as the same object
    * passed to the constructor and is reassigned only in publishResults.
    */
   ArrayList<VoterListData> mFilteredList;
    private int RefreshApp;
    /**
     * bootid and srno are overwritten on each vote tap with that row's booth and serial number, so
     * they hold only the most recent tap's keys.
     */
    String bootid,srno,url;
    int versionCode = -1;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS =1000 ;
    /**
     * The set that checkPermissions walks; with one entry, a request asks only for CALL_PHONE.
     */
    String[] permissions=new String[]{Manifest.permission.CALL_PHONE};
    /**
     * No copy is made: voterlist and mFilteredList both refer to the caller's list until a filter
     * runs.
     */
    public PolldayAdapter(Activity activity, ArrayList<VoterListData> voterlist) {
        this.activity=activity;
        this.voterlist=voterlist;
        this.mFilteredList=voterlist;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params resolve against it.
        View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_poll_day,parent,false);

        return new ViewHolder(itemView);

    }
    @Override

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only builds this ViewHolder, so the casts below always succeed.
        if (holder instanceof PolldayAdapter.ViewHolder) {

            // Status is compared case-sensitively. A value other than these three gets the layout's
            // background and text colours back, and a null status throws here.
            if(mFilteredList.get(position).getStatus().equals("Positive")){
                ((PolldayAdapter.ViewHolder) holder).ll_top.setBackgroundResource(R.color.color100);
                ((PolldayAdapter.ViewHolder) holder).tv_voter_id.setTextColor(Color.WHITE);
                ((PolldayAdapter.ViewHolder) holder).tv_voter_name.setTextColor(Color.WHITE);
                ((PolldayAdapter.ViewHolder) holder).tv_sr_no.setTextColor(Color.WHITE);
            }else if(mFilteredList.get(position).getStatus().equals("Neutral")){
                ((PolldayAdapter.ViewHolder) holder).ll_top.setBackgroundResource(R.color.color75);
                ((PolldayAdapter.ViewHolder) holder).tv_voter_id.setTextColor(Color.WHITE);
                ((PolldayAdapter.ViewHolder) holder).tv_voter_name.setTextColor(Color.WHITE);
                ((PolldayAdapter.ViewHolder) holder).tv_sr_no.setTextColor(Color.WHITE);
            }else if(mFilteredList.get(position).getStatus().equals("Negative")){
                ((PolldayAdapter.ViewHolder) holder).ll_top.setBackgroundResource(R.color.color25);
                ((PolldayAdapter.ViewHolder) holder).tv_voter_id.setTextColor(Color.WHITE);
                ((PolldayAdapter.ViewHolder) holder).tv_voter_name.setTextColor(Color.WHITE);
                ((PolldayAdapter.ViewHolder) holder).tv_sr_no.setTextColor(Color.WHITE);
            }else{
                ((PolldayAdapter.ViewHolder) holder).ll_top.setBackgroundResource(0);
                ((PolldayAdapter.ViewHolder) holder).tv_voter_id.setTextColor(((PolldayAdapter.ViewHolder) holder).textColors);
                ((PolldayAdapter.ViewHolder) holder).tv_voter_name.setTextColor(((PolldayAdapter.ViewHolder) holder).textColors);
                ((PolldayAdapter.ViewHolder) holder).tv_sr_no.setTextColor(((PolldayAdapter.ViewHolder) holder).textColors);
            }

            ((PolldayAdapter.ViewHolder) holder).tv_sr_no.setText(mFilteredList.get(position).getVoterSrNo());
            ((PolldayAdapter.ViewHolder) holder).tv_voter_name.setText(mFilteredList.get(position).getName());
            ((PolldayAdapter.ViewHolder) holder).tv_voter_id.setText(mFilteredList.get(position).getVoterID());

            // GONE frees the button's space when the number is empty; a null number throws here.
            if(mFilteredList.get(position).getMobileNumber().equals("")){
                ((PolldayAdapter.ViewHolder) holder).btn_call.setVisibility(View.GONE);
            }else{
                ((PolldayAdapter.ViewHolder) holder).btn_call.setVisibility(View.VISIBLE);
            }
            ((PolldayAdapter.ViewHolder) holder).btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below Android M, CALL_PHONE is granted at install time, so the else branch
                    // dials without a runtime check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // When checkPermissions returns false it has only started the permission
                        // request. No call is placed, and the user has to tap again once the
                        // permission is granted.
                        if (checkPermissions()) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // position is fixed when the row is bound, but mFilteredList is read
                            // at tap time. A number such as 12345 becomes the URI tel:12345, and
                            // ACTION_CALL dials it straight away.
                            intent.setData(Uri.parse("tel:" + (mFilteredList.get(position).getMobileNumber())));
                            // Repeats the grant test for CALL_PHONE directly against the activity;
                            // if it fails, the tap ends without a call.
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                return;
                            }
                            activity.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + (mFilteredList.get(position).getMobileNumber())));

                        activity.startActivity(intent);
                    }
                }
            });

            // Only the exact string "0" shows the vote button. "1" or any other value hides it
            // with INVISIBLE, which keeps its space so rows line up, and a null flag throws.
            if(mFilteredList.get(position).getIsVoted().equals("0")) {
                String datenow="";
                Date dateMain;
                Date endDate;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    dateMain = new Date();
                    endDate  = sdf.parse("10/02/2017");

                    datenow=sdf.format(dateMain);
                String temp= String.valueOf(endDate);
                    System.out.println("Date1 is: "+datenow);
                    System.out.println("Date2 is: "+temp);
                    ((ViewHolder) holder).btn_vote.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).btn_vote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ViewHolder) holder).btn_vote.setVisibility(View.INVISIBLE);
                            // The booth and serial are read from the row at tap time and kept in
                            // adapter fields for the query below.
                            bootid = mFilteredList.get(position).getBoothID();
                            srno = mFilteredList.get(position).getVoterSrNo();
                            // The in-memory flag flips before the database write, so a later
                            // rebind hides the button even if the update below throws.
                            mFilteredList.get(position).setIsVoted("1");
                            try {
                                DBManager manager = new DBManager();
                                // Each key goes through sqlEscapeString, which wraps it in single
                                // quotes and doubles any quote inside, so serial 12 becomes '12'.
                                // The WHERE clause needs both serial and booth to match, and the
                                // one statement sets IsVoted, isAPD and IsapdIsVoted to 1
                                // together.
                                manager.ExecQuery(activity, "Update VoterMaster Set IsVoted=1,isAPD=1,IsapdIsVoted=1  where  VoterSrNo=" + DatabaseUtils.sqlEscapeString(srno) + " and BoothID=" + DatabaseUtils.sqlEscapeString(bootid));
                                // Reached only when ExecQuery returns normally. An exception skips
                                // the toast and is dropped by the empty catch, and the row stays
                                // marked in memory.
                                Comman.showToast(activity, "Thanks For Vote");
                            } catch (Exception en) {

                            }
                        }

                    });
                } catch (Exception ec) {

                }
            } else {
                ((PolldayAdapter.ViewHolder) holder).btn_vote.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    public int getItemCount() {
        // Counts the current filtered list, so after a filter RecyclerView sees only the matching
        // rows.
        return mFilteredList.size();
    }
    @Override
    public Filter getFilter() {
        // A fresh Filter is built on each call; it keeps no state of its own and reads voterlist
        // on every run.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<VoterListData> shownList;

                // An empty query restores the full list itself, not a copy.
                if (charString.isEmpty()) {
                    shownList = voterlist;
                } else {

                    ArrayList<VoterListData> filteredList = new ArrayList<>();
                    for (VoterListData voterListData : voterlist) {

                        // Matching is a case-sensitive substring test, so query "Ram" keeps the
                        // name "Ramesh" but not "ramesh". The voter ID is tested only when the
                        // name fails, and a null name or ID throws.
                        if (voterListData.getName().contains(charString) || voterListData.getVoterID().contains(charString)) {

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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. The cast holds because performFiltering always stores an
                // ArrayList of VoterListData, and notifyDataSetChanged rebinds every visible row
                // against the new list.
                mFilteredList = (ArrayList<VoterListData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Holds one row's views, looked up once at creation so that binding does not search the layout
     * again.
     */
    private class ViewHolder  extends RecyclerView.ViewHolder{
        private TextView tv_voter_id,tv_voter_name,tv_sr_no;
        private Button btn_vote;
        ImageButton btn_call;
        LinearLayout ll_top;
        ColorStateList textColors;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_voter_id=(TextView)itemView.findViewById(R.id.tv_voter_id);
            tv_voter_name=(TextView)itemView.findViewById(R.id.tv_voter_name);
            tv_sr_no=(TextView)itemView.findViewById(R.id.tv_sr_no);
            btn_vote =(Button) itemView.findViewById(R.id.btn_vote);
            btn_call=(ImageButton)itemView.findViewById(R.id.btn_call);
            ll_top=(LinearLayout)itemView.findViewById(R.id.ll_top);
            // Captured before any binding sets colours, so this is the text colour list from the
            // layout; onBindViewHolder puts it back on all three text views for an unrecognised
            // status.
            textColors=tv_voter_id.getTextColors();

        }
    }

    /**
     * Returns true only when every entry in permissions is already granted. Otherwise it asks for
     * just the missing ones and returns false at once, since the answer to the request arrives
     * later through a callback.
     */
    private boolean checkPermissions() {

    int result;

    List<String> listPermissionsNeeded=new ArrayList<>();

    for(String p:permissions){
        result= ContextCompat.checkSelfPermission(activity,p);
        if(result!= PackageManager.PERMISSION_GRANTED){
            listPermissionsNeeded.add(p);
        }
    }
        if(!listPermissionsNeeded.isEmpty()){
            // The request code is REQUEST_ID_MULTIPLE_PERMISSIONS, which
            // onRequestPermissionsResult matches on.
            ActivityCompat.requestPermissions(activity,listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
        return false;
    }
        return true;
}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // An empty result, such as from a cancelled request, leaves the activity running.
            if (grantResults.length > 0) {

                boolean permission1=true;
                // One denied entry is enough to finish the activity; results {GRANTED, DENIED},
                // for example, end it.
                for(int i=0;i<permissions.length;i++){
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                        permission1=false;
                    }
                }
                if(permission1==false){
                    activity.finish();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position and calls onCreateViewHolder for each new position it shows.
        return position;
    }
}
