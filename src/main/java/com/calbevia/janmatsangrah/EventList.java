/*
 * Lists voters from the local VoterMaster table in one of three modes: every voter, voters with a
 * birth date, or voters with an anniversary date. onCreate reads the mode from the shared static
 * Comman.EVENT, and setBody then runs the matching query. setBody copies each row into a
 * VoterListData and hands the list to the inner DoctorAdapter. The adapter shows the header row,
 * with a cake icon, on entries whose day and month equal today's. Its More button opens
 * EventActivity with the voter's dates and identifiers. A name filter inside the adapter can
 * narrow the visible rows without changing the loaded list.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventList extends AppCompatActivity {

    Activity activity;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    DoctorAdapter mAdapter;
    private SwipeRefreshLayout swipeContainer;
    ArrayList<VoterListData> doctorlist = new ArrayList<>();
    /**
     * Mode string that picks the query and decides which rows show their header; the "EVENT"
     * default is overwritten in onCreate.
     */
    String event = "EVENT";
    /**
     * Today's date as day and month only, e.g. "07/03", so a stored "07/03/1985" matches on every
     * 7 March once its year is stripped in onBindViewHolder.
     */
    private String str_date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        getIntent();
        // The mode comes from the static Comman.EVENT that Eventss sets before starting this
        // screen, not from intent extras. It must be assigned before setBody, because setBody
        // chooses its query from it.
        event = Comman.EVENT;
        setBody();
    }

    private void setBody() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM");
        str_date = df.format(new Date());
        DBManager db=new DBManager();
        // The default query, used in EVENT mode, returns every voter ordered by booth and then
        // serial number. The two mode checks replace it with queries that skip rows whose date
        // column holds an empty string.
        String query="Select * From VoterMaster  order by BoothId,VoterSrNo ";
        if(event.equals("BIRTHDAY"))        query = "Select * From VoterMaster where  DOB <> '' order by BoothId,VoterSrNo";
        if(event.equals("ANNIVERSARY"))     query = "Select * From VoterMaster where  DOA <> '' order by BoothId,VoterSrNo";
        System.out.println("query.. "+query);
        Cursor cursor=db.loaddbquery(activity,query);
        // Cleared first so a repeated call does not append duplicate rows.
        doctorlist.clear();
        // moveToNext starts before the first row and returns false past the last, so an empty
        // result simply leaves the list empty.
        while(cursor.moveToNext()){
            VoterListData data=new VoterListData();
            data.setName(cursor.getString(cursor.getColumnIndex("Name")));
            data.setVoterID(cursor.getString(cursor.getColumnIndex("VoterID")));
            data.setDesignation(cursor.getString(cursor.getColumnIndex("Designation")));
            data.setContactNo(cursor.getString(cursor.getColumnIndex("MobileNumber")));
            data.setCareOfName(cursor.getString(cursor.getColumnIndex("CareOfName")));
            data.setBoothID(cursor.getString(cursor.getColumnIndex("BoothID")));
            data.setVoterSrNo(cursor.getString(cursor.getColumnIndex("VoterSrNo")));
            data.setDOB(cursor.getString(cursor.getColumnIndex("DOB")));
            data.setDOA(cursor.getString(cursor.getColumnIndex("DOA")));
            doctorlist.add(data);
        }
        // Any exception while wiring up the RecyclerView ends in the "No Data Available" toast. An
        // empty list throws nothing here, so it just shows an empty list.
        try {
            System.out.println("listSize.." + doctorlist.size());
            recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
            mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter receives this same list instance, which it uses both as its full list
            // and as its initial filtered list.
            mAdapter = new DoctorAdapter(activity, doctorlist);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        }catch (Exception e){
            Comman.showToast(activity,"No Data Available");
        }

    }
    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED with an empty intent and finishes before the default back
        // handling runs.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, is handled as a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Binds voters to rows. doctorlist holds every loaded entry. filteredData is what the rows
     * actually show and count, and ItemFilter replaces it.
     */
    public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.ViewHolder> {
        private ArrayList<VoterListData> doctorlist;
        Activity activity;
        private ItemFilter mFilter = new ItemFilter();
        private ArrayList<VoterListData> filteredData ;
        String str_birthday="",str_anniversary="";
        public DoctorAdapter(Activity activity,ArrayList<VoterListData> doctorlist) {
            this.doctorlist = doctorlist;
            // Until a filter runs, both fields point at the one list passed in, so positions index
            // the full list.
            this.filteredData =doctorlist;
            this.activity=activity;
        }

        @Override
        public DoctorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_event_cell, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }


        /**
         * Giving each position its own view type means RecyclerView reuses a holder only for the
         * row at that same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(final ViewHolder vh, final int position) {
            // The displayed number is the 1-based position within filteredData, so it renumbers
            // after filtering; it is not VoterSrNo.
            vh.tv_sr_no.setText(position+1+"");
            vh.tv_voter_name.setText(filteredData.get(position).getName());
            vh.tv_voter_id.setText(filteredData.get(position).getVoterID());
            String prev_date = filteredData.get(position).getDOB();
            // The listener captures this position and reads filteredData when clicked, so it uses
            // whatever list is current at that moment.
            vh.btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, EventActivity.class);

                    // A DOA of "01/01/1900" is treated as no date and sent to EventActivity as an
                    // empty string. The DOB check below does the same.
                    if (!filteredData.get(position).getDOA().equals("01/01/1900"))
                        intent.putExtra("DOA", filteredData.get(position).getDOA());
                    else
                        intent.putExtra("DOA", "");

                    if (!filteredData.get(position).getDOB().equals("01/01/1900"))
                        intent.putExtra("DOB", filteredData.get(position).getDOB());
                    else
                        intent.putExtra("DOB", "");

                    intent.putExtra("BoothID", filteredData.get(position).getBoothID());
                    intent.putExtra("VoterID", filteredData.get(position).getVoterID());
                    intent.putExtra("VoterSrNo", filteredData.get(position).getVoterSrNo());
                    activity.startActivity(intent);
                }
            });


            String str_bday = filteredData.get(position).getDOB();
            String str_anni = filteredData.get(position).getDOA();
            // The header is hidden first on every bind. It is then shown for all rows in EVENT
            // mode, and in the other two modes only when the date matches today.
            vh.ll_top.setVisibility(View.GONE);
            if (event.equals("EVENT"))           vh.ll_top.setVisibility(View.VISIBLE);
            // Empty birth dates skip the comparison and leave the header hidden, unless the mode
            // is EVENT.
            if (!str_bday.equals("")){
                // Drops the last five characters, the "/yyyy" part, e.g. "07/03/1985" becomes
                // "07/03". The value must therefore be at least five characters long.
                str_bday = str_bday.substring(0, str_bday.length() - 5);
                // The cake icon is only set in the mode matching this date; in EVENT mode it is
                // left untouched.
                if (event.equals("BIRTHDAY")){
                    if (str_bday.equals(str_date)){
                        vh.btn_cake.setVisibility(View.VISIBLE);
                        vh.ll_top.setVisibility(View.VISIBLE);
                    }else {
                        vh.btn_cake.setVisibility(View.GONE);
                    }
                }
            }
            // Same trim and comparison for the anniversary date, acting only in ANNIVERSARY mode.
            if (!str_anni.equals("")) {
                str_anni = str_anni.substring(0, str_anni.length() - 5);
                if (event.equals("ANNIVERSARY")){
                    if (str_anni.equals(str_date)) {
                        vh.btn_cake.setVisibility(View.VISIBLE);
                        vh.ll_top.setVisibility(View.VISIBLE);
                    } else {
                        vh.btn_cake.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            // The count follows filteredData, so it drops after a narrowing filter.
            return filteredData.size();
        }
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
         * Matching is a case-insensitive substring test on the name, always against the full
         * doctorlist. An empty constraint matches every row, since contains("") is true.
         */
        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                final ArrayList<VoterListData> list = doctorlist;

                int count = list.size();
                // Sized for the worst case, where every entry matches.
                final ArrayList<VoterListData> nlist = new ArrayList<VoterListData>(count);

                String filterableString1 = "";
                for (int i = 0; i < count; i++) {
                    filterableString1 = list.get(i).getName();
                    if (filterableString1.toLowerCase().contains(filterString)) {
                        nlist.add(list.get(i));
                    }
                }

                results.values = nlist;
                results.count = nlist.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the new list and redraws through the outer mAdapter, the instance
                // setBody created.
                filteredData = (ArrayList<VoterListData>) results.values;
                mAdapter.notifyDataSetChanged();
            }
        }
        /**
         * Looks up each cell's views once, at creation, so binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_sr_no, tv_voter_name,tv_voter_id ;
            private Button btn_more;
            public View layout;
            public ImageView btn_cake;
            LinearLayout ll_top;

            public ViewHolder(View v) {
                super(v);
                layout = v;

                ll_top = (LinearLayout)layout.findViewById(R.id.ll_top);
                tv_voter_id = (TextView) layout.findViewById(R.id.tv_voter_id);
                tv_voter_name = (TextView) layout.findViewById(R.id.tv_voter_name);
                tv_sr_no = (TextView) layout.findViewById(R.id.tv_sr_no);
                btn_more=(Button)layout.findViewById(R.id.btn_more);
                btn_cake=(ImageView)layout.findViewById(R.id.btn_cake);
            }
        }
    }
}
