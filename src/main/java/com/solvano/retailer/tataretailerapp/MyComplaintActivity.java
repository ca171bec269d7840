/*
 * Shows the retailer's complaints in three tabs (market-related, app-related, other) and lets a
 * new complaint be posted for the selected tab. loadComplaints either reparses a response cached
 * earlier the same day or posts a request, and parseComplaints splits the responseData object into
 * three lists, caching the raw response after a fresh download. The radio group swaps which list
 * the single adapter shows and records the tab in selectedTab, which submitComplaint later maps to
 * a complaint type. Both requests handle status codes the same way: "300" is success, "204" or
 * "205" clears app data, and any other code is looked up in the local error_codes_list table.
 */
package com.solvano.retailer.tataretailerapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.MarketAppAdapter;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.RequestKeys;
import unnamed.SecurityParams;
import unnamed.DefaultRetryPolicy;
import unnamed.NoConnectionError;
import unnamed.Response;
import unnamed.AuthError;
import unnamed.VolleyError;
import unnamed.JsonObjectRequest;

public class MyComplaintActivity extends AppCompatActivity {
	DatabaseHelper dbHelper;
	TextView termsText;
	ImageView toolbarImage;
	RadioGroup issueToggle;
	private RecyclerView complaintList;
	/**
	 * Index of the visible tab: 0 market, 1 app, 2 others. It starts at 0, matching the market
	 * list the adapter is built with, and submitComplaint reads it to choose the complaint type.
	 */
	int selectedTab;
	private MarketAppAdapter complaintAdapter;
	/**
	 * Preference key holding the time of the last fresh download in epoch milliseconds;
	 * isCachedToday checks whether that time falls today.
	 */
	private final String downloadedDateKey =
			"myComplaintsDownloadedDate";
	/**
	 * Preference key holding the whole raw response of that download, which is reparsed instead of
	 * refetched while the stored time is still today.
	 */
	private final String offlineKey ="myComplaintsOffilne";
	/**
	 * One list per tab; parseComplaintArray appends to them, and the adapter is pointed at
	 * whichever list the radio group selects.
	 */
	private List<SecurityParams> appRelatedComplaints = new ArrayList<SecurityParams>();
	private List<SecurityParams> marketRelatedComplaints = new ArrayList<SecurityParams>();
	private List<SecurityParams> otherComplaints = new ArrayList<SecurityParams>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_complaint);
		setupToolbar();
		dbHelper = DatabaseHelper.getInstance(this);
		complaintList = (RecyclerView) findViewById(R.id.mycomplaintsrv);
		termsText = (TextView) findViewById(R.id.tv_terms);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
		issueToggle = (RadioGroup)findViewById(R.id.toggle1);
		toolbarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String retMdn=AppUtil.getRetailerNumber(MyComplaintActivity.this);
				DialogHelper.trackHamburgerEvent(MyComplaintActivity.this,"hamburger_click_common_tracking_2","mycomplaint_screen","My Support",retMdn);
				Intent i = new Intent(MyComplaintActivity.this, MainMenuActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				finish();
			}
		});
		// The adapter starts on the market list, the same list parseComplaints puts back after
		// loading, so tab 0 is what shows first.
		complaintAdapter = new MarketAppAdapter(this, marketRelatedComplaints,this);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		complaintList.setLayoutManager(mLayoutManager);
		complaintList.setItemAnimator(new DefaultItemAnimator());
		complaintList.setAdapter(complaintAdapter);
		MyApplication.getInstance().sendScreenView("MyComplaints_Screen");
		// Loading starts before the tab listener is attached; the lists fill later, from the cache
		// or the response callback, and parseComplaints refreshes the adapter.
		loadComplaints();
		issueToggle.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch logs the tab choice, then swaps the adapter's list and refreshes it;
				// no request is made, so switching tabs only shows what has already been parsed.
				if (R.id.mrissues == checkedId) {
					String retMdn = AppUtil.getRetailerNumber(MyComplaintActivity.this);
					DialogHelper.trackComplaintTabEvent(MyComplaintActivity.this, "mycomplainttab_click_homescreen_myincome_3", "my_complaint_screen", "Market Related", retMdn);
					selectedTab = 0;
					complaintList.removeAllViews();
					complaintAdapter.setItems(marketRelatedComplaints);
					complaintAdapter.notifyDataSetChanged();
				}
				else if (R.id.arissues == checkedId) {
					String retMdn = AppUtil.getRetailerNumber(MyComplaintActivity.this);
					DialogHelper.trackComplaintTabEvent(MyComplaintActivity.this, "mycomplainttab_click_homescreen_myincome_3", "my_complaint_screen", "App Related", retMdn);
					selectedTab = 1;
						complaintAdapter.setItems(appRelatedComplaints);
					complaintAdapter.notifyDataSetChanged();
				}
				else if (R.id.otherissues == checkedId) {
					String retMdn = AppUtil.getRetailerNumber(MyComplaintActivity.this);
					DialogHelper.trackComplaintTabEvent(MyComplaintActivity.this, "mycomplainttab_click_homescreen_myincome_3", "my_complaint_screen", "Others", retMdn);
					selectedTab = 2;
					complaintAdapter.setItems(otherComplaints);
					complaintAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
		mTitle.setText(getResources().getString(R.string.title_activity_my_complaint));

		setSupportActionBar(toolbar);
		getSupportActionBar();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds a full-width dialog asking for comments; message is shown as the prompt and is also
	 * sent as the tracking label. OK rejects text that is empty after trimming; otherwise it
	 * submits the untrimmed text for the current tab and dismisses the dialog.
	 */
	public void showComplaintDialog(Context context,final String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.complaint_alert_dialogue);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);
		Button ok_button = (Button) dialog.findViewById(R.id.ok);
		final EditText textStatus = (EditText) dialog.findViewById(R.id.textstatus);
		TextView textviewMessage = (TextView) dialog.findViewById(R.id.textmsg);
		textviewMessage.setText(message);
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(textStatus.getText().toString().trim().equalsIgnoreCase("")) {
					textStatus.setError("Please enter comments!");
				}
				else {
					String retMdn = AppUtil.getRetailerNumber(MyComplaintActivity.this);
					DialogHelper.trackComplaintEvent(MyComplaintActivity.this, "complain_click_homescreen_myincome_4", "my_complaint_screen", message, retMdn);
					submitComplaint(textStatus.getText().toString());
					dialog.dismiss();
				}
			}
		});

		if (!dialog.isShowing())
			dialog.show();
	}
	private void loadComplaints(){
		// A same-day cache wins: the stored response is reparsed and no request is made. If the
		// stored text fails to parse, the exception is swallowed and control falls through to a
		// network load.
		if(isCachedToday()){
			try {
				String cachedResponse =
						AppUtil.getStringPref(this,offlineKey,"");
				parseComplaints(new JSONObject(cachedResponse));
				return;
			}catch (Exception e){}
		}
		if(AppUtil.isNetworkAvailable(this)) {
			/** Building query params **/
			JSONObject requestObject = new JSONObject();
			JSONObject paramsObject = new JSONObject();
			try {
				// Only the retailer number is sent as a parameter, encrypted by AppUtil before it
				// is placed in params.
				paramsObject.put("retailer_mdn", AppUtil.encrypt(AppUtil.getRetailerNumber(this)));
				requestObject.put(RequestKeys.tableName, "my_complaint");
				requestObject.put(RequestKeys.fromApp, true);
				requestObject.put(RequestKeys.params,paramsObject);
			} catch (JSONException e) {
			}
			// The progress dialog opened here is closed in both the success listener and the error
			// listener.
			AppUtil.showProgressDialog(this);
			JsonObjectRequest complaintReq = new JsonObjectRequest(1,
					"https://api.example/Retailer/db/myComplaints", requestObject,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							AppUtil.hideProgressDialog();
							try {
								// Only "300" fills the lists. Any other code besides "204" and
								// "205" becomes a lookup; for example, code "500" queries apiname
								// myComplaints with errorCode 500 and shows the first row's
								// displayText, or the server's statusMessage if no row matches.
								if (response.getString("statusCode").equalsIgnoreCase("300")) {
									parseComplaints(response);
								} else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
									AppUtil.clearAppData(MyComplaintActivity.this);
								}else{
									String errorCodeQuery = AppUtil.buildSelectQuery("error_codes_list",
											new String[]{"displayText"},
											new String[]{"apiname","errorCode"},
											new String[]{"myComplaints",response.getString("statusCode")});
									List<String[]> error_codes_list = dbHelper.queryRaw(errorCodeQuery);
									if(!error_codes_list.isEmpty()){
										String errMsg = error_codes_list.get(0)[0];
										MyComplaintActivity.showAlert(MyComplaintActivity.this, errMsg);
									}else{
										MyComplaintActivity.showAlert(MyComplaintActivity.this, response.getString("statusMessage"));
									}
								}
							} catch (JSONException e) {

							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.hideProgressDialog();
					// Only auth and no-connection failures produce the offline alert; any other
					// request error just closes the progress dialog.
					if(error instanceof AuthError || error instanceof NoConnectionError) {
						showAlert(MyComplaintActivity.this, getString(R.string.offline));
					}
				}
			}) {
				/**
				 * Adds the user id and token to the request.
				 * */
				@Override
				public Map<String, String> getHeaders() {
					// Hashtable rejects null values, so a null user id or token throws
					// NullPointerException here.
					Map<String, String> params = new Hashtable<>();
					String userId = AppUtil.getUserId(MyComplaintActivity.this);
					String token = AppUtil.getAccessToken(MyComplaintActivity.this);
					params.put("userId", userId);
					params.put("token", token);
					return params;
				}

			};
			// Adding request to request queue
			complaintReq.setRetryPolicy(new DefaultRetryPolicy(
					50000,
					0,
					1.0F));
			// The retry policy set just before gives a 50 000 ms timeout and zero retries; the
			// request is queued under the tag "user statistics".
			MyApplication.getInstance().addToRequestQueue(complaintReq, "user statistics");
		} else {
			showAlert(this,getString(R.string.offline));
		}
	}
	/**
	 * Reads responseData and appends each present key's array to its list: Market_Related to tab
	 * 0, App_Related to tab 1, others to tab 2. A missing key leaves that list unchanged. Any
	 * exception here, such as a missing responseData, is swallowed before the caching step and the
	 * adapter refresh.
	 */
	private void parseComplaints(JSONObject response){
		try {
			JSONObject issues =
					response.getJSONObject("responseData");
			if( issues.has("Market_Related")){
				JSONArray array = issues.getJSONArray("Market_Related");
				parseComplaintArray(0,array);
			}
			if( issues.has("App_Related")){
				Log.d("app","related === ");
				JSONArray array = issues.getJSONArray("App_Related");
				parseComplaintArray(1,array);
			}
			if( issues.has("others")){
				JSONArray array = issues.getJSONArray("others");
				parseComplaintArray(2,array);
			}
			// Caching happens only after a fresh download: when the data came from the cache, the
			// stored date is still today and the same text is not rewritten. The time is saved
			// first, then the raw response as text.
			if (!isCachedToday()){
				saveDownloadedDate();
				AppUtil.saveStringPref(this,offlineKey,""+response);
			}
			// The adapter is reset to the market list after every successful parse, whatever tab
			// is checked.
			complaintAdapter.setItems(marketRelatedComplaints);
			complaintAdapter.notifyDataSetChanged();

		}catch (Exception e) {
		}
	}
	/**
	 * Builds one item per array element from six string fields and appends it to the list chosen
	 * by type; a type other than 0, 1 or 2 adds nothing. A missing field throws at that element
	 * and ends the loop, because the catch is outside it, while items already added stay in the
	 * list.
	 */
	private void parseComplaintArray(int type, JSONArray complaints){
		try{
			if(complaints.length() > 0){
				for(int i=0; i < complaints.length();i++){
					JSONObject complaint = complaints.getJSONObject(i);
					SecurityParams param = new SecurityParams();
					param.setComplaintId(complaint.getString("complain_id"));
					param.setComplaintText(complaint.getString("complain_text"));
					param.setStatus(complaint.getString("complaint_status"));
					param.setCreatedDate(complaint.getString("created_date"));
					param.setRetailerNumber(complaint.getString("retailer_mdn"));
					param.setUpdatedDate(complaint.getString("updated_date"));

					if ( type == 0 ){
						marketRelatedComplaints.add(param);
					} else if( type == 1 ) {
						appRelatedComplaints.add(param);
					}else if( type == 2 ) {
						otherComplaints.add(param);
					}
				}
			}
		}catch (Exception e){

		}
	}
	/**
	 * Stores the current time as epoch milliseconds in decimal, the form isCachedToday parses
	 * back.
	 */
	private void saveDownloadedDate(){
		AppUtil.saveStringPref(this,downloadedDateKey,
				""+ Calendar.getInstance().getTimeInMillis());
	}
	/**
	 * True only when a saved download time exists and DateUtils.isToday places it in the current
	 * local day; an empty preference gives false. A stored value that is not a decimal long makes
	 * Long.parseLong throw.
	 */
	private boolean isCachedToday(){
		String downloadedDate =
				AppUtil.getStringPref(this,downloadedDateKey,"");
		if(downloadedDate.isEmpty()){
			return false;
		}else if(DateUtils.isToday
				(Long.parseLong(downloadedDate))){
			return true;
		}
		else {
			String reCheck =
					AppUtil.getStringPref(this,offlineKey,"");
			if(reCheck.isEmpty()){

			}
			return false;
		}
	}
	private void submitComplaint(String complaint_desc){
		String retailerMdn= AppUtil.getRetailerNumber(MyComplaintActivity.this);
		String evd = AppUtil.encrypt(retailerMdn);
		// Maps the tab index to a complaint type: 0 "Market Related", 1 "App Related", 2 "others".
		// Any other index leaves null, and JSONObject.put with a null value removes the key.
		String complaintType = selectedTab == 0 ? "Market Related" : null;
		if (selectedTab == 1)
			complaintType = "App Related";
		if (selectedTab == 2)
			complaintType = "others";
		if(AppUtil.isNetworkAvailable(this)) {
			/** Building query params **/
			JSONObject requestObject = new JSONObject();

			try {
				// The encrypted retailer number goes in the body under evd, together with the
				// type, the description and the fromApp flag.
				requestObject.put("evd", evd);
				requestObject.put(RequestKeys.complaintType,complaintType);
				requestObject.put(RequestKeys.complaintDesc,complaint_desc);
				requestObject.put(RequestKeys.fromApp,true);

			} catch (JSONException e) {
			}
			AppUtil.showProgressDialog(MyComplaintActivity.this);
			JsonObjectRequest complaintReq = new JsonObjectRequest(1,
					"https://api.example/Retailer/db/submitComplaint", requestObject,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							AppUtil.hideProgressDialog();
							try {
								// Here "300" means the complaint was accepted, and its
								// statusMessage is shown in the error-style dialog. The complaint
								// lists are not reloaded after a submission.
								if (response.getString("statusCode").equalsIgnoreCase("300")) {
									String errMsg = response.getString("statusMessage");
									showErrorDialog(MyComplaintActivity.this,errMsg);
								} else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
									AppUtil.clearAppData(MyComplaintActivity.this);
								}else{
									// The lookup uses apiname submitComplaint, so these error
									// texts are kept apart from the myComplaints entries.
									String errorCodeQuery = AppUtil.buildSelectQuery("error_codes_list",
											new String[]{"displayText"},
											new String[]{"apiname","errorCode"},
											new String[]{"submitComplaint",response.getString("statusCode")});
									List<String[]> error_codes_list = dbHelper.queryRaw(errorCodeQuery);
									if(!error_codes_list.isEmpty()){
										String errMsg = error_codes_list.get(0)[0];
										MyComplaintActivity.showAlert(MyComplaintActivity.this, errMsg);
									}else{
										MyComplaintActivity.showAlert(MyComplaintActivity.this, response.getString("statusMessage"));
									}
								}
							} catch (JSONException e) {

							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.hideProgressDialog();
					// Unlike the load request, every error here shows the offline message.
					showAlert(MyComplaintActivity.this, getString(R.string.offline));
				}
			}){
				/**
				 * Adds the user id and token to the request.
				 * */
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> params = new Hashtable<>();
					String userId = AppUtil.getUserId(MyComplaintActivity.this);
					String token = AppUtil.getAccessToken(MyComplaintActivity.this);
					params.put("userId", userId);
					params.put("token", token);
					return params;
				}

			};
			// Adding request to request queue
			complaintReq.setRetryPolicy(new DefaultRetryPolicy(
					50000,
					0,
					1.0F));
			MyApplication.getInstance().addToRequestQueue(complaintReq, "user statistics");
		} else {
			showAlert(this,getString(R.string.offline));
		}
	}

	/**
	 * Static so the response listeners can call it with the activity. A null context shows
	 * nothing, and an IllegalStateException while building or showing the alert is caught and
	 * printed.
	 */
	private static void showAlert(Context context, String message){
		try{
			if(context!=null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message);
				builder.setCancelable(true);

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.show();
			}
		} catch(IllegalStateException e){
			e.printStackTrace();
		}
	}
	/**
	 * Static dialog used for the submission reply: full width, wrapped height, and dismissed by
	 * its OK button.
	 */
	public static void showErrorDialog(Context context,final String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.newactivation_dialog_alert);
		Button ok_button = (Button) dialog.findViewById(R.id.ok);
		TextView textView = (TextView) dialog.findViewById(R.id.errortext);
		textView.setText(message);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);

		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (!dialog.isShowing())
			dialog.show();
	}
}
