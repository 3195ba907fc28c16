/*
 * Builds the home menu as a list of buttons, one per UserRightData entry, and routes each tap to a
 * screen chosen by the entry's page name. Matching is case-insensitive on the name, so the list's
 * names decide which screens appear. Most entries open their screen through
 * Comman.doStartActivityForFinishWithourFinish with the "right" argument; the two search entries
 * start Search directly with a "state" extra, and "EXIT" or an empty name finishes the current
 * activity.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.janmatsangrah.AdvanceSearchActivity;
import com.calbevia.janmatsangrah.ComplaintList;
import com.calbevia.janmatsangrah.DashBoard;
import com.calbevia.janmatsangrah.DataExportToJsonFile;
import com.calbevia.janmatsangrah.ElectionOfficerActivity;
import com.calbevia.janmatsangrah.Eventss;
import com.calbevia.janmatsangrah.FamilyWiseVoterListActivity;
import com.calbevia.janmatsangrah.OurVoters;
import com.calbevia.janmatsangrah.OverallReport;
import com.calbevia.janmatsangrah.PollDay;
import com.calbevia.janmatsangrah.PushNotification;
import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.Search;
import com.calbevia.janmatsangrah.SetterGetter.UserRightData;
import com.calbevia.janmatsangrah.Setting;
import com.calbevia.janmatsangrah.VoterList;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;
import java.util.List;

public class AdapterHome extends RecyclerView.Adapter<AdapterHome.MyViewHolder> {

    /**
     * Not read or written anywhere in this adapter.
     */
    private List<String> moviesList;
    /**
     * Reassigned by every holder constructor, so it refers to the layout of the last row created,
     * not a particular row.
     */
    LinearLayout ll_all;
    private Context context;
    ArrayList<UserRightData> userRightDataArrayList;
    Activity activity;
    /**
     * Stored by the constructor but not read by any shown method.
     */
    ArrayList<Integer>icon_list;
    private String add;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button btn_page_name;
        ImageView img_icon;

        LinearLayout ll_menu;
        TextView tv_product_name;


        public MyViewHolder(View view) {
            super(view);
            btn_page_name = (Button) view.findViewById(R.id.btn_page_name);
            // Only the button is kept on the holder; the other holder fields stay null.
            ll_all=(LinearLayout)view.findViewById(R.id.ll_all);

        }
    }


    public AdapterHome(Activity activity, Context context,ArrayList<UserRightData> userRightDataArrayList,ArrayList<Integer>icon_list) {
        this.activity=activity;
        this.context=context;
        this.userRightDataArrayList=userRightDataArrayList;
        this.icon_list=icon_list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.home_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final so the click listener below reads the entry bound to this row.
        final UserRightData userRightData = userRightDataArrayList.get(position);
        holder.btn_page_name.setText(userRightData.getPageName());

        String s=userRightData.getPageName();
        userRightData.getPageID();
        System.out.println("page name.."+s);

        // The share entry opens the settings screen
        if(userRightData.getPageName().equalsIgnoreCase("SHARE APPLICATION")){
            // Only the label changes; the click handler still sees the stored name "SHARE
            // APPLICATION" and opens Setting.
            holder.btn_page_name.setText("Settings");
        }


        holder.btn_page_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are compared ignoring case, so "Voter List" matches too. A name matching
                // none of the branches leaves the tap with no effect.
                if(userRightData.getPageName().equalsIgnoreCase("VOTER LIST")){
                    Comman.doStartActivityForFinishWithourFinish(activity,VoterList.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("ADVANCE SEARCH")){
                    Comman.doStartActivityForFinishWithourFinish(activity,AdvanceSearchActivity.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("ELECTION OFFICER")){
                    Comman.doStartActivityForFinishWithourFinish(activity,ElectionOfficerActivity.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("FAMILY WISE VOTER LIST")){
                    Comman.doStartActivityForFinishWithourFinish(activity,FamilyWiseVoterListActivity.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("DASHBOARD")){
                    Comman.doStartActivityForFinishWithourFinish(activity,DashBoard.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("OUR VOTERS")){
                    Comman.doStartActivityForFinishWithourFinish(activity,OurVoters.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("POLL DAY")){
                    Comman.doStartActivityForFinishWithourFinish(activity,PollDay.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("SEARCH VOTER")){
                    Intent intent=new Intent();
                    intent.setClass(activity,Search.class);
                    // The same Search screen serves two menu entries; "yes" here and "no" for the
                    // voter slip entry tell the two apart.
                    intent.putExtra("state","yes");
                    activity.startActivity(intent);
                }else if(userRightData.getPageName().equalsIgnoreCase("NOTIFICATIONS")){
                    Comman.doStartActivityForFinishWithourFinish(activity,PushNotification.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("")){
                    activity.finish();
                }else if(userRightData.getPageName().equalsIgnoreCase("Data Export")){
                    Comman.doStartActivityForFinishWithourFinish(activity,DataExportToJsonFile.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("E-VOTER PARCHI SEND")){
                    Intent intent=new Intent();
                    intent.setClass(activity,Search.class);
                    intent.putExtra("state","no");
                    activity.startActivity(intent);
                }else if(userRightData.getPageName().equalsIgnoreCase("OVER ALL REPORT")) {
                    Comman.doStartActivityForFinishWithourFinish(activity, OverallReport.class, "right");
                }else if(userRightData.getPageName().equalsIgnoreCase("Complaints")) {
                    Comman.doStartActivityForFinishWithourFinish(activity, ComplaintList.class, "right");
                }else if(userRightData.getPageName().equalsIgnoreCase("EVENTS")) {
                    Comman.doStartActivityForFinishWithourFinish(activity, Eventss.class, "right");
                }else if(userRightData.getPageName().equalsIgnoreCase("SHARE APPLICATION")){
                    Comman.doStartActivityForFinishWithourFinish(activity,Setting.class,"right");
                }else if(userRightData.getPageName().equalsIgnoreCase("EXIT")) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userRightDataArrayList.size();
    }
}
