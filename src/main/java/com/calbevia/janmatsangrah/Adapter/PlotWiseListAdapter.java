/*
 * Shows the voters of a plot in a ListView through a BaseAdapter, with each row holding the serial
 * number, name, voter ID, marker icons and a button that opens VoterDetails. A row is filled only
 * when its view is first inflated, and a reused convertView is returned as it is. That relies on
 * getViewTypeCount and getItemViewType giving each position its own type, so ListView hands a
 * recycled view back only to the position it was built for. The constructor makes voterlist and
 * mFilteredList the same list, and nothing here reassigns either, so both names read the same
 * rows.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.VoterDetails;

import java.util.ArrayList;

public class PlotWiseListAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Overwritten by each getView call, so it refers to the holder of the most recently requested
     * row.
     */
    public ViewHolder viewHolder;
    ArrayList<VoterListData> voterlist,mFilteredList;
    public PlotWiseListAdapter(Activity context, ArrayList<VoterListData> voterlistData) {
        activity = context;
        voterlist = voterlistData;
        mFilteredList = voterlist;
    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the voter at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // One view type per row: for five voters the types are 0 to 4, and row 3 only ever
        // receives a view created for row 3.
        return mFilteredList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View view;
        // Only a fresh view is bound; the texts, colours, icons and click target set below stay
        // with the view for its position.
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_plot_voterlist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_voter_id = (TextView) view.findViewById(R.id.tv_voter_id);
            viewHolder.tv_voter_name = (TextView) view.findViewById(R.id.tv_voter_name);
            viewHolder.tv_sr_no = (TextView) view.findViewById(R.id.tv_sr_no);
            viewHolder.btn_more = (Button) view.findViewById(R.id.btn_more);
            viewHolder.iv_mobile = (ImageView) view.findViewById(R.id.iv_mobile);
            viewHolder.iv_appdown = (ImageView) view.findViewById(R.id.iv_appdown);
            viewHolder.iv_complaint = (ImageView) view.findViewById(R.id.iv_complaint);
            viewHolder.iv_caste = (ImageView) view.findViewById(R.id.iv_caste);
            viewHolder.iv_survey = (ImageView) view.findViewById(R.id.iv_survey);
            viewHolder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
            viewHolder.iv_votedone = (ImageView)view.findViewById(R.id.iv_votedone);
            viewHolder.iv_voterparchi = (ImageView)view.findViewById(R.id.iv_voterparchi);

            viewHolder.tv_sr_no.setText(mFilteredList.get(position).getVoterSrNo());
            viewHolder.tv_voter_name.setText(mFilteredList.get(position).getName());
            viewHolder.tv_voter_id.setText(mFilteredList.get(position).getVoterID());

            // Only the three named statuses recolour the row. Any other value keeps the layout's
            // background and text colours, because the view was just inflated.
            if (voterlist.get(position).getStatus().equals("Positive")) {
                // White text is used on the coloured backgrounds.
                view.setBackgroundResource(R.color.color100);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);
            } else if (voterlist.get(position).getStatus().equals("Neutral")) {
                view.setBackgroundResource(R.color.color75);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);
            } else if (voterlist.get(position).getStatus().equals("Negative")) {
                view.setBackgroundResource(R.color.color25);
                viewHolder.tv_voter_id.setTextColor(Color.WHITE);
                viewHolder.tv_voter_name.setTextColor(Color.WHITE);
                viewHolder.tv_sr_no.setTextColor(Color.WHITE);
            }
            // Icons are only ever switched on here, so each one starts from the visibility the
            // layout gives it. An empty mobile number or a "0" in the other fields leaves that
            // icon as the layout has it.
            if (!voterlist.get(position).getMobileNumber().equals("")) {
                viewHolder.iv_mobile.setVisibility(View.VISIBLE);
            }
            if (!voterlist.get(position).getCasteID().equals("0")) {
                viewHolder.iv_caste.setVisibility(View.VISIBLE);
            }
            if (!voterlist.get(position).getStatus().equals("0")) {
                viewHolder.iv_status.setVisibility(View.VISIBLE);
            }
            if (!voterlist.get(position).getIsVoted().equals("0")) {
                viewHolder.iv_votedone.setVisibility(View.VISIBLE);
            }
            if (!voterlist.get(position).getIsVPR().equals("0")) {
                viewHolder.iv_voterparchi.setVisibility(View.VISIBLE);
            }


            // Opens VoterDetails with the serial number, booth ID and voter ID of the row's voter.
            viewHolder.btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(activity, VoterDetails.class);
                    intent.putExtra("VoterSrNo",voterlist.get(position).getVoterSrNo());
                    intent.putExtra("BoothID",voterlist.get(position).getBoothID());
                    intent.putExtra("voterid",voterlist.get(position).getVoterID());
                    activity.startActivity(intent);
                }
            });

            // The keyed form of setTag needs a resource ID as its key, hence the string resources.
            // The holder is read back under the same key when the view is reused, and the list is
            // stored beside it.
            view.setTag(R.string.tag_viewHolder, viewHolder);
            view.setTag(R.string.tag_arraylist, mFilteredList);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag(R.string.tag_viewHolder);
        }
        return view;
    }

    /**
     * Plain holder for the row's views, kept on the row view under tag_viewHolder.
     */
    private class ViewHolder {

        private TextView tv_voter_id;
        private TextView tv_voter_name;
        private TextView tv_sr_no;
        private Button btn_more;
        private ImageView iv_mobile;
        private ImageView iv_appdown;
        private ImageView iv_caste;
        private ImageView iv_complaint;
        private ImageView iv_survey;
        private ImageView iv_status;
        private ImageView iv_votedone;
        private ImageView iv_voterparchi;
    }
}
