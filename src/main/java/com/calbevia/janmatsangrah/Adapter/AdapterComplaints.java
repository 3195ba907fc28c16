/*
 * Fills a ListView with complaint rows, each showing the complaint text and its ID. getView
 * inflates a row once and keeps its text views in a ViewHolder stored as a view tag, so recycled
 * rows skip the lookups.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.ComplaintData;

import java.util.List;

public class AdapterComplaints extends BaseAdapter {
    /**
     * Holds the holder of the row most recently returned by getView; it is overwritten on every
     * call.
     */
    public ViewHolder viewHolder;
    List<ComplaintData>list;
    Activity activity;

    public AdapterComplaints(Activity activity, List<ComplaintData> list) {
        this.activity=activity;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the ComplaintData, and getItemId is 0 for every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.complaints_list, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.et_voter_complaint=(TextView)convertView.findViewById(R.id.et_voter_complaint);
            viewHolder.et_voter_complaint_id=(TextView)convertView.findViewById(R.id.et_voter_complaint_id);

            // Keyed tags let the row carry both the holder and the backing list; the string
            // resource IDs serve only as unique keys.
            convertView.setTag(R.string.tag_viewHolder,viewHolder);
            convertView.setTag(R.string.tag_arraylist,list);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.string.tag_viewHolder);
        }

        // Every "~" in the stored text is shown as a space, so "Road~broken" reads "Road broken".
        viewHolder.et_voter_complaint.setText(list.get(position).getComplaintName().replace("~"," "));
        viewHolder.et_voter_complaint_id.setText("Complaint ID:"+ list.get(position).getComplantID());
        return convertView;
    }

    private class ViewHolder {
        private TextView et_voter_complaint,et_voter_complaint_id;
    }
}
