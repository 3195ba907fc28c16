/*
 * Loads one voter record from the local database, chosen by the VoterSrNo, BoothID and VoterID
 * extras, and shows it in a RecyclerView whose row offers birthday, anniversary and Diwali
 * greeting actions. setBiody must run first: it reads the extras, stores today's day/month in
 * str_date and builds the query, and the adapter later reads str_date, VoterSrNo and BoothID from
 * the activity when binding rows. Birthday and anniversary actions are revealed when the stored
 * date's day/month equals str_date. Each action reads its template text from EventMessage and
 * passes it, with the voter's mobile and ID, to VoterParchi. SendSMSTask separately sends a
 * greeting request to the web service and reports the returned status in a dialog.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Read by ItemFilter.publishResults, so it must be assigned in setBiody before any filtering
     * runs.
     */
    DoctorAdapter mAdapter;
    /**
     * Query results shared with the adapter; the adapter's filteredData starts out as this same
     * list object.
     */
    ArrayList<VoterListData> doctorlist = new ArrayList<VoterListData>();

    Activity activity;

    private String VoterID;
    private String BoothID;
    private String VoterSrNo;
    private String DOA;
    private String DOB;
    /**
     * Today's date as dd/MM, e.g. "05/03" on 5 March. It is set in setBiody and compared against
     * DOB and DOA both in the query and in the adapter.
     */
    private String str_date;
    String q;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;

        setBiody();

    }

    public void setBiody(){

        // The DOB and DOA extras are dereferenced below with equals, so the caller must supply
        // both, using an empty string when a date is unknown.
        VoterID = getIntent().getStringExtra("VoterID");
        BoothID = getIntent().getStringExtra("BoothID");
        VoterSrNo = getIntent().getStringExtra("VoterSrNo");
        DOA = getIntent().getStringExtra("DOA");
        DOB = getIntent().getStringExtra("DOB");


        VoterSrNo = getIntent().getStringExtra("VoterSrNo");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
        str_date = sdf.format(new Date());

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        DBManager DB=new DBManager();

        // The plain query is used when both dates are empty or neither equals str_date exactly;
        // otherwise a LIKE filter on today's dd/MM is added. With str_date "05/03", DOB "05/03"
        // picks the filtered branch, while DOB "12/07" with DOA "" picks the plain one.
        if ((DOB.equals("") && DOA.equals("")) || !DOB.equals(str_date) && !DOA.equals(str_date)) {
            // The Colony subquery matches ColonyID against colonyno within the same booth and
            // exposes the name under the alias Colony, which the row loop reads.
            q = "Select * ,(Select ColonyName From Colony where ColonyID = Votermaster.colonyno AND Colony.BoothID =VoterMaster.BOOTHID ) Colony from VoterMaster where VoterSrNo = "+sqlLiteral(VoterSrNo)+" and BoothID= "+numberOrLiteral(BoothID)+" and VoterID="+sqlLiteral(VoterID);
        }else {
            q = "Select * ,(Select ColonyName From Colony where ColonyID = Votermaster.colonyno AND Colony.BoothID =VoterMaster.BOOTHID ) Colony from VoterMaster where VoterSrNo = "+sqlLiteral(VoterSrNo)+" and (DOB like'%"+str_date+"%'or DOA Like'%"+str_date+"%')  and BoothID= "+numberOrLiteral(BoothID)+" and VoterID="+sqlLiteral(VoterID);
        }
        System.out.println("query.. "+q);
        Cursor c=DB.loaddbquery(activity, q);
        doctorlist.clear();
        VoterListData pd;

        // Each row maps to a VoterListData. ColonyName is set twice and ends up holding the Colony
        // alias, because that setter runs last.
        while (c.moveToNext()) {

                pd = new VoterListData();
                pd.setName(c.getString(c.getColumnIndex("Name")));
                pd.setVoterID(c.getString(c.getColumnIndex("VoterID")));
                pd.setDesignation(c.getString(c.getColumnIndex("Designation")));
                pd.setContactNo(c.getString(c.getColumnIndex("MobileNumber")));
                pd.setCareOfName(c.getString(c.getColumnIndex("CareOfName")));
                pd.setBoothID(c.getString(c.getColumnIndex("BoothID")));
                pd.setColonyName(c.getString(c.getColumnIndex("DesignationID")));
                pd.setDOB(c.getString(c.getColumnIndex("DOB")));
                pd.setDOA(c.getString(c.getColumnIndex("DOA")));
                pd.setColonyName(c.getString(c.getColumnIndex("Colony")));
                pd.setAge(c.getString(c.getColumnIndex("Age")));
                pd.setSex(c.getString(c.getColumnIndex("Sex")));

            doctorlist.add(pd);
            }
        c.close();
        // The adapter is attached even for an empty result; the toast only shows if setting up the
        // RecyclerView throws.
        try {
            System.out.println("listSize.."+doctorlist.size());
            mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new DoctorAdapter(activity, doctorlist);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        }catch (Exception e){
            Comman.showToast(activity, "No Event Available");
        }
    }

    /**
     * Quotes a value for SQL with sqlEscapeString, doubling embedded quotes, so O'Neil becomes
     * 'O''Neil'. String.valueOf turns null into the text null, giving 'null' instead of an
     * exception.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Digits-only values go in unquoted as numbers, so "12" stays 12, while "12A" becomes '12A'.
     * The length check is needed because isDigitsOnly returns true for an empty string; "" is
     * therefore sent through sqlLiteral as ''.
     */
    private static String numberOrLiteral(String value) {
        return value != null && value.length() > 0 && TextUtils.isDigitsOnly(value) ? value : sqlLiteral(value);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED with an empty intent to the caller before closing.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, is handled as a back press.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    // SendSMSTask AsyncTask
    public class SendSMSTask extends AsyncTask<Void, Void, Boolean> {

        QwebService jParser;
        String responseJSON;
        /**
         * Status and Result of the last element in the response array. Both stay null if the
         * request or parsing fails, which onPostExecute treats as failure.
         */
        private String loginStatus;
        private String output;
        private ProgressDialog pDialog;
        private String Isactive;
        String ClientId;
        String birthday;
        String Anniversary;

        SendSMSTask(String clientId,String birthday,String anniversary){
            this.ClientId = clientId;
            this.birthday=birthday;
            this.Anniversary=anniversary;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog can be cancelled with back but not by touching outside it; onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            try {

                // Builds the request from the stored mobile and CompanyID preferences plus the
                // constructor arguments, with spaces in the birthday and anniversary texts
                // replaced by underscores, so "Happy day" becomes "Happy_day". A null birthday or
                // anniversary throws here and lands in the catch.
                String loginURL = UtilsAddress.main_url + "Type=SendSMS&MOBILENO="+Comman.getPreferences(activity, "mobile")+"&COMPANYID="+Comman.getPreferences(activity, "CompanyID")+"&ClientID="+ClientId+"&Birthday="+ birthday.replace(" ","_") + "&Anniversary=" + Anniversary.replace(" ", "_");
                System.out.println("Login  url--"+loginURL);
                responseJSON = QwebService.getResponseText(loginURL);
                System.out.println("Login Response---"+responseJSON);

                JSONArray jaChield = new JSONArray(responseJSON);

                // Each array element overwrites loginStatus and output, so only the last element
                // decides the outcome.
                for (int i = 0; i < jaChield.length(); i++) {
                    JSONObject jo = jaChield.getJSONObject(i);

                    loginStatus = jo.getString("Status");
                    output = jo.getString("Result");

                }

            }  catch (Exception e){
                e.printStackTrace();
                pDialog.dismiss();

            }

            // The returned value is always null; onPostExecute decides from loginStatus, not from
            // its argument.
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            pDialog.dismiss();
            // Only an exact "True" status counts as success. Any other value, including null after
            // a failure, shows output as the message, and that message may itself be null.
            if("True".equals(loginStatus)){

                DBManager dbm = new DBManager();

                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(activity);
                myAlertDialog.setTitle(getString(R.string.app_name));
                myAlertDialog.setMessage("Massage Sent Successfully")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                myAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            dialog.cancel();
                            return true;
                        }
                        return false; // pass on to be processed as normal
                    }
                });
            }else{
                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(activity);
                myAlertDialog.setTitle(getString(R.string.app_name));
                myAlertDialog.setMessage(output)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                myAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            dialog.cancel();
                            return true;
                        }
                        return false; // pass on to be processed as normal
                    }
                });

            }
        }
    }
    // Recycleview Adapter class

    public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.ViewHolder> {

        Activity activity;
        /**
         * filteredData is what the list shows, while doctorlist is kept as the full source that
         * ItemFilter searches.
         */
        private ArrayList<VoterListData> doctorlist,filteredData;
        String str_birthday = "", str_anniversary = "";

        public DoctorAdapter(Activity activity,
                             ArrayList<VoterListData> doctorlist) {
            super();
            this.doctorlist = doctorlist;
            this.filteredData = doctorlist;
            this.activity = activity;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv_name, tv_gender, tv_booth, tv_sr_no, tv_voter_id, tv_age, tv_co_name, tv_colony;
            public Button btn_whatsapp,btn_whatsapp_a,btn_online, btn_online_a, btn_sms, btn_sms_a;
            public LinearLayout ll_send_birthday,ll_send_anniversary, ll_send_diwali,rl_all;
            public View layout;

            public ViewHolder(View v) {
                super(v);

                layout = v;
                tv_voter_id = (TextView)v.findViewById(R.id.tv_voter_id);
                tv_name = (TextView)v.findViewById(R.id.tv_name);
                tv_gender = (TextView)v.findViewById(R.id.tv_gender);
                tv_age = (TextView)v.findViewById(R.id.tv_age);
                tv_co_name = (TextView)v.findViewById(R.id.tv_co_name);
                tv_booth = (TextView)v.findViewById(R.id.tv_booth);
                tv_colony = (TextView)v.findViewById(R.id.tv_colony);
                ll_send_anniversary = (LinearLayout)v.findViewById(R.id.ll_send_anniversary);
                ll_send_birthday = (LinearLayout)v.findViewById(R.id.ll_send_birthday);
                ll_send_diwali = (LinearLayout)v.findViewById(R.id.ll_send_diwali);

            }

        }

        @Override
        public DoctorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_event, parent, false);

            DoctorAdapter.ViewHolder vh = new DoctorAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(DoctorAdapter.ViewHolder holder,
                                     int position) {

            final String doctor = filteredData.get(position).getName();

            holder.tv_name.setText(doctor);
            holder.tv_voter_id.setText(filteredData.get(position).getVoterID());
            holder.tv_co_name.setText(filteredData.get(position).getCareOfName());
            holder.tv_colony.setText(filteredData.get(position).getColonyName());
            holder.tv_age.setText(filteredData.get(position).getAge());
            holder.tv_gender.setText(filteredData.get(position).getSex());

            // Show the send buttons only when the stored day/month matches today
            try {
                // The last five characters are cut off, which fits a dd/MM/yyyy value:
                // "05/03/1980" becomes "05/03" and is compared with str_date. A null value or one
                // shorter than five characters throws, the exception is swallowed, and the section
                // keeps its layout visibility.
                String str = filteredData.get(position).getDOB();
                if (str.substring(0, str.length() -5).equalsIgnoreCase(str_date)) {
                    holder.ll_send_birthday.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){

            }

            try {

                // The same check on DOA decides whether the anniversary section is revealed.
                String str2 = filteredData.get(position).getDOA();
                if (str2.substring(0, str2.length() -5).equalsIgnoreCase(str_date)) {
                    holder.ll_send_anniversary.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){

            }

            // Reads the Annivesary column of EventMessage, keeping the last row's text, or an
            // empty string if the table has no rows. It hands that text to VoterParchi with type
            // "anni", together with the activity's VoterSrNo and BoothID and this row's mobile and
            // voter ID.
            holder.ll_send_anniversary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text="";
                    DBManager db = new DBManager();
                    Cursor c = db.loaddbquery(activity, "Select Annivesary from EventMessage");
                    while (c.moveToNext()) {
                        text = c.getString(c.getColumnIndex("Annivesary"));

                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, VoterParchi.class);
                    intent.putExtra("VoterSrNo", VoterSrNo);
                    intent.putExtra("name", "Event");
                    intent.putExtra("BoothID", BoothID);
                    intent.putExtra("mobile", filteredData.get(position).getContactNo());
                    intent.putExtra("voterid", filteredData.get(position).getVoterID());
                    intent.putExtra("text", text);
                    intent.putExtra("type", "anni");
                    activity.startActivity(intent);
                }
            });
            // Same flow for birthdays, using the Birthday column and type "Birthday".
            holder.ll_send_birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text="";
                    DBManager db = new DBManager();
                    Cursor c = db.loaddbquery(activity, "Select Birthday from EventMessage");
                    while (c.moveToNext()) {
                        text = c.getString(c.getColumnIndex("Birthday"));

                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, VoterParchi.class);
                    intent.putExtra("VoterSrNo", VoterSrNo);
                    intent.putExtra("BoothID", BoothID);
                    intent.putExtra("name", "Event");
                    intent.putExtra("mobile",filteredData.get(position).getContactNo());
                    intent.putExtra("voterid",filteredData.get(position).getVoterID());
                    intent.putExtra("text",text);
                    intent.putExtra("type", "Birthday");
                    activity.startActivity(intent);
                }
            });

            // The Diwali action has no date check above and is wired on every row; it uses the
            // Diwali column and type "Diwali".
            holder.ll_send_diwali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text="";
                    DBManager db = new DBManager();
                    Cursor c = db.loaddbquery(activity, "Select Diwali from EventMessage");
                    while (c.moveToNext()) {
                        text = c.getString(c.getColumnIndex("Diwali"));

                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, VoterParchi.class);
                    intent.putExtra("VoterSrNo", VoterSrNo);
                    intent.putExtra("BoothID", BoothID);
                    intent.putExtra("name", "Event");
                    intent.putExtra("mobile",filteredData.get(position).getContactNo());
                    intent.putExtra("voterid",filteredData.get(position).getVoterID());
                    intent.putExtra("text",text);
                    intent.putExtra("type", "Diwali");
                    activity.startActivity(intent);
                }
            });

        }

        /**
         * Case-insensitive substring search on voter names over the full doctorlist. An empty
         * constraint matches every entry because any string contains "", and a null name throws.
         */
        private class ItemFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                final ArrayList<VoterListData> list = doctorlist;

                int count = list.size();
                final ArrayList<VoterListData> nlist = new ArrayList<VoterListData>(
                        count);

                String filterableString;

                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i).getName();
                    if (filterableString.toLowerCase().contains(filterString)) {

                        nlist.add(list.get(i));
                    }
                }

                results.values = nlist;
                results.count = nlist.size();

                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Swaps the displayed list for the matches and refreshes through the activity's
                // mAdapter field.
                filteredData = (ArrayList<VoterListData>) results.values;
                mAdapter.notifyDataSetChanged();

            }

        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, so the row count follows the last filter result.
            return filteredData.size();
        }

    }


}
