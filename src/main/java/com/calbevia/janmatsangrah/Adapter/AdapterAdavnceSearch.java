/*
 * Binds voter records to a RecyclerView list, filters them by text, and lets each row open a
 * details screen or place a phone call. The constructor points the full list and the shown list at
 * the same object. The Filter from getFilter builds a subset, and publishResults swaps it into
 * mFilteredList, which every bind, click and count reads. Call taps on Android M and newer go
 * through checkPermissions, which requests CALL_PHONE and drops the tap until it is granted;
 * onRequestPermissionsResult finishes the activity if a requested permission is refused.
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
import android.support.annotation.NonNull;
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

public class AdapterAdavnceSearch extends RecyclerView.Adapter implements ActivityCompat.OnRequestPermissionsResultCallback,Filterable{
    /**
     * Never assigned in this class; onBindViewHolder uses its own local holder of the same name.
     */
    public ViewHolder viewHolder;
    Activity activity;
    /**
     * voterlist is the source the filter searches; mFilteredList is what the list shows. Both
     * start as the same object and only diverge after a filter publishes a new list.
     */
    ArrayList<VoterListData> voterlist,mFilteredList;

    /**
     * The only permission the call button needs; checkPermissions walks this array and requests
     * whichever entries are not yet granted.
     */
    String[] permissions= new String[]{
            android.Manifest.permission.CALL_PHONE};

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so results of other requests are ignored.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1000;

    public AdapterAdavnceSearch(Activity activity, ArrayList<VoterListData> voterlist) {
        this.activity=activity;
        this.voterlist=voterlist;
        // Until a filter runs, the shown list is the caller's list itself, so changes the caller
        // makes to it show up on the next notify.
        mFilteredList=voterlist;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // charSequence is assumed non-null; an empty string shows the whole list.
                String charString = charSequence.toString();
                ArrayList<VoterListData> shownList;

                if (charString.isEmpty()) {

                    // An empty query hands back the source list itself rather than a copy.
                    shownList = voterlist;
                } else {

                    ArrayList<VoterListData> filteredList = new ArrayList<>();

                    for (VoterListData voterListData : voterlist) {

                        // contains is case-sensitive and matches anywhere: the query "12" keeps a
                        // voter with ID "AB1234" but "ab" does not match a name "Ab Kumar".
                        // Records keep their source order.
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
                // Runs on the UI thread, so replacing the shown list and notifying here keeps the
                // RecyclerView consistent with getItemCount.
                mFilteredList = (ArrayList<VoterListData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout whatever view type getItemViewType returned.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_voterlist, viewGroup, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {


        // Always true here, since onCreateViewHolder only creates this holder class.
        if (viewholder instanceof ViewHolder) {
            ViewHolder viewHolder=(ViewHolder)viewholder;
            viewHolder.tv_sr_no.setText(mFilteredList.get(position).getVoterSrNo());
            viewHolder.tv_voter_name.setText(mFilteredList.get(position).getName());
            viewHolder.tv_voter_id.setText(mFilteredList.get(position).getVoterID());
            viewHolder.btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(activity,VoterDetails.class);
                    // position is captured when the row is bound, so the extras come from whatever
                    // record sits at that index in the shown list at tap time.
                    intent.putExtra("VoterSrNo",mFilteredList.get(position).getVoterSrNo());
                    intent.putExtra("BoothID",mFilteredList.get(position).getBoothID());
                    intent.putExtra("voterid",mFilteredList.get(position).getVoterID());
                    System.out.println("LocationID..2" + mFilteredList.get(position).getBoothID()+","+mFilteredList.get(position).getVoterSrNo());
                    activity.startActivity(intent);
                }
            });

            // A holder can come back for another voter after a filter, so every icon is hidden
            // first. An empty mobile number means no icon, and each flag shows for any value other
            // than "0".
            viewHolder.iv_mobile.setVisibility(View.GONE);
            viewHolder.iv_caste.setVisibility(View.GONE);
            viewHolder.iv_status.setVisibility(View.GONE);
            viewHolder.iv_votedone.setVisibility(View.GONE);
            viewHolder.iv_voterparchi.setVisibility(View.GONE);
            // getMobileNumber, getCasteID, getStatus, getIsVoted and getIsVPR must not return
            // null, or equals is called on null.
            if(!mFilteredList.get(position).getMobileNumber().equals("")){
                viewHolder.iv_mobile.setVisibility(View.VISIBLE);
            }

            if(!mFilteredList.get(position).getCasteID().equals("0")){
                viewHolder.iv_caste.setVisibility(View.VISIBLE);
            }
            if(!mFilteredList.get(position).getStatus().equals("0")){
                viewHolder.iv_status.setVisibility(View.VISIBLE);
            }
            if(!mFilteredList.get(position).getIsVoted().equals("0")){
                viewHolder.iv_votedone.setVisibility(View.VISIBLE);
            }

            if(!mFilteredList.get(position).getIsVPR().equals("0")) {
                viewHolder.iv_voterparchi.setVisibility(View.VISIBLE);
            }

            // The call button follows the same empty-number rule as the mobile icon, so a voter
            // without a number cannot be dialled.
            if (mFilteredList.get(position).getMobileNumber().equals("")) {
                viewHolder.btn_call.setVisibility(View.GONE);
            } else {
                viewHolder.btn_call.setVisibility(View.VISIBLE);
            }

            // Only "Positive", "Neutral" and "Negative" recolour the row and its text. Any other
            // status gets the layout's defaults back.
            if(mFilteredList.get(position).getStatus().equals("Positive")){
                viewHolder.ll_top.setBackgroundResource(R.color.color100);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);

            }else if(mFilteredList.get(position).getStatus().equals("Neutral")){
                viewHolder.ll_top.setBackgroundResource(R.color.color75);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);

            }else if(mFilteredList.get(position).getStatus().equals("Negative")){
                viewHolder.ll_top.setBackgroundResource(R.color.color25);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);
            }else{
                viewHolder.ll_top.setBackgroundResource(0);
                // textColors was read from the voter ID view when the holder was built, so this
                // restores the layout's original colour after a tinted row.
                viewHolder.tv_voter_id.setTextColor(viewHolder.textColors);
                viewHolder.tv_voter_name.setTextColor(viewHolder.textColors);
                viewHolder.tv_sr_no.setTextColor(viewHolder.textColors);
            }


            viewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From Android M on, permissions are granted at runtime; older versions grant
                    // CALL_PHONE at install, so only a direct check is done there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On the first tap without permission this starts the system request and
                        // returns false, so the call is skipped and the user must tap again after
                        // granting.
                        if (checkPermissions()) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + mFilteredList.get(position).getMobileNumber()));
                            activity.startActivity(callIntent);
                        }
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + mFilteredList.get(position).getMobileNumber()));

                        // If the permission is missing on older versions, the tap silently does
                        // nothing.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        activity.startActivity(callIntent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a filter the row count matches the subset, not the full
        // list.
        return mFilteredList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, and RecyclerView only reuses a holder for a
        // matching type, so a holder stays with one index.
        return position;
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_voter_name,tv_voter_id,tv_sr_no;
        private Button btn_more;
        private TextView tv_plot_no;
        ImageButton btn_call;
        private ImageView iv_mobile,iv_caste,iv_status,iv_complaint,iv_survey,iv_appdown,iv_votedone,iv_voterparchi;
        LinearLayout ll_top;
        /**
         * Captured once from the freshly inflated layout, before any status tint changes it.
         */
        ColorStateList textColors;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_voter_id = (TextView)itemView.findViewById(R.id.tv_voter_id);
            tv_voter_name = (TextView)itemView.findViewById(R.id.tv_voter_name);
            tv_sr_no = (TextView)itemView.findViewById(R.id.tv_sr_no);
            btn_more = (Button)itemView.findViewById(R.id.btn_more);
            btn_call=(ImageButton)itemView.findViewById(R.id.btn_call);
            iv_mobile=(ImageView)itemView.findViewById(R.id.iv_mobile);
            iv_caste=(ImageView)itemView.findViewById(R.id.iv_caste);
            iv_status=(ImageView)itemView.findViewById(R.id.iv_status);
            iv_complaint=(ImageView)itemView.findViewById(R.id.iv_complaint);
            iv_survey=(ImageView)itemView.findViewById(R.id.iv_survey);
            iv_appdown=(ImageView)itemView.findViewById(R.id.iv_appdown);
            iv_votedone=(ImageView)itemView.findViewById(R.id.iv_votedone);
            iv_voterparchi=(ImageView)itemView.findViewById(R.id.iv_voterparchi);
            ll_top=(LinearLayout)itemView.findViewById(R.id.ll_top);
            textColors=tv_voter_id.getTextColors();
        }
    }

    /**
     * Replaces only the list the filter searches; the shown list and the display stay unchanged
     * until the next filter pass publishes results.
     */
    public void addDataChange(ArrayList<VoterListData> voterlist) {
        this.voterlist=voterlist;
    }

    /**
     * Returns true only when every entry in permissions is granted; otherwise it requests just the
     * missing ones and returns false without waiting for the answer.
     */
    private  boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(activity,p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // An empty result array, which Android can deliver when the request is interrupted,
            // leaves the activity running.
            if (grantResults.length > 0) {
                boolean flag = true;
                // Any single refused permission clears the flag; with one requested permission,
                // one denial is enough.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    }
                }
                if (!flag) {
                    // Refusing the call permission closes the whole screen that hosts this list.
                    activity.finish();
                }
            }
        }
    }
}
