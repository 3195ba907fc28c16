/*
 * Builds one list row per survey question, with a radio group holding one button per option, and
 * saves a voter's choice to the local SurveyAns table as soon as a button is clicked. Because each
 * position has its own view type, the buttons are built once when a row is inflated and never move
 * to another question. Saved answers are read back while the row is built, to decide which button
 * starts checked. An inner AsyncTask fetches the text at url2 behind a progress dialog and then
 * records the finish time in preferences.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbevia.janmatsangrah.DBManager;
import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.SurveyListData;
import com.calbevia.janmatsangrah.SetterGetter.SurveyOptionData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterSurvey extends BaseAdapter {
    Activity activity;
    /**
     * Reassigned on every getView call, so it holds the holder of whichever row was most recently
     * built or rebound.
     */
    public ViewHolder viewHolder;
    ArrayList<SurveyListData> surveyList;
    /**
     * BoothID and voterid are written into every saved answer, and voterid also selects which
     * voter's answers are read back.
     */
    String BoothID;
    String voterid;
    private String url2;

    public AdapterSurvey(Activity activity, ArrayList<SurveyListData> surveyList, String BoothID, String voterid) {
        this.activity = activity;
        this.surveyList = surveyList;
        this.BoothID = BoothID;
        this.voterid = voterid;
    }

    /**
     * Each position has its own view type (see getItemViewType), so a recycled row only ever comes
     * back for the same position. The radio buttons are built only when the row is first inflated,
     * and this is what keeps them matching the question. ListView needs at least one type.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, surveyList.size());
    }


    @Override
    public int getCount() {
        return surveyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SurveyListData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {


        // A row is inflated only when ListView has no recycled view of this position's type, and
        // the radio buttons are created only on this path.
        if (rowView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.survey_list, parent, false);
            viewHolder = new ViewHolder();


            viewHolder.tv_survey_Q = (TextView) rowView.findViewById(R.id.tv_survey_Q);
            viewHolder.tv_sr_no = (TextView) rowView.findViewById(R.id.tv_sr_no);


            viewHolder.radioGroup = (RadioGroup) rowView.findViewById(R.id.radioGroup);

            // One radio button per option; the stored answer is pre-checked
            for (int i = 0; i < surveyList.get(position).getSarvay_option().size(); i++) {
                RadioButton rb = new RadioButton(activity);
                // The option ID becomes the button's view id, which RadioGroup uses to track the
                // checked button, so option IDs must be numeric strings or parseInt throws
                // NumberFormatException.
                rb.setId(Integer.parseInt(surveyList.get(position).getSarvay_option().get(i).getOptionID()));

                rb.setPadding(20, 5, 0, 0);
                rb.setText(surveyList.get(position).getSarvay_option().get(i).getOptionName());

                DBManager db = new DBManager();
                // Reads this voter's stored answer for the question, with both values passed
                // through sqlQuote so a quote inside an ID cannot break the SQL.
                String ans = db.getinfo(activity, "Select Ans from SurveyAns  where SurveyId=" + sqlQuote(surveyList.get(position).getSurveyId()) + "  and VoterSno = " + sqlQuote(voterid) + " limit 1");


                viewHolder.radioGroup.addView(rb);
                // The button is added to the group before it is checked, so the group registers it
                // and keeps only one button checked.
                if (ans.equals(surveyList.get(position).getSarvay_option().get(i).getOptionID()))
                    rb.setChecked(true);

                // Copies the loop index, because the anonymous listener can only capture an
                // effectively final local.
                final int finalI = i;
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DBManager db = new DBManager();
                        // Counting the rows decides between insert and update, so this listener
                        // keeps at most one row per survey and voter.
                        String ans = db.getinfo(activity, "Select count(*) from SurveyAns  where SurveyId=" + sqlQuote(surveyList.get(position).getSurveyId()) + "  and VoterSno = " + sqlQuote(voterid));

                        if (Integer.parseInt(ans) == 0) {
                            // First answer: inserts a row with the booth, the voter and isAPD '1'.
                            db.ExecQuery(activity, "insert into SurveyAns (SurveyId,Ans,BoothId,VoterSno,isAPD)   values (" + sqlQuote(surveyList.get(position).getSurveyId()) + "," + sqlQuote(surveyList.get(position).getSarvay_option().get(finalI).getOptionID()) + "," + sqlQuote(BoothID) + "," + sqlQuote(voterid) + ",'1')");
                            rb.setChecked(true);
                        } else {
                            // Later answers overwrite Ans with the option ID parsed as a number
                            // and set IsAPD to 1. For example, changing from option 3 to 5 finds a
                            // count of 1, and this update sets Ans=5.
                            db.ExecQuery(activity, "update SurveyAns set Ans= " + Integer.parseInt(surveyList.get(position).getSarvay_option().get(finalI).getOptionID()) + ",IsAPD=1 where SurveyId=" + sqlQuote(surveyList.get(position).getSurveyId()) + "  and VoterSno = " + sqlQuote(voterid));
                            rb.setChecked(true);
                        }

                    }

                });
            }


            // View.setTag(int, Object) requires an application resource id as its key, which the
            // R.string ids supply.
            rowView.setTag(R.string.tag_viewHolder, viewHolder);
            rowView.setTag(R.string.tag_arraylist, surveyList);

        } else {
            viewHolder = (ViewHolder) rowView.getTag(R.string.tag_viewHolder);
        }

        // Text is set on every call, for new and recycled rows alike.
        viewHolder.tv_survey_Q.setText(surveyList.get(position).getSurveyName());
        // Serial numbers count from one, so position 0 shows "1".
        viewHolder.tv_sr_no.setText(position + 1 + "");


        return rowView;
    }

    /**
     * Fetches the text at url2 on a background thread while a progress dialog is shown. It then
     * dismisses the dialog and saves the current date-time, formatted for the default locale,
     * under the preference key survey_lastdat.
     */
    class UploadSurveyAnsDataAsynTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        QwebService jParser;
        String LocationID, LocationName, responseJSON;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            // The user can cancel with Back but not by touching outside the dialog.
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                jParser = new QwebService();

                responseJSON = jParser.getResponseText(url2);
            } catch (Exception e) {
                System.out.println("error..2" + e);
                e.printStackTrace();
                pDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
            // This runs even when the fetch threw, because the exception is caught and
            // doInBackground still returns normally.
            Comman.SetPreferences(activity, "survey_lastdat", currentDateTimeString);

        }
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so O'Neil becomes
     * 'O''Neil'. String.valueOf turns null into the text "null" first, which gives 'null'.
     */
    private static String sqlQuote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private class ViewHolder {
        private TextView tv_voter_name, tv_voter_id, tv_opt_no, tv_survey_Q, tv_sr_no;
        private RadioButton radioButton_yes, radioButton_no;
        private RadioGroup radioGroup;
    }
}
