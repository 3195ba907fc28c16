/*
 * Edits one voter row of the local VoterMaster table. setBody fills the caste, status, designation
 * and three influence spinners from local tables, loads the voter by voterid or by VoterSrNo and
 * BoothID, and shows only the sections whose PageID appears in UserRightsInternal. Spinner choices
 * reach the shared fields SelCaste, selStatus, stutas, DesigId and InfID1 to InfID3 through one
 * onItemSelected callback, and the two date buttons share one picker listener routed by the id
 * field. On update, the "online" preference picks the path: online sends caste, status and mobile
 * through UploadDataAsynTask and may log the user out from its reply, while offline validates age,
 * influencers and mobile and then calls updateMethod. Both paths change VoterMaster only after OK
 * is pressed on a confirmation dialog.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.janmatsangrah.SetterGetter.SpinnersData;
import com.calbevia.janmatsangrah.SetterGetter.UserRightData;
import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.Utils;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as the OnItemSelectedListener for every spinner on the screen, so the one callback must
 * tell them apart by view id.
 */
public class VoterUpDate extends AppCompatActivity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * spinner1 lists castes from the Caste table and spinner2 the fixed statuses in list2; the
	 * other four hold the designation and the three influence choices.
	 */
	Spinner spinner1, spinner2, spinner_designation, spinner_inf1,
			spinner_inf2, spinner_inf3;
	EditText et_mob, et_age;
	/**
	 * Returned by DBManager.loadspinner for spinner1 and read by spinner position in
	 * onItemSelected, so it must stay aligned with spinner1's items.
	 */
	List<String> castelist = new ArrayList<String>();
	/**
	 * Designation entries with a "None" entry of id "0" at index 0, so spinner position i maps to
	 * al_desig_list.get(i); getIndex relies on this to turn a stored DesignationID into a
	 * position. al_desig_list1 is the list Utils.loadspinner returns for the same spinner.
	 */
	ArrayList<SpinnersData> al_desig_list = new ArrayList<>();
	List<String> al_desig_list1 = new ArrayList<>();
	/**
	 * Each influence spinner has its own SpinnersData list and returned list, all built from the
	 * same Influence query with "None"/"0" first, so positions line up across the three.
	 */
	ArrayList<SpinnersData> inf_list1 = new ArrayList<>();
	List<String> inf_id_list1 = new ArrayList<>();
	ArrayList<SpinnersData> inf_list2 = new ArrayList<>();
	List<String> inf_id_list2 = new ArrayList<>();
	/**
	 * InfID1 to InfID3 hold the chosen influence ids, with "0" meaning none; InfID is their
	 * comma-joined form written to InfluenceID and is emptied after each offline save.
	 */
	String InfID = "",InfID1 = "0",InfID2 = "0",InfID3 = "0";
	/**
	 * Distinct influence ids in spinner order, filled by the update button and joined in
	 * updateMethod.
	 */
	ArrayList<String> infList = new ArrayList<>();
	ArrayList<SpinnersData> inf_list3 = new ArrayList<>();
	List<String> inf_id_list3 = new ArrayList<>();
	/**
	 * selStatus is the chosen status text from list2; stutas is the same text with any '%' removed
	 * and is what the upload URL sends.
	 */
	String stutas, selStatus;
	String VoterSrNo, VolunteeID, BoothID, voterid,mobile,voterid_photo;
	/**
	 * Today's date taken once in setBody, with month 0-based as Calendar gives it; it seeds each
	 * date picker and is the reference for the age check, so a screen left open past midnight
	 * keeps the earlier date.
	 */
	private int day;
	private int month;
	private int year;
	private Button btn_date, btn_doa_date;
	private String str_date;
	private Calendar cal;
	Button btn_update;
	/**
	 * 0 routes a picked date to et_dob_date, 1 to et_doa_date.
	 */
	private int id;
	/**
	 * Entry of castelist at spinner1's position; updateMethod writes "None" as an empty CasteID.
	 */
	String SelCaste;
	/**
	 * The stored Status is matched against these texts by getIndex, so a stored value outside them
	 * selects "None" at position 0.
	 */
	final List<String> list2 = new ArrayList<String>();
	/**
	 * Status holds the last Status value from the upload reply and is null until one arrives.
	 */
	String url, Status;
	DBManager dbManager = new DBManager();
	/**
	 * Id of the chosen designation, "0" for None until onItemSelected sets it.
	 */
	private String DesigId = "0";
	private EditText et_dob_date, et_doa_date;
	/**
	 * Rows of UserRightsInternal; each PageID from 17 to 24 makes one section visible in setBody.
	 */
	ArrayList<UserRightData> userrightslist = new ArrayList<UserRightData>();
	/**
	 * Isactive and RefreshApp come from the last element of the upload reply and choose the logout
	 * path in onPostExecute.
	 */
	private String Isactive;
	private int RefreshApp;

	/**
	 * setBody only ever makes these visible from the rights table, so any the layout hides stay
	 * hidden without the matching PageID.
	 */
	LinearLayout ll_voter_detail, ll_voter_update, ll_survey_update,
			ll_voter_photo, ll_voter_complaints,ll_mobile,ll_caste,ll_status,ll_desig,ll_dob,ll_infu;
	Activity activity;

	/**
	 * Reads the voter keys and photo extra from the launching intent and VolunteeID from
	 * preferences before setBody, which needs the keys to load the row; VolunteeID is later used
	 * in the upload URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voter_up_date);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity = VoterUpDate.this;
		VoterSrNo = getIntent().getStringExtra("VoterSrNo");
		BoothID = getIntent().getStringExtra("BoothID");
		voterid = getIntent().getStringExtra("voterid");
		mobile = getIntent().getStringExtra("mobile");
		VolunteeID = Comman.getPreferences(activity, "VolunteeID");
		voterid_photo = getIntent().getStringExtra("voterid_photo");

		setBody();

	}

	/**
	 * Binds views, registers listeners and fills every spinner before loading the voter row,
	 * because the row's stored values are turned into positions that exist only once the adapters
	 * are set.
	 */
	private void setBody() {
		ll_voter_detail = (LinearLayout) findViewById(R.id.ll_voter_detail);
		ll_voter_update = (LinearLayout) findViewById(R.id.ll_voter_update);
		ll_survey_update = (LinearLayout) findViewById(R.id.ll_survey_update);
		ll_voter_photo = (LinearLayout) findViewById(R.id.ll_voter_photo);
		ll_voter_complaints = (LinearLayout) findViewById(R.id.ll_voter_complaints);

		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		ll_caste = (LinearLayout) findViewById(R.id.ll_caste);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		ll_desig = (LinearLayout) findViewById(R.id.ll_desig);
		ll_dob = (LinearLayout) findViewById(R.id.ll_dob);
		ll_infu = (LinearLayout) findViewById(R.id.ll_infu);



		TextView tv_vidhansabha_name=(TextView)findViewById(R.id.tv_vidhansabha_name);
		tv_vidhansabha_name.setText(Comman.getPreferences(activity, "cityname"));

		btn_date = (Button) findViewById(R.id.btn_date);
		btn_doa_date = (Button) findViewById(R.id.btn_doa_date);
		spinner_designation = (Spinner) findViewById(R.id.spinner_designation);
		spinner_inf1 = (Spinner) findViewById(R.id.spinner_inf1);
		spinner_inf2 = (Spinner) findViewById(R.id.spinner_inf2);
		spinner_inf3 = (Spinner) findViewById(R.id.spinner_inf3);
		spinner_designation.setOnItemSelectedListener(VoterUpDate.this);
		spinner_inf1.setOnItemSelectedListener(VoterUpDate.this);
		spinner_inf2.setOnItemSelectedListener(VoterUpDate.this);
		spinner_inf3.setOnItemSelectedListener(VoterUpDate.this);
		spinner_inf2.setEnabled(false);
		spinner_inf3.setEnabled(false);

		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		Date date = new Date();
		str_date = dateFormatter.format(date);
		et_dob_date = (EditText) findViewById(R.id.et_date);
		et_doa_date = (EditText) findViewById(R.id.et_doa_date);
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		Calendar c = Calendar.getInstance();
		// Packages "2" and "3" hide survey and complaints first; the rights loop below runs
		// afterwards and shows them again when PageID 23 or 24 is present.
		if (Comman.getPreferences(activity, "PkgID").equalsIgnoreCase("2")
				|| Comman.getPreferences(activity, "PkgID")
				.equalsIgnoreCase("3")) {
			ll_survey_update.setVisibility(View.GONE);
			ll_voter_complaints.setVisibility(View.GONE);
		}

		et_mob = (EditText) findViewById(R.id.et_mob);
		et_age = (EditText) findViewById(R.id.et_age);

		// Next or Done on the mobile field opens the caste spinner and closes the keyboard;
		// returning true marks the action as handled so focus does not move on by itself.
		et_mob.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {

					spinner1.performClick();
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		DBManager dbm=new DBManager();
		String query="Select * From UserRightsInternal";
		System.out.println("query.. "+query);
		Cursor userrightsdata = dbm.loaddbquery(activity, query);
		userrightslist.clear();
		while (userrightsdata.moveToNext()) {
			UserRightData userrightdata = new UserRightData();
			userrightdata.setPageName(userrightsdata.getString(userrightsdata.getColumnIndex("PageName")));
			userrightdata.setPageID(userrightsdata.getString(userrightsdata.getColumnIndex("PageID")));
			userrightslist.add(userrightdata);
		}

		// Each rights row is tested against the PageIDs in turn; a row matching none changes
		// nothing, and a duplicate only repeats a visibility already set.
		for(int i=0;i<userrightslist.size();i++){
			if(userrightslist.get(i).getPageID().equalsIgnoreCase("23")){
				ll_survey_update.setVisibility(View.VISIBLE);
			}else if(userrightslist.get(i).getPageID().equalsIgnoreCase("24")){
				ll_voter_complaints.setVisibility(View.VISIBLE);
			}else if(userrightslist.get(i).getPageID().equalsIgnoreCase("17")){
				ll_mobile.setVisibility(View.VISIBLE);
			}else if(userrightslist.get(i).getPageID().equalsIgnoreCase("18")){
				ll_desig.setVisibility(View.VISIBLE);
			}else if(userrightslist.get(i).getPageID().equalsIgnoreCase("19")){
				ll_caste.setVisibility(View.VISIBLE);
			}else if(userrightslist.get(i).getPageID().equalsIgnoreCase("20")){
				ll_status.setVisibility(View.VISIBLE);
			}else if(userrightslist.get(i).getPageID().equalsIgnoreCase("21")){
				ll_infu.setVisibility(View.VISIBLE);
			}else if(userrightslist.get(i).getPageID().equalsIgnoreCase("22")){
				ll_dob.setVisibility(View.VISIBLE);
			}
		}

		// Passes the mobile number as currently typed, while the complaint and survey screens get
		// the one this screen was opened with; each navigation finishes this activity.
		ll_voter_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, VoterDetails.class);
				intent.putExtra("VoterSrNo", VoterSrNo);
				intent.putExtra("BoothID", BoothID);
				intent.putExtra("voterid", voterid);
				intent.putExtra("mobile", et_mob.getText().toString());
				intent.putExtra("voterid_photo", voterid_photo);
				activity.startActivity(intent);
				activity.finish();
			}
		});

		btn_doa_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				id = 1; showDialog(1);

			}
		});

		btn_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				id = 0; showDialog(0);

			}
		});

		ll_voter_complaints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, NewComplaint.class);
				intent.putExtra("VoterSrNo", VoterSrNo);
				intent.putExtra("BoothID", BoothID);
				intent.putExtra("voterid", voterid);
				intent.putExtra("mobile", mobile);
				activity.startActivity(intent);
				activity.finish();
			}
		});

		ll_survey_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, AreaSurvey.class);
				intent.putExtra("VoterSrNo", VoterSrNo);
				intent.putExtra("BoothID", BoothID);
				intent.putExtra("voterid", voterid);
				intent.putExtra("mobile", mobile);
				intent.putExtra("voterid_photo", voterid_photo);
				activity.startActivity(intent);
				activity.finish();
			}
		});

		ll_voter_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, VoterPhoto.class);
				intent.putExtra("VoterSrNo", VoterSrNo);
				intent.putExtra("BoothID", BoothID);
				intent.putExtra("voterid", voterid);
				intent.putExtra("voterid_photo", voterid_photo);

				activity.startActivity(intent);
				activity.finish();
			}
		});

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);

		// Fills spinner1 from the Caste query with a "None" choice and keeps the returned list
		// that onItemSelected indexes by position.
		castelist = dbManager.loadspinner(spinner1, activity,
				"SELECT CasteID id,CasteName name FROM Caste", "None");
		if (list2.size() == 0) {
			list2.add("None");
			list2.add("Positive");
			list2.add("Neutral");
			list2.add("Negative");
		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, list2);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter);
		// The cast works because activity is this activity, which implements the listener.
		spinner2.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);

		btn_update = (Button) findViewById(R.id.btn_update);
		// In online mode the request is sent at once, without the age, influencer and mobile
		// checks the offline path applies.
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String mobileNo = et_mob.getText().toString();
				String ageNo = et_age.getText().toString();
				// An empty age counts as 0, the value the age check below lets pass.
				int age=ageNo.equals("") ? 0 : Integer.parseInt(ageNo);
				String DOB = et_dob_date.getText().toString();
				String DOA = et_doa_date.getText().toString();
				final String castename = spinner1.getSelectedItem().toString();
				if (Comman.getPreferences(activity, "online").equals("online")) {
					if (CheckInternetConection.isInternetConnection(VoterUpDate.this.getApplicationContext())) {
						new UploadDataAsynTask().execute();
					} else {
						Comman.showToast(activity, "No Internet Connection");
					}
				} else if(age!=0 && (age<17 || age>120)){
					Comman.showToast(activity, "Please Enter Valid Age");
				}else if(!InfID1.equals("0")) {
					infList.clear();
					infList.add(InfID1);

					if(!InfID2.equals("0")) {
						if (InfID2.equals(InfID1) || InfID2.equals(InfID3)) {
							infList.clear();
							Toast.makeText(activity, "All influencers must be different", Toast.LENGTH_LONG).show();
						} else {
							infList.add(InfID2);

							if(!InfID3.equals("0")){
								if (InfID3.equals(InfID2) || InfID3.equals(InfID1)) {
									infList.clear();
									Toast.makeText(activity, "All influencers must be different", Toast.LENGTH_LONG).show();
								} else {
									infList.add(InfID3);
									// The mobile number must be exactly 10 characters; otherwise
									// the error shows on the field and nothing is saved.
									if (mobileNo.length() != 10) {
										et_mob.setError("Please Enter 10 digits number");
									} else {
										updateMethod(mobileNo, ageNo, DOB, DOA);
									}
								}
							}else{
								if (mobileNo.length() != 10) {
									et_mob.setError("Please Enter 10 digits number");
								} else {
									updateMethod(mobileNo, ageNo, DOB, DOA);
								}
							}

						}
					}else{
						if (mobileNo.length() != 10) {
							et_mob.setError("Please Enter 10 digits number");
						} else {
							updateMethod(mobileNo, ageNo, DOB, DOA);
						}
					}

				}else{
					// With no first influencer all ids go back to "0" and InfID to empty, so the
					// second and third spinners are not read for this update.
					InfID="";InfID1="0";InfID2="0";InfID3="0";
					if (mobileNo.length() != 10) {
						et_mob.setError("Please Enter 10 digits number");
					} else {
						updateMethod(mobileNo, ageNo, DOB, DOA);
					}
				}
			}

		});

		Utils utils=new Utils();

		// Index 0 is a "None" entry with id "0", so an unmatched DesignationID maps to position 0
		// and choosing None sets DesigId to "0".
		SpinnersData spinnersData=new SpinnersData();
		spinnersData.setId("0");
		spinnersData.setName("None");
		al_desig_list.add(spinnersData);
		Cursor designation_data = dbManager.loaddbquery(VoterUpDate.this, "Select * From Designation");
		while (designation_data.moveToNext()) {

			SpinnersData spinnersData1=new SpinnersData();
			spinnersData1.setId(designation_data.getString(designation_data.getColumnIndex("DesignationID")));
			spinnersData1.setName(designation_data.getString(designation_data.getColumnIndex("DesignationName")));
			al_desig_list.add(spinnersData1);

		}
		al_desig_list1 = utils.loadspinner(spinner_designation,activity, "", al_desig_list);


		SpinnersData spinnersData1=new SpinnersData();
		spinnersData1.setId("0");
		spinnersData1.setName("None");
		inf_list1.add(spinnersData1);
		// Each influence spinner reads the Influence table into its own list; they must all come
		// from the same query so that a stored id finds the same position in each.
		Cursor influen_data = dbManager.loaddbquery(activity, "Select * From Influence");
		while (influen_data.moveToNext()) {

			SpinnersData spinnersData2=new SpinnersData();
			spinnersData2.setId(influen_data.getString(influen_data.getColumnIndex("InfluenceID")));
			spinnersData2.setName(influen_data.getString(influen_data.getColumnIndex("InfluenceName")));
			inf_list1.add(spinnersData2);
		}
		inf_id_list1 = utils.loadspinner(spinner_inf1,activity, "", inf_list1);


		SpinnersData spinnersData2=new SpinnersData();
		spinnersData2.setId("0");
		spinnersData2.setName("None");
		inf_list2.add(spinnersData2);
		Cursor influen_data2 = dbManager.loaddbquery(activity, "Select * From Influence");
		while (influen_data2.moveToNext()) {

			SpinnersData spinnersData3=new SpinnersData();
			spinnersData3.setId(influen_data2.getString(influen_data2.getColumnIndex("InfluenceID")));
			spinnersData3.setName(influen_data2.getString(influen_data2.getColumnIndex("InfluenceName")));
			inf_list2.add(spinnersData3);
		}
		inf_id_list2 = utils.loadspinner(spinner_inf2,activity, "", inf_list2);


		SpinnersData spinnersData3=new SpinnersData();
		spinnersData3.setId("0");
		spinnersData3.setName("None");
		inf_list3.add(spinnersData3);
		Cursor influen_data3 = dbManager.loaddbquery(activity, "Select * From Influence");
		while (influen_data3.moveToNext()) {

			SpinnersData spinnersData4=new SpinnersData();
			spinnersData4.setId(influen_data3.getString(influen_data3.getColumnIndex("InfluenceID")));
			spinnersData4.setName(influen_data3.getString(influen_data3.getColumnIndex("InfluenceName")));
			inf_list3.add(spinnersData4);
		}
		inf_id_list3 = utils.loadspinner(spinner_inf3,activity, "", inf_list3);


		// Without a voterid the row is found by serial number within the booth; with one, by
		// VoterID, first match only. The subqueries add Booth, Colony and Caste names, and Caste
		// is what spinner1 is matched against.
		if (voterid == null || voterid.equalsIgnoreCase("")) {
			query = "Select *,(Select BoothName From Booth where BoothID =Votermaster.BoothID ) Booth,"
					+ "(Select ColonyName From Colony where ColonyID = Votermaster.colonyno) Colony,"
					+ "(Select CasteName From Caste where CasteID = Votermaster.CasteID) Caste"
					+ " from VoterMaster" + " where VoterSrNo = '" + sqlEscape(VoterSrNo)
					+ "'" + " and BoothID = '" + sqlEscape(BoothID) + "'";
		} else {
			query = "Select *,(Select BoothName From Booth where BoothID =Votermaster.BoothID ) Booth,"
					+ "(Select ColonyName From Colony where ColonyID = Votermaster.colonyno) Colony,"
					+ "(Select CasteName From Caste where CasteID = Votermaster.CasteID) Caste"
					+ " from VoterMaster"
					+ " where VoterID = '"
					+ sqlEscape(voterid)
					+ "' Limit 1";
		}

		Cursor data = dbManager.loaddbquery(activity, query);

		// If several rows match, each overwrites the fields in turn, so the last one stays shown.
		while (data.moveToNext()) {
			String mobileNo = data.getString(data
					.getColumnIndex("MobileNumber"));
			String DOB = data.getString(data
					.getColumnIndex("DOB"));
			String DOA = data.getString(data.getColumnIndex("DOA"));
			et_mob.setText(data.getString(data
					.getColumnIndex("MobileNumber")));
			et_age.setText(data.getString(data
					.getColumnIndex("Age")));
			String strDate = data.getString(data
					.getColumnIndex("DOB"));
			String strDate1 = data.getString(data
					.getColumnIndex("DOA"));
			// "01/01/1900" is the stored value for no date. It is shown empty, and an untouched
			// field is written back as '' (no date).
			if (!strDate.equals("01/01/1900")) {
				et_dob_date.setText(strDate);
			} else {
				et_dob_date.setText("");
			}
			if (!strDate1.equals("01/01/1900")) {
				et_doa_date.setText(strDate1);
			} else {
				et_doa_date.setText("");
			}

			// getIndex falls back to position 0 when the stored text matches no item.
			spinner1.setSelection(getIndex(spinner1, data
					.getString(data.getColumnIndex("Caste"))));
			System.out.println("selStatusnnn..."+data.getString(data.getColumnIndex("Caste")));
			System.out.println("selStatusnnn..."+data.getString(data.getColumnIndex("Status")));

			spinner2.setSelection(getIndex(spinner2, data.getString(data.getColumnIndex("Status"))));

			spinner_designation.setSelection(getIndex(spinner_designation,al_desig_list,data.getString(data.getColumnIndex("DesignationID"))));

			// InfluenceID holds up to three ids joined by commas in spinner order. An empty value
			// splits to one empty element, which matches no id and leaves spinner_inf1 on None;
			// for "4,7" the first two spinners are set and spinner_inf3 is left alone.
			String InfID=data.getString(data.getColumnIndex("InfluenceID"));
			ArrayList<String> influID=new ArrayList<>(Arrays.asList(InfID.split(",")));
			if(influID.size()>0){
				spinner_inf1.setSelection(getIndex(spinner_inf1,inf_list1,influID.get(0)));
			}

			if(influID.size()>1){
				spinner_inf2.setSelection(getIndex(spinner_inf2,inf_list2,influID.get(1)));
			}

			if(influID.size()>2){
				spinner_inf3.setSelection(getIndex(spinner_inf3,inf_list3,influID.get(2)));
			}


		}
	}

	/**
	 * Scans as many positions as the spinner has items and compares each SpinnersData id with
	 * name, ignoring case, so the list needs at least that many entries, as the lists built in
	 * setBody have. No match gives 0, the None entry.
	 */
	private int getIndex(Spinner spinner, ArrayList<SpinnersData> al_desig_list, String name) {
		int index = 0;

		for (int i = 0; i < spinner.getCount(); i++) {
			if (al_desig_list.get(i).getId().toString().equalsIgnoreCase(name)) {
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * Matches by the shown text of each item, ignoring case; with no match it returns 0, so a
	 * caste or status absent from the list selects the first item.
	 */
	private int getIndex(Spinner spinner, String myString) {
		int index = 0;

		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString()
					.equalsIgnoreCase(myString)) {
				index = i;
				break;
			}
		}
		return index;
	}

	// Doubles single quotes so user text can be placed inside a quoted SQL literal
	private static String sqlEscape(String value) {
		// A null value stays null, and the callers' string concatenation then puts the text null
		// inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reports RESULT_CANCELED to a caller waiting for a result, whether or not an update was
	 * saved.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent());
		VoterUpDate.this.finish();
		super.onBackPressed();
	}

	/**
	 * Every menu item, including the home arrow enabled in onCreate, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		finish();
		return true;
	}

	/**
	 * Each call first refreshes SelCaste, selStatus and stutas from the positions of spinner1 and
	 * spinner2, whichever spinner fired, then handles the fired spinner by its view id.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		SelCaste = castelist.get(spinner1.getSelectedItemPosition());
		selStatus = list2.get(spinner2.getSelectedItemPosition());
		stutas=selStatus.replace("%","");
		System.out.println("stutas..."+stutas);
		System.out.println("SelCaste.." + SelCaste + " selStatus.." + selStatus);

		Spinner spinner = (Spinner) parent;

		if(spinner.getId() == R.id.spinner_designation) {
			// The first assignment takes the entry of the list loadspinner returned; the loop then
			// sets the same SpinnersData id on each pass, so whenever position is below the list
			// size DesigId ends as the id of the selected designation, for example "0" for None at
			// position 0.
			DesigId = al_desig_list1.get(spinner.getSelectedItemPosition());
			for (int i = position; i < al_desig_list1.size(); i++) {
				DesigId = al_desig_list.get(spinner.getSelectedItemPosition()).getId();
			}
		}

		if(spinner.getId() == R.id.spinner_inf1) {
			// InfID1 ends as the id at the selected position, as for the designation. Choosing an
			// influencer enables the second spinner and None disables it; disabling keeps that
			// spinner's selection, but the offline update resets InfID2 and InfID3 whenever InfID1
			// is "0".
			InfID1 = inf_id_list1.get(spinner.getSelectedItemPosition());
			for (int i = position; i < inf_id_list1.size(); i++) {
				InfID1 = inf_list1.get(spinner.getSelectedItemPosition()).getId();
			}
			if(!InfID1.equals("0")){
				spinner_inf2.setEnabled(true);
			}else{
				spinner_inf2.setEnabled(false);
			}
		}

		if(spinner.getId() == R.id.spinner_inf2) {
			// The third spinner is enabled only while a second influencer is chosen.
			InfID2 = inf_id_list2.get(spinner.getSelectedItemPosition());
			for (int i = position; i < inf_id_list2.size(); i++) {
				InfID2 = inf_list2.get(spinner.getSelectedItemPosition()).getId();
			}
			if(!InfID2.equals("0")){
				spinner_inf3.setEnabled(true);
			}else{
				spinner_inf3.setEnabled(false);
			}
		}

		if(spinner.getId() == R.id.spinner_inf3) {
			InfID3 = inf_id_list3.get(spinner.getSelectedItemPosition());
			for (int i = position; i < inf_id_list3.size(); i++) {
				InfID3 = inf_list3.get(spinner.getSelectedItemPosition()).getId();
			}
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// id tells the shared listener which field to fill (0 et_dob_date, 1 et_doa_date). The
		// buttons set it too, because showDialog creates each dialog only once.
		this.id = id;
		// The picker opens on the date held in year, month and day.
		return new DatePickerDialog(activity, datePickerListener, year,
				month, day);
	}

	/**
	 * Shared by both pickers; VoterUpDate.this.id, set by the last date button pressed, decides
	 * which field is filled.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
							  int selectedMonth, int selectedDay) {
			Calendar today = Calendar.getInstance();
			Calendar dob = Calendar.getInstance();

			today.set(year, month, day);


			// Age in whole years: one less while this year's birthday is still to come. Only
			// picker 0 enforces it.
			int age = year - selectedYear;
			// For example, with today 15 June and a picked 20 June eighteen years earlier, age
			// starts at 18 and drops to 17 because the birthday is still ahead, so picker 0
			// refuses the date.
			if (month < selectedMonth || (month == selectedMonth && day < selectedDay)) {
				age--;
			}


			if (VoterUpDate.this.id == 0) {
				if (age >= 18) {
					String dayOfMonth = String.valueOf(selectedDay);
					String month = String.valueOf(selectedMonth + 1);
					String selectedYear1 = String.valueOf(selectedYear);
					try {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy");

						// Building d/M/yyyy text and reformatting it through dd/MM/yyyy adds
						// leading zeros: day 5 with month index 5 gives "5/6/2000", which is
						// stored as "05/06/2000".
						String string = dayOfMonth + "/" + month + "/"
								+ selectedYear1;
						Date date = new SimpleDateFormat("dd/MM/yyyy")
								.parse(string);
						String formattedDate = formatter.format(date);
						et_dob_date.setText(formattedDate);

					} catch (ParseException pe) {
						pe.printStackTrace();
					}
				} else {
					Comman.showToast(activity, "18 plus eligible only");
				}
			} else if (VoterUpDate.this.id == 1) {
				// The second picker has no age limit and formats its date into et_doa_date the
				// same way.
				String dayOfMonth = String.valueOf(selectedDay);
				String month = String.valueOf(selectedMonth + 1);
				String selectedYear1 = String.valueOf(selectedYear);

					try {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd/MM/yyyy");
						String string = dayOfMonth + "/" + month + "/"
								+ selectedYear1;
						Date date = new SimpleDateFormat("dd/MM/yyyy")
								.parse(string);
						String formattedDate = formatter.format(date);
						et_doa_date.setText(formattedDate);

					} catch (ParseException pe) {
						pe.printStackTrace();
					}
			}
		}
	};

	/**
	 * Shows a confirmation and writes only when OK is pressed; closing the dialog any other way
	 * leaves VoterMaster unchanged. The update is keyed on VoterSrNo and BoothID even when the row
	 * was loaded by voterid, and it sets IsAPD to 1.
	 */
	void updateMethod(final String mobileNo, String age,String DOB,String DOA) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder.setTitle("Information");

		// set dialog message
		alertDialogBuilder
				.setMessage(
						"Updation Successfully Done.")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								// SelCaste and selStatus are changed in place, so after a save
								// they hold "" and "0" until the next spinner event refreshes
								// them.
								if (SelCaste.equals("None")) {
									SelCaste = "";
								}
								if (selStatus.equals("None")) {
									selStatus = "0";
								}

								DBManager dm = new DBManager();


								// infList is joined in spinner order, for example ["4","7"] into
								// "4,7"; when it is empty, InfID keeps the value the update button
								// left.
								if(infList.size()>0) {
									 InfID=TextUtils.join(",",infList);
								}


								// Designation stores the spinner's shown text next to DesigId, so
								// the row keeps both the name and the id.
								dm.ExecQuery(
										activity,
										"Update VoterMaster Set MobileNumber = '"
												+ sqlEscape(mobileNo) + "',CasteID='"
												+ sqlEscape(SelCaste) + "',Status='"
												+ sqlEscape(selStatus) + "',Age='"+sqlEscape(age)+"',DOB='"+sqlEscape(DOB)+"',DOA='"+sqlEscape(DOA)+"',Designation='"+sqlEscape(String.valueOf(spinner_designation.getSelectedItem()))+"',DesignationID='"+sqlEscape(DesigId)
												+ "',InfluenceID='"+sqlEscape(InfID)	+ "' ,IsAPD=1 where VoterSrNo='" + sqlEscape(VoterSrNo) + "' and BoothID='" + sqlEscape(BoothID) + "'");

								// Cleared so the next save builds its influence list from fresh
								// spinner ids.
								InfID="";
								infList.clear();

								// Comman.viewvoterlist, when set, has setBiody called so it
								// reflects the saved row.
								if (Comman.viewvoterlist != null) Comman.viewvoterlist.setBiody();
								dialog.cancel();

							}
						}).show();

		alertDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
								 KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)
						&& !event.isCanceled()) {
					arg0.cancel();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Sends the online update as a GET request built in doInBackground and reads Status, Isactive
	 * and RefreshApp from the JSON array reply; onPostExecute then shows an error toast, logs out
	 * to Login, or shows a confirmation that writes the local row.
	 */
	class UploadDataAsynTask extends AsyncTask<Void, Void, Void> {
		QwebService jParser;
		String responseJSON;
		/**
		 * Captured when the task is created on the button press, so the URL carries the number
		 * typed at that moment.
		 */
		String mobileNo = et_mob.getText().toString();
		private ProgressDialog pDialog;
		String LocationID;
		String LocationName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			// Cleared so that a failed request is not read as the previous upload's answer.
			Status = null;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				jParser = new QwebService();
				// The URL carries VolunteeID, BoothID, the status without '%', VoterSrNo, the
				// caste, the mobile number and the CityWardID preference, with IsVoted fixed at
				// -1.
				url = UtilsAddress.main_url + "Type=uploaddatavoter"
						+ "&vid=" + VolunteeID + "&BoothID=" + BoothID
						+ "&status=" + stutas + "&VoterSrNo="
						+ VoterSrNo + "&IsVoted=-1&caste=" + SelCaste
						+ "&mobile=" + mobileNo + "&citywardid="+Comman.getPreferences(activity, "CityWardID");

				System.out.println("uploaddatavoter.... " + url);
				responseJSON = QwebService.getResponseText(url);
				System.out.println("getting compass  Response---" + responseJSON);

				// Getting JSON Array
				JSONArray localData = new JSONArray(responseJSON);
				for (int count = 0; count < localData.length(); count++) {
					Status =  localData.getJSONObject(count).getString("Status");

					Isactive =  localData.getJSONObject(count).getString("Isactive");

					RefreshApp= Integer.parseInt(localData.getJSONObject(count).getString("RefreshApp"));
				}
			} catch (Exception e) {
				System.out.println("error..1" + e);
				e.printStackTrace();
				pDialog.dismiss();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			// A non-zero RefreshApp always clears the session and returns to Login. With
			// RefreshApp 0, Status "False" also logs out, and Isactive picks the flags: "1" sets
			// firsttime and DataDawnload to "0", while "0" sets firsttime to "1" and DataDawnload
			// to "DataDawnload". No Status means the request or its reply failed.
			if (Status == null) {
				Comman.showToast(activity, "Updation Failed");
			} else if(RefreshApp==0){
				if (Status.equals("False") && Isactive.equals("1")) {

					// Logout stops MyTestService and zeroes Pin, VolunteeID, VolunteeCode and
					// CityWardID before opening Login.
					stopService(new Intent(activity, MyTestService.class));
					Comman.SetPreferences(activity, "Pin", "0");

					Comman.SetPreferences(activity, "firsttime", "0");
					Comman.SetPreferences(activity, "DataDawnload", "0");

					Comman.SetPreferences(activity, "VolunteeID", "0");
					Comman.SetPreferences(activity, "VolunteeCode", "0");
					Comman.SetPreferences(activity, "CityWardID", "0");

					Intent intent = new Intent();

					intent.setClass(activity, Login.class);
					// NEW_TASK with CLEAR_TASK removes every activity of the task, so back from
					// Login cannot return to this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
					activity.finish();
				}

			else if (Status.equals("False") && Isactive.equals("0")) {

				stopService(new Intent(activity, MyTestService.class));
				Comman.SetPreferences(activity, "Pin", "0");
				Comman.SetPreferences(activity, "firsttime", "1");
				Comman.SetPreferences(activity, "DataDawnload", "DataDawnload");

				Comman.SetPreferences(activity, "VolunteeID", "0");
				Comman.SetPreferences(activity, "VolunteeCode", "0");
				Comman.SetPreferences(activity, "CityWardID", "0");

				Intent intent = new Intent();

				intent.setClass(activity, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();

			} else {
				// Any other reply counts as success, including Status "False" with an Isactive
				// other than "1" or "0".
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activity);
				alertDialogBuilder.setTitle("Information");

				// set dialog message
				alertDialogBuilder
						.setMessage(
								"Updation SucessFully Done Votre VoterID :")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {

										// On OK only the mobile number, caste, status and IsAPD
										// are written, not the age, dates, designation or
										// influencers. The mobile number is re-read at this point,
										// and SelCaste is written as it stands, without the "None"
										// conversion that updateMethod does.
										String mobileNo = et_mob.getText()
												.toString();
										if (selStatus.equals("None")) {
											selStatus = "0";
										}
										DBManager dm = new DBManager();
										dm.ExecQuery(
												activity,
												"Update VoterMaster Set MobileNumber = '"
														+ sqlEscape(mobileNo) + "',CasteID='"
														+ sqlEscape(SelCaste) + "',Status='"
														+ sqlEscape(selStatus) + "' ,IsAPD=1 where VoterSrNo='" + sqlEscape(VoterSrNo) + "' and BoothID='" + sqlEscape(BoothID) + "'");
										dialog.cancel();

									}
								}).show();

				alertDialogBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,
										 KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& (event.getAction() == KeyEvent.ACTION_UP)
								&& !event.isCanceled()) {
							arg0.cancel();
							return true;
						}
						return false;
					}
				});

			}}else {

				// Same logout steps and flags as the Status "False" with Isactive "1" case,
				// applied whatever Status says.
				stopService(new Intent(activity, MyTestService.class));
				Comman.SetPreferences(activity, "Pin", "0");

				Comman.SetPreferences(activity, "firsttime", "0");
				Comman.SetPreferences(activity, "DataDawnload", "0");

				Comman.SetPreferences(activity, "VolunteeID", "0");
				Comman.SetPreferences(activity, "VolunteeCode", "0");
				Comman.SetPreferences(activity, "CityWardID", "0");

				Intent intent = new Intent();

				intent.setClass(activity, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
}
