/*
 * Shows one row per polling booth with its booth number and its female, male and total voter
 * counts. The list is fixed at construction and each bind reads one BoothData by position into
 * four text views.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.BoothData;

import java.util.ArrayList;
import java.util.List;

public class AdapterBoothDetail extends RecyclerView.Adapter<AdapterBoothDetail.MyViewHolder>  {

    /**
     * Not read or written anywhere in this adapter.
     */
    private List<String> moviesList;



    /**
     * Final, so this adapter always shows the list passed in; the caller must change that same
     * list and notify for updates to appear.
     */
    private final ArrayList<BoothData>boothDataArrayList;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_booth_no,tv_female,tv_male,tv_total_voter;


        public MyViewHolder(View view) {
            super(view);
            tv_booth_no=(TextView) view.findViewById(R.id.tv_booth_no);
            tv_female=(TextView) view.findViewById(R.id.tv_female);
            tv_male=(TextView) view.findViewById(R.id.tv_male);
            tv_total_voter=(TextView) view.findViewById(R.id.tv_total_voter);
        }
    }


    public AdapterBoothDetail(Activity activity, ArrayList<BoothData>boothDataArrayList) {
        this.activity=activity;
        this.boothDataArrayList=boothDataArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the parent's context, passing parent only for
        // layout parameters without attaching.
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.booth_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        BoothData boothData = boothDataArrayList.get(position);

        // The getters are handed straight to setText, so each count must already be a string; an
        // int would be taken as a resource ID.
        holder.tv_booth_no.setText(boothData.getBooth_no());
        holder.tv_female.setText(boothData.getTotal_Female());
        holder.tv_male.setText(boothData.getTotal_Male());
        holder.tv_total_voter.setText(boothData.getTotal_voter());
    }

    @Override
    public int getItemCount() {
        return boothDataArrayList.size();
    }
}
