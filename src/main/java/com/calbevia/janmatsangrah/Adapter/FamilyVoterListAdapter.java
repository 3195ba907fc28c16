/*
 * Shows voters as a RecyclerView list, with one row per voter holding the plot number, name, voter
 * ID, a member-count button and marker icons. The full list comes in through the constructor and
 * is shown until the Filter from getFilter publishes a narrower one. Every row is bound from
 * mFilteredList, so getItemCount and the click handlers follow whatever was last published. The
 * count button opens PlotwiseVoterListActivity with the row's voter fields as extras, and the call
 * button dials the mobile number, asking for CALL_PHONE first on Android 6.0 and later.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.janmatsangrah.PlotwiseVoterListActivity;
import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;

import java.util.ArrayList;
import java.util.List;

public class FamilyVoterListAdapter  extends RecyclerView.Adapter implements ActivityCompat.OnRequestPermissionsResultCallback, Filterable {

    Activity activity;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1000;
    public ViewHolder viewHolder;
    /**
     * voterlist is the source the filter searches, and mFilteredList is what the rows show. Both
     * start as the same list object, so until a filter publishes, a change made through one name
     * is seen through the other.
     */
    ArrayList<VoterListData> voterlist,mFilteredList;
    public FamilyVoterListAdapter (Activity context, ArrayList<VoterListData> voterlistData) {
        activity = context;
        voterlist = voterlistData;
        mFilteredList = voterlist;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Matching is a case-sensitive substring test on name, voter ID or plot number:
                // for the query "12", a voter with plot "B-12" and one with ID "XYZ1234" both
                // match. An empty query gives back voterlist itself, not a copy.
                String charString = charSequence.toString();
                ArrayList<VoterListData> shownList;

                if (charString.isEmpty()) {

                    shownList = voterlist;
                } else {

                    ArrayList<VoterListData> filteredList = new ArrayList<>();

                    for (VoterListData voterListData : voterlist) {

                        if (voterListData.getName().contains(charString) ||voterListData.getVoterID().contains(charString) ||voterListData.getPlotno().contains(charString)) {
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
                // Runs on the main thread after performFiltering. Swapping the reference before
                // notifying makes getItemCount and every later bind read the new list.
                mFilteredList = (ArrayList<VoterListData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only gives a recycled holder back to
        // the position it was made for. onCreateViewHolder ignores the type because all rows share
        // one layout.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_familywise_voterlist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder)
        {
            final ViewHolder itemHolder = ((ViewHolder) holder);

            itemHolder.tv_plot_no.setText(mFilteredList.get(position).getPlotno());
            itemHolder.tv_voter_name.setText(mFilteredList.get(position).getName());
            itemHolder.tv_voter_id.setText(mFilteredList.get(position).getVoterID());
            itemHolder.btn_more.setText(mFilteredList.get(position).getTotalmembers());
            // The listener captures the bind-time position and reads mFilteredList only when
            // tapped, so the extras come from whichever voter sits at that index in the list
            // current at click time.
            itemHolder.btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PlotwiseVoterListActivity.class);
                    intent.putExtra("boothID", mFilteredList.get(position).getBoothID());
                    intent.putExtra("ward_no", mFilteredList.get(position).getColonyno());
                    intent.putExtra("plotno", mFilteredList.get(position).getPlotno());
                    intent.putExtra("srno", mFilteredList.get(position).getVoterSrNo());
                    intent.putExtra("mobile", mFilteredList.get(position).getMobileNumber());
                    intent.putExtra("voterid", mFilteredList.get(position).getVoterID());
                    intent.putExtra("totalmembers", mFilteredList.get(position).getTotalmembers());
                    intent.putExtra("maxlistno", mFilteredList.get(position).getMaxlistno());
                    intent.putExtra("minlistno", mFilteredList.get(position).getMinlistno());
                    activity.startActivity(intent);
                }
            });
            // A holder can come back for another voter after a filter, so the marker icons are
            // hidden first. An empty mobile number or a "0" in the other fields counts as absent.
            itemHolder.iv_mobile.setVisibility(View.GONE);
            itemHolder.iv_caste.setVisibility(View.GONE);
            itemHolder.iv_status.setVisibility(View.GONE);
            itemHolder.iv_votedone.setVisibility(View.GONE);
            itemHolder.iv_voterparchi.setVisibility(View.GONE);
            if (!mFilteredList.get(position).getMobileNumber().equals("")) {
                itemHolder.iv_mobile.setVisibility(View.VISIBLE);
            }
            if (!mFilteredList.get(position).getCasteID().equals("0")) {
                itemHolder.iv_caste.setVisibility(View.VISIBLE);
            }
            if (!mFilteredList.get(position).getStatus().equals("0")) {
                itemHolder.iv_status.setVisibility(View.VISIBLE);
            }
            if (!mFilteredList.get(position).getIsVoted().equals("0")) {
                itemHolder.iv_votedone.setVisibility(View.VISIBLE);
            }
            if (!mFilteredList.get(position).getIsVPR().equals("0")) {
                itemHolder.iv_voterparchi.setVisibility(View.VISIBLE);
            }

            // The call button is set both ways, so it follows the current row's number.
            if(mFilteredList.get(position).getMobileNumber().equals("")){
                itemHolder.btn_call.setVisibility(View.GONE);
            }else{
                itemHolder.btn_call.setVisibility(View.VISIBLE);
            }
            // Only "Positive", "Neutral" and "Negative" change colours, with opaque
            // white text. Any other status gets the layout's colours back.
            if (mFilteredList.get(position).getStatus().equals("Positive")) {
                itemHolder.ll_top.setBackgroundResource(R.color.color100);
                itemHolder.tv_voter_id.setTextColor(Color.WHITE);
                itemHolder.tv_voter_name.setTextColor(Color.WHITE);
                itemHolder.tv_plot_no.setTextColor(Color.WHITE);
            } else if (mFilteredList.get(position).getStatus().equals("Neutral")) {
                itemHolder.ll_top.setBackgroundResource(R.color.color75);
                itemHolder.tv_voter_id.setTextColor(Color.WHITE);
                itemHolder.tv_voter_name.setTextColor(Color.WHITE);
                itemHolder.tv_plot_no.setTextColor(Color.WHITE);
            } else if (mFilteredList.get(position).getStatus().equals("Negative")) {
                itemHolder.ll_top.setBackgroundResource(R.color.color25);
                itemHolder.tv_voter_id.setTextColor(Color.WHITE);
                itemHolder.tv_voter_name.setTextColor(Color.WHITE);
                itemHolder.tv_plot_no.setTextColor(Color.WHITE);
            } else {
                itemHolder.ll_top.setBackgroundResource(0);
                itemHolder.tv_voter_id.setTextColor(itemHolder.textColors);
                itemHolder.tv_voter_name.setTextColor(itemHolder.textColors);
                itemHolder.tv_plot_no.setTextColor(itemHolder.textColors);
            }

            itemHolder.btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent;

                    // On Android 6.0 and later, a tap without CALL_PHONE only raises the
                    // permission request and dials nothing; the user has to tap again once it is
                    // granted. Below 6.0 the permission comes with installation, so the call
                    // starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermissions()) {
                            callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + mFilteredList.get(position).getMobileNumber()));
                            // Checks the permission once more right before starting ACTION_CALL,
                            // which needs CALL_PHONE.
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            activity.startActivity(callIntent);

                        }
                    }else{
                        callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"+mFilteredList.get(position).getMobileNumber()));
                        activity.startActivity(callIntent);
                    }
                }
            });
        }

    }

    /**
     * Replaces only the list the filter searches. mFilteredList, and so the shown rows, stay as
     * they are until a filter run publishes, and no change is notified here.
     */
    public void addDataChange(ArrayList<VoterListData> voterlistData)
    {
        voterlist = voterlistData;
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    /**
     * Permissions the call button needs; checkPermissions walks this array.
     */
    String[] permissions= new String[]{
            Manifest.permission.CALL_PHONE
    };

    /**
     * Collects each permission in the array that is not yet granted and asks for all of them in
     * one request with code 1000. It then returns false so the caller dials nothing this time; it
     * returns true only when all are already granted.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(activity,p);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for code 1000 are handled. An empty grantResults, as when the request is
        // cancelled, leaves the activity open; otherwise any denied entry finishes the host
        // activity.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:{
                if (grantResults.length > 0) {
                    boolean Grnat =true;
                    for(int i=0;i<permissions.length;i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            //denied
                            Grnat =false;
                        }
                    }
                    if (!Grnat){
                        //at least one permission is denied
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_voter_id;
        private TextView tv_voter_name;
        private TextView tv_plot_no;
        private TextView tv_sr_no;
        private Button btn_more;
        LinearLayout ll_top;
        ImageButton btn_call;
        private ImageView iv_mobile;
        private ImageView iv_appdown;
        private ImageView iv_caste;
        private ImageView iv_complaint;
        private ImageView iv_survey;
        private ImageView iv_status;
        private ImageView iv_votedone;
        private ImageView iv_voterparchi;
        ColorStateList textColors;

        public ViewHolder(View v) {
            super(v);

            tv_voter_id = (TextView) v.findViewById(R.id.tv_voter_id);
            tv_voter_name = (TextView) v.findViewById(R.id.tv_voter_name);
            tv_plot_no = (TextView) v.findViewById(R.id.tv_plot_no);
            btn_more = (Button) v.findViewById(R.id.btn_more);
            btn_call = (ImageButton) v.findViewById(R.id.btn_call);
            iv_mobile = (ImageView) v.findViewById(R.id.iv_mobile);
            iv_caste = (ImageView) v.findViewById(R.id.iv_caste);
            iv_status = (ImageView) v.findViewById(R.id.iv_status);
            iv_complaint = (ImageView) v.findViewById(R.id.iv_complaint);
            iv_survey = (ImageView) v.findViewById(R.id.iv_survey);
            iv_appdown = (ImageView) v.findViewById(R.id.iv_appdown);
            iv_votedone = (ImageView) v.findViewById(R.id.iv_votedone);
            iv_voterparchi = (ImageView) v.findViewById(R.id.iv_voterparchi);
            ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
            // Captured before any bind sets white text, so it keeps the layout's own colours,
            // which the default status branch puts back.
            textColors = tv_voter_id.getTextColors();
        }
    }
}
