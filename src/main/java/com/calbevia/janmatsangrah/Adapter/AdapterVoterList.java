/*
 * Shows voters in a RecyclerView as cards, each with serial number, name, voter ID, a set of flag
 * icons, a header coloured by status, and buttons to open details or phone the voter. Rows are
 * always read from mFilteredList, which starts as the same list object passed in and is replaced
 * by each result of getFilter. Binding resets every icon and colour before setting them, because
 * holders are reused. On Android 6.0 and above the call button asks for CALL_PHONE through
 * checkPermissions, and onRequestPermissionsResult finishes the activity when it receives a
 * refusal.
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

import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.VoterDetails;

import java.util.ArrayList;
import java.util.List;

public class AdapterVoterList extends RecyclerView.Adapter implements ActivityCompat.OnRequestPermissionsResultCallback, Filterable {

    Activity activity;
    /**
     * Request code that links the request made in checkPermissions to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1000;
    public ViewHolder viewHolder;
    /**
     * The source list that the filter searches; mFilteredList is the list that is displayed and
     * counted.
     */
    ArrayList<VoterListData> voterlist;
    ArrayList<VoterListData> mFilteredList;

    public AdapterVoterList(Activity activity, ArrayList<VoterListData> voterlist) {
        this.activity = activity;
        this.voterlist = voterlist;
        // Both fields refer to the same list until a filter result replaces mFilteredList.
        mFilteredList = voterlist;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView gives a pooled holder back only to
        // the position it was created for. onCreateViewHolder ignores the type and inflates the
        // same layout every time.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                ArrayList<VoterListData> shownList;

                //An empty query shows the full list
                if (charString.isEmpty()) {
                    shownList = voterlist;
                } else {
                    ArrayList<VoterListData> filteredList = new ArrayList<>();

                    // The scan keeps the order of voterlist.
                    for (VoterListData voterListData : voterlist) {

                        //Keep voters whose name or voter id contains the query
                        if (voterListData.getName().contains(charString) || voterListData.getVoterID().contains(charString)) {
                            // String.contains is case-sensitive, so the query "Ram" keeps "Ramesh"
                            // but "ram" does not.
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
                // Filter delivers results here on the UI thread, where the shown list is swapped
                // and the whole list is redrawn.
                mFilteredList = (ArrayList<VoterListData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_voterlist, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tv_sr_no.setText(mFilteredList.get(position).getVoterSrNo());
            viewHolder.tv_voter_name.setText(mFilteredList.get(position).getName());
            viewHolder.tv_voter_id.setText(mFilteredList.get(position).getVoterID());

            // Set on each bind, the listener reads mFilteredList when clicked, using the position
            // it was bound with.
            viewHolder.btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the voter's serial number, booth ID and voter ID to VoterDetails as
                    // the extras VoterSrNo, BoothID and voterid.
                    Intent intent = new Intent();
                    intent.setClass(activity, VoterDetails.class);
                    intent.putExtra("VoterSrNo", mFilteredList.get(position).getVoterSrNo());
                    intent.putExtra("BoothID", mFilteredList.get(position).getBoothID());
                    intent.putExtra("voterid", mFilteredList.get(position).getVoterID());
                    System.out.println("LocationID..2" + mFilteredList.get(position).getBoothID() + "," + mFilteredList.get(position).getVoterSrNo());
                    activity.startActivity(intent);
                }
            });

            // A holder can come back for another voter after a filter, so every icon is hidden
            // first and shown again only for this voter.
            viewHolder.iv_mobile.setVisibility(View.GONE);
            viewHolder.iv_complaint.setVisibility(View.GONE);
            viewHolder.iv_caste.setVisibility(View.GONE);
            viewHolder.iv_status.setVisibility(View.GONE);
            viewHolder.iv_votedone.setVisibility(View.GONE);
            viewHolder.iv_voterparchi.setVisibility(View.GONE);
            viewHolder.iv_survey.setVisibility(View.GONE);
            // The mobile icon shows for any non-empty number. Each other icon shows when its field
            // is anything other than "0", so a complaint value of "2" shows the complaint icon and
            // "0" keeps it hidden.
            if (!mFilteredList.get(position).getMobileNumber().equals("")) {
                viewHolder.iv_mobile.setVisibility(View.VISIBLE);
            }

            if (!mFilteredList.get(position).getComplaint().equals("0")) {
                viewHolder.iv_complaint.setVisibility(View.VISIBLE);
            }

            if (!mFilteredList.get(position).getCasteID().equals("0")) {
                viewHolder.iv_caste.setVisibility(View.VISIBLE);
            }

            if (!mFilteredList.get(position).getStatus().equals("0")) {
                viewHolder.iv_status.setVisibility(View.VISIBLE);
            }

            if (!mFilteredList.get(position).getIsVoted().equals("0")) {
                viewHolder.iv_votedone.setVisibility(View.VISIBLE);
            }

            if (!mFilteredList.get(position).getIsVPR().equals("0")) {
                viewHolder.iv_voterparchi.setVisibility(View.VISIBLE);
            }

            if (!mFilteredList.get(position).getSurvey().equals("0")) {
                viewHolder.iv_survey.setVisibility(View.VISIBLE);
            }

            // Uses the same empty-number test as the mobile icon, so the call button is hidden for
            // any voter without a number.
            if (mFilteredList.get(position).getMobileNumber().equals("")) {
                viewHolder.btn_call.setVisibility(View.GONE);
            } else {
                viewHolder.btn_call.setVisibility(View.VISIBLE);
            }

            // Only these three status values recolour the header. Any other value gets the
            // layout's default colours back.
            if (mFilteredList.get(position).getStatus().equals("Positive")) {
                viewHolder.ll_top.setBackgroundResource(R.color.color100);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);
            } else if (mFilteredList.get(position).getStatus().equals("Neutral")) {
                viewHolder.ll_top.setBackgroundResource(R.color.color75);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);
            } else if (mFilteredList.get(position).getStatus().equals("Negative")) {
                viewHolder.ll_top.setBackgroundResource(R.color.color25);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);
            } else {
                // Resource id 0 clears the background, and all three text views go back to the
                // ColorStateList taken from the voter ID view when the holder was made.
                viewHolder.ll_top.setBackgroundResource(0);
                viewHolder.tv_voter_id.setTextColor(viewHolder.textColors);
                viewHolder.tv_voter_name.setTextColor(viewHolder.textColors);
                viewHolder.tv_sr_no.setTextColor(viewHolder.textColors);
            }

            viewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before Android 6.0, CALL_PHONE is granted at install time, so the else
                    // branch places the call at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // When the permission is missing, checkPermissions requests it and returns
                        // false, so this tap does nothing and the user must tap again after
                        // granting.
                        if (checkPermissions()) {

                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + mFilteredList.get(position).getMobileNumber()));
                            // Checks the permission again just before starting the call and
                            // returns without calling if it is still not granted.
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            activity.startActivity(callIntent);
                        }
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + mFilteredList.get(position).getMobileNumber()));
                        activity.startActivity(callIntent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counted from the shown list, so it matches the indexes used in onBindViewHolder.
        return mFilteredList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_sr_no, tv_voter_name, tv_voter_id, tv_plot_no;
        private Button btn_more;
        private ImageView iv_status, iv_appdown, iv_mobile, iv_complaint, iv_caste, iv_survey, iv_voterparchi, iv_votedone;
        LinearLayout ll_top;
        ImageButton btn_call;
        ColorStateList textColors;


        public ViewHolder(View rowView) {
            super(rowView);

            tv_voter_id = (TextView) rowView.findViewById(R.id.tv_voter_id);
            tv_voter_name = (TextView) rowView.findViewById(R.id.tv_voter_name);
            tv_sr_no = (TextView) rowView.findViewById(R.id.tv_sr_no);
            btn_more = (Button) rowView.findViewById(R.id.btn_more);
            btn_call = (ImageButton) rowView.findViewById(R.id.btn_call);
            iv_mobile = (ImageView) rowView.findViewById(R.id.iv_mobile);
            iv_caste = (ImageView) rowView.findViewById(R.id.iv_caste);
            iv_status = (ImageView) rowView.findViewById(R.id.iv_status);
            iv_complaint = (ImageView) rowView.findViewById(R.id.iv_complaint);
            iv_survey = (ImageView) rowView.findViewById(R.id.iv_survey);
            iv_appdown = (ImageView) rowView.findViewById(R.id.iv_appdown);
            iv_votedone = (ImageView) rowView.findViewById(R.id.iv_votedone);
            iv_voterparchi = (ImageView) rowView.findViewById(R.id.iv_voterparchi);
            ll_top=(LinearLayout) rowView.findViewById(R.id.ll_top);
            // Read once from the voter ID view, before any bind changes it, so the default branch
            // of the status colouring can restore the layout's colours.
            textColors = tv_voter_id.getTextColors();
        }
    }

    /**
     * Replaces only the source the filter reads from. mFilteredList and the display stay as they
     * are until the next filter run, since no notify is sent here.
     */
    public void addDataChange(ArrayList<VoterListData> voterlist) {
        this.voterlist = voterlist;
    }

    /**
     * The permissions that checkPermissions asks for: only CALL_PHONE.
     */
    String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE};

    /**
     * Collects each listed permission not yet granted. If any remain, it requests them all at once
     * under REQUEST_ID_MULTIPLE_PERMISSIONS and returns false; otherwise it returns true. The
     * user's answer arrives later through the permission result callback.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(activity, p);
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

        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:

                // An empty grantResults means the request was interrupted, and the activity is
                // left open.
                if (grantResults.length > 0) {

                    boolean allGranted = true;
                    // A single refusal is enough to finish the activity: if CALL_PHONE is denied,
                    // grantResults holds PERMISSION_DENIED and allGranted becomes false.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                        }
                    }
                    if (!allGranted) {
                        activity.finish();
                    }
                }
                break;
        }
    }
}
