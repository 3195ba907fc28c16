/*
 * Lists voters as rows of name and voter ID. Tapping a row stores that voter's ID in preferences
 * under voterparchiID, then opens the VoterSlip screen through Comman.doStartActivityForFinish
 * with the "right" argument.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.VoterParchiData;
import com.calbevia.janmatsangrah.VoterSlip;
import com.calbevia.janmatsangrah.util.Comman;

import java.util.ArrayList;

public class AdapterVoterId extends BaseAdapter {
    Activity activity;
    public ViewHolder viewHolder;
    ArrayList<VoterParchiData> list;

    public AdapterVoterId(Activity activity, ArrayList<VoterParchiData> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) { return position;
    }

    @Override
    public long getItemId(int position) { return 0;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // Only a freshly inflated row looks up its text views; a recycled row gets its holder back
        // from the tag set below.
        if (rowView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.voter_id_list, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tv_voter_id = (TextView) rowView.findViewById(R.id.tv_voter_id);
            viewHolder.tv_voter_name = (TextView) rowView.findViewById(R.id.tv_voter_name);


            // Tag keys must be application resource ids, which the R.string ids are.
            rowView.setTag(R.string.tag_viewHolder, viewHolder);
            rowView.setTag(R.string.tag_arraylist, list);
        } else {
            viewHolder = (ViewHolder) rowView.getTag(R.string.tag_viewHolder);
        }

        viewHolder.tv_voter_name.setText(list.get(position).getName());
        viewHolder.tv_voter_id.setText(list.get(position).getVoterid());

        // The listener is replaced on every bind, so a recycled row opens the voter now shown at
        // this position, not the one it showed before.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is saved before the screen starts, so it is already stored when VoterSlip
                // opens.
                Comman.SetPreferences(activity, "voterparchiID", list.get(position).getVoterid());
                Comman.doStartActivityForFinish(activity, VoterSlip.class, "right");
            }
        });

        return rowView;
    }


    private class ViewHolder {
        private TextView tv_voter_name, tv_voter_id;
    }
}
