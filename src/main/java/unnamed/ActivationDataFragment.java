/*
 * Collects a new data activation (mobile number, six-character SIM number, FRC code and alternate
 * number), checks the lengths and submits it to the server as JSON or sends it as an SMS. The
 * submit click fills the request fields and passes them to submitInitiation, which posts to the
 * server when the network is up and SMS mode is off, and otherwise hands over to routeSubmission.
 * routeSubmission uses stored preferences and SMS permission to decide whether sendSms runs.
 * sendSms rebuilds the text from the fields and logs it before sending. Text watchers move focus
 * from field to field as each one fills up.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MyApplication;
import com.solvano.retailer.tataretailerapp.NewActivationActivity;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationDataFragment extends Fragment {
	Button submitButton;
	EditText mobileNumberField, simNumberField, frcAmountField, altNumberField;

	/**
	 * These request values are set on each valid submit and passed straight to submitInitiation,
	 * and they keep the last submitted values afterwards.
	 */
	String agentToken;
	String channelName;
	String smsMessage;
	String retailerCode;
	String activationPrefix;
	String destinationNumber;
	DatabaseHelper dbHelper;
	/**
	 * Set to true just before each submit and sent as the fromApp entry; nothing in this class
	 * sets it back to false.
	 */
	boolean submitted = false;
	/**
	 * Both receivers are released in onDestroy through unregisterReceivers.
	 */
	SmsSentReceiver smsReceiver;
	SmsDeliveryReceiver statusReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newactivation_data, container, false);

		MyApplication.getInstance().sendScreenView("NewActivation_DATA_Fragement_Screen");
		// This shared database helper serves the error-text lookups and the SMS log.
		dbHelper = DatabaseHelper.getInstance(getActivity());

		mobileNumberField = (EditText) view.findViewById(R.id.delnum);
		simNumberField = (EditText) view.findViewById(R.id.simnumber);
		frcAmountField = (EditText) view.findViewById(R.id.frcamt);
		altNumberField = (EditText) view.findViewById(R.id.altphnum);
		submitButton = (Button) view.findViewById(R.id.submit);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.trackNewActivationTabEvent(getActivity(), "newactivation_click_homescreen_myactivation_2", "new_activation_screen", "Data", AppUtil.getRetailerNumber(getActivity()));

				// The chain flags only the first failing field, top to bottom; for example, a
				// valid mobile number with an empty SIM field gets the SIM error even if FRC is
				// also empty.
				if (mobileNumberField.getText().length() <= 9) {
					mobileNumberField.requestFocus();
					mobileNumberField.setError("Please enter a valid mobile number");
				} else if (simNumberField.getText().length() != 6) {
					simNumberField.requestFocus();
					simNumberField.setError("Please enter a valid sim no");
				} else if (frcAmountField.getText().length() < 2) {
					frcAmountField.requestFocus();
					frcAmountField.setError("Please enter valid frc_one code");
				} else if (altNumberField.getText().length() < 10) {
					altNumberField.requestFocus();
					altNumberField.setError("Please provide a valid mobile number");
				}

				// Exact lengths are needed: 10 for both numbers (the fields take no more), 6 for the
				// SIM number and at least 2 for FRC.
				if (mobileNumberField.length() == 10 && simNumberField.length() == 6 && frcAmountField.length() >= 2 && altNumberField.length() == 10) {
					// The retailer number goes out encrypted, while the text carries the numbers
					// as typed; for example 1234567890, 123456, 99 and 1234567899 give "ACT
					// 1234567890 123456 99 1234567899".
					retailerCode = AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity()));
					destinationNumber = "12530";
					activationPrefix = "ACT";
					smsMessage = "ACT" + " " + mobileNumberField.getText().toString() + " " + simNumberField.getText().toString() + " " + frcAmountField.getText().toString() + " " + altNumberField.getText().toString();
					channelName = "Retailer App";
					agentToken = AppUtil.getAccessToken(getActivity());
					submitted = true;
					MyApplication.getInstance().sendEvent("NewActivation_Data_Fragment", "SubmitBtn", "SubmitBtn Clicked");
					submitInitiation(retailerCode, destinationNumber, activationPrefix, smsMessage, channelName, agentToken, submitted);
				}

			}
		});

		mobileNumberField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Focus moves on at exactly 10 characters, the length the submit check needs, so
				// typing a full number jumps to the SIM field.
				if (mobileNumberField.length() == 10) {
					mobileNumberField.clearFocus();
					simNumberField.requestFocus();
					simNumberField.setCursorVisible(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		simNumberField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// At 6 characters, the SIM length the submit check needs, focus moves to the FRC
				// field.
				if (simNumberField.length() == 6) {
					simNumberField.clearFocus();
					frcAmountField.requestFocus();
					frcAmountField.setCursorVisible(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		frcAmountField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// FRC only advances at 5 characters; codes of 2 to 4 characters still pass the
				// submit check but leave focus here.
				if (frcAmountField.length() == 5) {
					frcAmountField.clearFocus();
					altNumberField.requestFocus();
					altNumberField.setCursorVisible(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		altNumberField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// A complete alternate number ends input: focus leaves the fields and the soft
				// keyboard is hidden.
				if (altNumberField.length() == 10) {
					altNumberField.clearFocus();
					frcAmountField.clearFocus();
					mobileNumberField.clearFocus();

					altNumberField.setCursorVisible(false);
					mobileNumberField.setCursorVisible(false);

					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(altNumberField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return view;
	}

	/**
	 * SMS mode and a missing network both go to routeSubmission, which reads the same SMS-mode
	 * flag and sends at once in the first case; otherwise the values are posted as JSON and the
	 * reply is handled asynchronously.
	 */
	private void submitInitiation(final String retailerNumber, final String destinationNumber, final String keyword, final String message, final String channelName, final String authToken, final boolean fromApp) {


		if (AppUtil.getBooleanPref(getActivity(), "enableSmsMode", false)) {
			routeSubmission();
			return;
		}

		if (!AppUtil.isNetworkAvailable(getActivity())) {
			routeSubmission();
			return;
		} else {

			// A put that throws is only logged, so the request still goes out with whatever keys
			// were added before it.
			JSONObject activationParams = new JSONObject();

			try {
				activationParams.put(RequestKeys.retailerNumber, retailerNumber);
				activationParams.put(RequestKeys.shortCodeLabel, destinationNumber);
				activationParams.put(RequestKeys.keywordLabel, keyword);
				activationParams.put(RequestKeys.message, message);
				activationParams.put(RequestKeys.channelTypeLabel, channelName);
				activationParams.put(RequestKeys.authToken, authToken);
				activationParams.put(RequestKeys.fromApp, fromApp);

			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			// Both the success listener and the error listener hide this dialog, so every
			// completed request closes it.
			AppUtil.showProgressDialog(getActivity());

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(1, "https://api.example/Retailer/soap16/TCSAPI/ActivationInitiation", activationParams, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					AppUtil.hideProgressDialog();

					// If resultcode is missing, or an error reply has no replymessage, the
					// JSONException is only logged and the user sees nothing.
					try {

						// Any result code other than "200" is an error; its text comes from the
						// local error_codes_list table, keyed by API name and code, and falls back
						// to the server's replymessage.
						if (response.getString("resultcode").equalsIgnoreCase("200")) {

							// Nothing is shown once the user has left the screen.
							if (getActivity() != null) {
								DialogHelper.showNewActivationAlert(getActivity(), getResources().getString(R.string.new_activation_alert_text));
							}
						} else {
							String query = AppUtil.buildSelectQuery("error_codes_list", new String[] { "displayText" }, new String[] { "apiname", "errorCode" }, new String[] { "ActivationInitiation", response.getString("resultcode") });
							List<String[]> results = dbHelper.queryRaw(query);
							if (!results.isEmpty()) {
								// Only the first matching row's displayText column is shown.
								showAlert(getActivity(), results.get(0)[0]);

							} else {
								showAlert(getActivity(), response.getString("replymessage"));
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

					// Only auth and no-connection errors are reported, while the user is on the
					// screen; timeouts and server errors fail silently after the progress dialog
					// closes.
					if (getActivity() != null && (error instanceof AuthError || error instanceof NoConnectionError)) {
						showAlert(getActivity(), getString(R.string.offline));

					}
				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					// Headers are read when the request is sent; Hashtable rejects null values, so
					// a missing user id or token throws here.
					Map<String, String> params = new Hashtable<String, String>();

					String userId = AppUtil.getUserId(getActivity());
					String token = AppUtil.getAccessToken(getActivity());

					params.put("userId", userId);
					params.put("token", token);

					return params;
				}
			};
			// One attempt with a 50 000 ms timeout and no retries, so a slow server ends in the
			// error listener rather than in a resend.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, 1f));
			MyApplication.getInstance().addToRequestQueue(jsObjRequest, "user statistics");

		}

	}

	private void routeSubmission() {
		// The cast requires the host to be NewActivationActivity; it is used only to ask for SMS
		// permission.
		NewActivationActivity activity = (NewActivationActivity) getActivity();
		// When isEvdSimEnabled is false this method does nothing and shows no message.
		if (AppUtil.isEvdSimEnabled(getActivity())) {
			if (AppUtil.canSendSms(getActivity())) {
				// SMS mode or the offline-support flag sends at once; otherwise the user is asked,
				// and only choice 0 sends.
				if (AppUtil.getBooleanPref(getActivity(), "enableSmsMode", false)) {
					sendSms();
				} else if (AppUtil.getBooleanPref(getActivity(), "offlinSupportStatus", false)) {
					sendSms();
				} else {
					AppUtil.showTwoButtonDialogNoTitle(getActivity(), "There is no Internet! Do you want do go via sms", new ChoiceCallback() {

						@Override
						public void onChoice(int choice) {
							if (choice == 0) {
								sendSms();
							}
						}
					});
				}
			} else {
				// This method sends nothing in this case.
				activity.requestSmsPermission();
			}

		}

	}

	private void sendSms() {
		// Values are re-read and trimmed from the fields at send time rather than taken from
		// smsMessage, so edits made while the choice dialog is open change the SMS.
		String mobileNumber = mobileNumberField.getText().toString().trim();
		String frc = frcAmountField.getText().toString().trim();
		String rsn = simNumberField.getText().toString().trim();
		String alternateNumber = altNumberField.getText().toString().trim();

		String message = "ACT MSISDN RSN FRC ALTERNATE_NUMBER";
		// Each placeholder in the template is replaced by its field value, which gives the same
		// ACT message shape as the server request.
		String smsMessage = message.replace("MSISDN", mobileNumber).replace("RSN", rsn).replace("FRC", frc).replace("ALTERNATE_NUMBER", alternateNumber);

		// The row is logged with status PROGRESS and the current time in both date columns, and
		// its id goes to SmsSender as the transaction key.
		long transkey = dbHelper.insertRow("SmsTnx", new String[] { "message", "status", "Sent_Date", "Updated_Date" }, new String[] { smsMessage, "PROGRESS", AppUtil.getCurrentDateTime(), AppUtil.getCurrentDateTime() });
		SmsSender.send(getActivity(), transkey, "12530", smsMessage);
	}

	@Override
	public void onDestroy() {
		unregisterReceivers();
		super.onDestroy();
	}

	/**
	 * Each unregister has its own try, so a failure on the first, such as a receiver that was
	 * never registered, does not skip the second; all exceptions are ignored.
	 */
	private void unregisterReceivers() {
		try {
			getActivity().unregisterReceiver(smsReceiver);
		} catch (Exception e) {
		}
		try {
			getActivity().unregisterReceiver(statusReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing for a null context; an IllegalStateException thrown while showing the dialog is
	 * logged instead of passed on.
	 */
	private static void showAlert(Context context, String alertMessage) {
		if (context != null) {
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setMessage(alertMessage);
				dialog.setCancelable(true);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();

					}
				});

				dialog.show();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}
}
