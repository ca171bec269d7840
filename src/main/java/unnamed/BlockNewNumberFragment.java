/*
 * Lets a retailer choose RCH or CRCH, type a mobile number and fetch choice numbers for it,
 * falling back to SMS when there is no network or SMS mode is on. Submit checks the input, then
 * asks the server for the retailer's threshold count. Only a count under 100 leads to the
 * choice-number request, whose result is split into free and paid lists and passed to
 * SelectNumberActivity. Both requests share the progress dialog, the auth headers and the error
 * handling: codes 204 or 205 clear app data, and other codes are looked up in the local error
 * table. The rchSelected flag is shared by the request text and the SMS text.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.ChoiceNumberActivity;
import com.solvano.retailer.tataretailerapp.MyActivationActivity;
import com.solvano.retailer.tataretailerapp.MyApplication;
import com.solvano.retailer.tataretailerapp.SelectNumberActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockNewNumberFragment extends Fragment {

	Button gsmButton;
	Button cdmaButton;
	EditText numberInput;
	Button submitButton;
	/**
	 * Request fields. All of them except customerMdn are filled in the threshold success handler
	 * just before the choice-number request is built.
	 */
	String customerMdn, retailerId, sourceApp, msisdn, circleName, retailerType,
			connectionType, requestText, authenticationToken;
	DatabaseHelper database;
	/**
	 * These receivers are only unregistered here, in onDestroy.
	 */
	SmsSentReceiver smsSentReceiver;
	SmsDeliveryReceiver smsDeliveredReceiver;
	/**
	 * Values of the response array element being parsed. They are overwritten for each element in
	 * turn.
	 */
	String choiceNumber, vanityType, vanityCost;
	/**
	 * Server count from the threshold call. It is compared against 100 to decide whether choice
	 * numbers may be fetched.
	 */
	int thresholdCount;

	/**
	 * Starts as true, so RCH is sent unless the CDMA button is tapped. It selects the "RCH" or
	 * "CRCH" prefix for both the request text and the SMS text.
	 */
	private boolean rchSelected = true;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_choicenum_blocknewnum, container, false);
		
		database = DatabaseHelper.getInstance(getActivity());

		numberInput = (EditText) view.findViewById(R.id.msisdn);
		gsmButton = (Button) view.findViewById(R.id.btn_gsm);
		// Hides the soft keyboard whenever the number field loses focus. This includes the
		// clearFocus call made once 10 digits are typed.
		numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				
			}
		});
		cdmaButton = (Button) view.findViewById(R.id.btn_cdma);
		submitButton = (Button) view.findViewById(R.id.submit);

		gsmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only the flag and the button backgrounds change, so the choice takes effect at
				// the next submit.
				rchSelected = true;
				gsmButton
						.setBackgroundResource(R.drawable.my_button_bg_green);
				cdmaButton.setBackgroundResource(R.drawable.my_button_bg);
			}
		});

		cdmaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rchSelected = false;
				cdmaButton
						.setBackgroundResource(R.drawable.my_button_bg_green);
				gsmButton.setBackgroundResource(R.drawable.my_button_bg);
			}
		});

		MyApplication.getInstance().sendScreenView(
				"BlockNewNumber_Fragement_Screen");

		// hide keyboard after entering msisdn
		numberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// At exactly 10 characters the field drops focus, hides its cursor and closes the
				// keyboard. Shorter or longer text leaves it open.
				if (numberInput.length() == 10) {
					numberInput.clearFocus();
					numberInput.setCursorVisible(false);
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							numberInput.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a minimum length is checked. For example, "98" shows the error and keeps
				// focus, while "987" goes on to the threshold request.
				if (numberInput.getText().length() < 3) {
					numberInput.requestFocus();
					numberInput.setError(getResources().getString(
							R.string.error_text_number));
				} else {
					MyApplication.getInstance().sendEvent("BlockNewNoFragment",
							"SubmitBtn", "SubmitBtn Clicked");
					DialogHelper.trackScreenEvent(getActivity(),
							"choicenumbersubmit_click_homescreen_myactivation_4",
							"choice_number_screen",AppUtil.getRetailerNumber(getActivity()));
					// The threshold check always runs first. Choice numbers are requested only
					// from its success handler.
					requestRetailerThreshold();
				}
			}
		});

		return view;
	}

	/********* Setting key listener for mobile back button ******/

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events. On back-key release
		// it opens MyActivationActivity instead of the default back handling, and returning true
		// consumes the event.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {

					final Intent intent = new Intent(getActivity(),
							MyActivationActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		// Receivers are released before the fragment is torn down.
		unregisterReceivers();
		super.onDestroy();
	}

	private void unregisterReceivers() {
		// Each unregister is wrapped on its own, so a failure for the first receiver (for example,
		// one that was never registered) does not skip the second.
		try {
			getActivity().unregisterReceiver(smsSentReceiver);
		} catch (Exception e) {
		}

		try {
			getActivity().unregisterReceiver(smsDeliveredReceiver);
		} catch (Exception e) {
		}
	}
	
	public static void showErrorDialog(Context context, String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.newactivation_dialog_alert);
		Button buttonOK = (Button) dialog.findViewById(R.id.ok);
		TextView errorTextTV = (TextView) dialog.findViewById(R.id.errortext);
		errorTextTV.setText(message);
		// The window attributes are copied and then widened, so the dialog spans the screen width
		// with only its content's height.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		if (!dialog.isShowing() ){
			dialog.show();
		}
	}
	
	private void requestChoiceNumbers(String retailerNumber,
			String customerMdn, String channelTypeLabel, String pattern,
			String circleId, String club40, String keywordLabel,
			String message, String authenticationToken, boolean fromApp) {
		// The lists are local and captured by the response listener. Free and paid numbers are
		// kept in parallel with their prices, so index i of a price list belongs to index i of its
		// number list.
		final ArrayList<String> freeList = new ArrayList<String>();
		final ArrayList<String> paidList = new ArrayList<String>();
		final ArrayList<String> freeListPrice = new ArrayList<String>();
		final ArrayList<String> paidListPrice = new ArrayList<String>();
		// With SMS mode on, no network call is made and the SMS path is taken straight away.
		if(AppUtil.getBooleanPref(getActivity(), "enableSmsMode", false)){
			handleSubmit();
			return;
		}
		if (AppUtil.isNetworkAvailable(getActivity())) {
			JSONObject msg = new JSONObject();
			try {
				// In the call from the threshold handler, the entered number arrives as pattern,
				// the circle name as circleId, and the connection type as keywordLabel.
				msg.put(RequestKeys.retailerNumber, retailerNumber);
				msg.put(RequestKeys.customerMdn, customerMdn);
				msg.put(RequestKeys.channelTypeLabel, channelTypeLabel);
				msg.put(RequestKeys.pattern, pattern);
				msg.put(RequestKeys.circleId, circleId);
				msg.put(RequestKeys.club40, club40);
				msg.put(RequestKeys.keywordLabel, keywordLabel);
				msg.put(RequestKeys.message, message);
				msg.put(RequestKeys.authenticationToken, authenticationToken);
				msg.put(RequestKeys.fromApp, fromApp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppUtil.showProgressDialog(getActivity());
			// Method 1 is a POST in Volley, with msg as the JSON body.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(1,
					"https://portal.example/Retailer/soap25/API/GetChoiceNumber",
					msg, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject resp) {
							AppUtil.hideProgressDialog();
							try {
								if (resp.getString("resultcode").equalsIgnoreCase(
										"200")) {
									JSONObject jsonMessage = null;
									// ResponseData holds a JSON array as a string, so it is parsed
									// a second time.
									JSONArray jArray = new JSONArray(resp.getString("ResponseData"));
									for (int i = 0; i < jArray.length(); i++) {
										jsonMessage = jArray.getJSONObject(i);
										if (jsonMessage.has("choice_number")) {
											choiceNumber = jsonMessage
													.getString("choice_number");
										}
										if (jsonMessage.has("vanity_type")) {
											vanityType = jsonMessage
													.getString("vanity_type");
										}
										if (jsonMessage.has("vanity_cost")) {
											vanityCost = jsonMessage
													.getString("vanity_cost");
											// Blank or single-space costs are skipped. For
											// example, "0" goes to the free list, "500" to the
											// paid list, and a negative value to neither.
											if (vanityCost != null && !vanityCost.equals("")
													&& !jsonMessage.getString("vanity_cost").equalsIgnoreCase("")
													&& !jsonMessage.getString("vanity_cost").equalsIgnoreCase(" ")){
												int cost=Integer.parseInt(vanityCost);
												if(cost==0){
													freeList.add(choiceNumber);
													freeListPrice.add(vanityCost);
												}
												if(cost>0){
													paidList.add(choiceNumber);
													paidListPrice.add(vanityCost);
												}
											}
										}
									}
									// The response can arrive after the fragment has left its
									// activity. In that case nothing is started.
									if (getActivity() != null) {
										Intent result = new Intent(
												getActivity(),
												SelectNumberActivity.class);
										result.putExtra("freeNumbers", freeList);
										result.putExtra("paidNumbers", paidList);
										result.putExtra("vanitycostFree", freeListPrice);
										result.putExtra("vanitycostPaid", paidListPrice);
										startActivity(result);
									} else {
										Log.d("getActivity()***", "nulll");
									}
								} else if (resp.getString("resultcode")
										.equalsIgnoreCase("204")
										|| resp.getString("resultcode")
												.equalsIgnoreCase("205")) {
									// Result codes 204 and 205 wipe the app data instead of
									// showing a message.
									AppUtil.clearAppData(getActivity());
								} else {
									// The display text is looked up by API name and result code,
									// and the first matching row is used. If no row matches, the
									// server's replymessage is shown.
									String query = AppUtil.buildSelectQuery(
											"error_codes_list",
											new String[] { "displayText" },
											new String[] { "apiname", "errorCode" },
											new String[] { "GetChoiceNumber",
													resp.getString("resultcode") });
									List<String[]> results = database
											.queryRaw(query);
									if (!results.isEmpty()) {
										showAlert(getActivity(), results.get(0)[0]);
									} else {
										showAlert(getActivity(),
												resp.getString("replymessage"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AppUtil.hideProgressDialog();
							// Only the error types checked here show the offline alert, and only while
							// the user is on the screen. Any other failure just closes the progress
							// dialog.
							if (getActivity() != null && (error instanceof AuthError
									|| error instanceof NoConnectionError)) {
								showAlert(getActivity(),
										getString(R.string.offline));
							}
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					// Both requests send the stored user id and access token as headers, read when
					// Volley builds the request.
					Map<String, String> params = new Hashtable<String, String>();
					String userId = AppUtil.getUserId(getActivity());
					String authToken = AppUtil.getAccessToken(getActivity());
					params.put("userId", userId);
					params.put("token", authToken);
					return params;
				}

			};
			// Timeout of 50000 ms with 0 retries and a backoff multiplier of 1.0, so a slow
			// request fails once and is not repeated.
			jsonRequest
					.setRetryPolicy(new DefaultRetryPolicy(
							50000,
							0,
							1.0F));
			MyApplication.getInstance().addToRequestQueue(jsonRequest,
					"user statistics");
		}
		else{
			handleSubmit();
		}
	}

	private void requestRetailerThreshold() {
		// The retailer number is encrypted before it is sent. The same encrypted value is reused
		// as retailerId for the second request.
		String retailerNumber = AppUtil
				.encrypt(AppUtil.getRetailerNumber(getActivity()));
		if (AppUtil.isNetworkAvailable(getActivity())) {
			JSONObject msg = new JSONObject();
			try {
				msg.put(RequestKeys.retailerNumber, retailerNumber);
				msg.put(RequestKeys.channelTypeLabel, "Retailer App");
				msg.put(RequestKeys.authenticationToken, "value");
				msg.put(RequestKeys.fromApp, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppUtil.showProgressDialog(getActivity());

			JsonObjectRequest jsonRequest = new JsonObjectRequest(1,
					"https://portal.example/Retailer/soap23/API/GetRetailerThresholdTTL",
					msg, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject resp) {
							AppUtil.hideProgressDialog();
							try {
								if (resp.getString("resultcode").equalsIgnoreCase(
										"200")) {
									// getInt throws JSONException if count is missing or not
									// numeric. That exception is caught and ignored, so the user
									// sees nothing beyond the progress dialog closing.
									thresholdCount = resp
											.getInt("count");
									// Nothing more is asked or shown once the user has left the
									// screen.
									if (getActivity() == null) {
										return;
									}
									// For example, a count of 99 proceeds to the choice-number
									// request, while 100 or more shows the threshold dialog
									// instead.
									if (thresholdCount < 100) {
										retailerId = AppUtil
												.encrypt(AppUtil
														.getRetailerNumber(getActivity()));
										sourceApp = "Retailer App";
										msisdn = numberInput.getText()
												.toString();
										circleName = AppUtil.getStringPref(
												getActivity(),
												"circle_name", "");
										retailerType = AppUtil.getStringPref(
												getActivity(), "retailerType", "");
										if (rchSelected) {
											connectionType = "RCH";
										} else {
											connectionType = "CRCH";
										}
										Log.d("Club40******", ""+retailerType);
										// Any retailer type other than "Club 40" (case ignored) is
										// sent as "NA".
										if(!retailerType.equalsIgnoreCase("Club 40")){
											retailerType="NA";
										}
										// For example, RCH with 9876543210 typed in gives "RCH
										// 9876543210".
										requestText = connectionType + " "
												+ msisdn;
										
										// The empty string replaces the "value" placeholder used
										// in the threshold request.
										authenticationToken="";
										requestChoiceNumbers(retailerId, customerMdn,
												sourceApp, msisdn, circleName,
												retailerType, connectionType,
												requestText, authenticationToken, true);
									} else {
										showErrorDialog(getActivity(), getResources().getString(R.string.retailer_threshold_text));
									}
								} else if (resp.getString("resultcode")
										.equalsIgnoreCase("204")
										|| resp.getString("resultcode")
												.equalsIgnoreCase("205")) {
									AppUtil.clearAppData(getActivity());
								} else {
									String query = AppUtil.buildSelectQuery(
											"error_codes_list",
											new String[] { "displayText" },
											new String[] { "apiname", "errorCode" },
											new String[] { "GetRetailerThresholdTTL",
													resp.getString("resultcode") });
									List<String[]> results = database
											.queryRaw(query);
									if (!results.isEmpty()) {
										showAlert(getActivity(), results.get(0)[0]);
									} else {
										showAlert(getActivity(),
												resp.getString("replymessage"));
									}
								}
							} catch (JSONException e) {
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AppUtil.hideProgressDialog();
							try {
								// getString throws IllegalStateException if the fragment is no
								// longer attached, which is why that exception is caught here.
								if (error instanceof AuthError
										|| error instanceof NoConnectionError) {
									showAlert(getActivity(),
											getString(R.string.offline));
								}
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}

						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> params = new Hashtable<String, String>();
					String userId = AppUtil.getUserId(getActivity());
					String authToken = AppUtil.getAccessToken(getActivity());
					params.put("userId", userId);
					params.put("token", authToken);
					return params;
				}
			};
			jsonRequest
					.setRetryPolicy(new DefaultRetryPolicy(
							50000,
							0,
							1.0F));
			MyApplication.getInstance().addToRequestQueue(jsonRequest,
					"user statistics");
		}
		else{
			// With no network, neither request is sent, and the SMS path decides what happens
			// next.
			handleSubmit();
		}
	}
	
	/**
	 * The SMS path runs only when AppUtil.isEvdSimEnabled is true. If AppUtil.canSendSms is
	 * false, SMS permission is requested and nothing is sent yet.
	 */
	private void handleSubmit() {
		try {
			// The host activity is needed only to ask for the SMS permission.
			ChoiceNumberActivity activity = (ChoiceNumberActivity) getActivity();
			if(AppUtil.isEvdSimEnabled(getActivity())) {
				if(AppUtil.canSendSms(getActivity())) {
					// An SMS is sent at once when SMS mode or offline support is enabled.
					// Otherwise the user is asked first, and only choice 0 sends it.
					if(AppUtil.getBooleanPref(getActivity(), "enableSmsMode", false)){
						// call sendSms method directly
						sendSms();
					}
					else if(AppUtil.getBooleanPref(getActivity(), "offlinSupportStatus", false)){
						sendSms();
					}
					else{
						AppUtil.showTwoButtonDialogNoTitle(getActivity(), "There is no Internet! Do you want do go via sms", new ChoiceCallback() {
							
							@Override
							public void onChoice(int which) {
								if(which == 0){
									sendSms();
								}
							}
						});
					}
					
				}
				else {
					// Nothing is sent on this path, so the user must submit again after the
					// permission is granted.
					activity.requestSmsPermission();
				}
			}
		}
		catch(IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	private void sendSms() {
		// Same format as the online request text, but the number is trimmed here.
		String message = (rchSelected ? "RCH" : "CRCH") + " "
				+ numberInput.getText().toString().trim();
		// The message is logged as PROGRESS with sent and updated times both set to now. The new
		// row id is passed along to SmsSender with the message.
		long rowId = database.insertRow("SmsTnx", new String[] {
				"message", "status", "Sent_Date",
				"Updated_Date" }, new String[] { message,
				"PROGRESS",
				AppUtil.getCurrentDateTime(),
				AppUtil.getCurrentDateTime() });
		SmsSender.send(getActivity(), rowId, "52727", message);
	}

	// ALERT DIALOG (OK BUTTON)
	public static void showAlert(final Activity context, String msg) {
		// A null activity skips the alert silently. A finishing activity gets the dialog built but
		// not shown, which avoids showing it in a closing window.
		if (context != null) {
			try {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setMessage(msg);
				alertDialogBuilder.setCancelable(true);
				alertDialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				if (!context.isFinishing()) {
					alertDialog.show();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
