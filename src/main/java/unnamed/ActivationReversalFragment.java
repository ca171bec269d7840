/*
 * Reverses one of two reversal types, chosen in a spinner, for a single 10-character number, by
 * posting to the server or by SMS. The submit click checks the number, builds the keyword text and
 * calls submitReversal. submitReversal posts JSON when the network is up and SMS mode is off, and
 * otherwise hands over to routeSubmission. routeSubmission uses preferences and SMS permission to
 * decide whether sendSms runs. sendSms rebuilds the text from the spinner and the field and logs
 * it before sending. A text watcher hides the keyboard once the number is complete.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MyApplication;
import com.solvano.retailer.tataretailerapp.NewActivationActivity;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationReversalFragment extends Fragment {
	Button submitButton;
	EditText numberInput;
	Spinner reversalTypeSpinner;
	/**
	 * Set to true before each submit and sent as the fromApp entry; nothing in this class resets
	 * it.
	 */
	boolean submitted = false;
	String retailerCode;
	String valueType;
	String channelName;
	String requestText;
	String destinationNumber;
	DatabaseHelper dbHelper;
	SmsSentReceiver smsReceiver;
	SmsDeliveryReceiver statusReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newactivation_act_reversal, container, false);

		MyApplication.getInstance().sendScreenView("NewActivation_ACT_Reversal_Fragement_Screen");
		// This shared database helper serves the error-text lookups and the SMS log.
		dbHelper = DatabaseHelper.getInstance(getActivity());


		numberInput = (EditText) view.findViewById(R.id.delnum);
		submitButton = (Button) view.findViewById(R.id.submit);
		reversalTypeSpinner = (Spinner) view.findViewById(R.id.spinnerReversalType);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.trackNewActivationTabEvent(getActivity(), "newactivation_click_homescreen_myactivation_2", "new_activation_screen", "Activation Reversal", AppUtil.getRetailerNumber(getActivity()));

				// Shorter input only gets an error, and the send below needs exactly 10
				// characters, so at most one of the two checks applies.
				if (numberInput.getText().length() < 10) {
					numberInput.requestFocus();
					numberInput.setError("Enter a valid number");
				}

				if (numberInput.length() == 10) {

					retailerCode = AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity()));
					destinationNumber = "52291";
					// The chosen reversal type gives the keyword, as in sendSms: MNPREV for the
					// second, ACTREV otherwise.
					requestText = (reversalTypeSpinner.getSelectedItemPosition() == 1 ? "MNPREV " : "ACTREV ") + numberInput.getText().toString();
					channelName = "Retailer App";
					valueType = "value";
					submitted = true;
					MyApplication.getInstance().sendEvent("NewActivation_ACT_Reversal_Fragment", "SubmitBtn", "SubmitBtn Clicked");
					// For example, spinner position 1 with 1234567890 sends the message "MNPREV
					// 1234567890".
					submitReversal(retailerCode, destinationNumber, requestText, channelName, valueType, submitted);
				}
				
				
			}
		});

		numberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// At 10 characters, the length the submit needs, focus and cursor are dropped and
				// the keyboard is hidden.
				if (numberInput.length() == 10) {
					numberInput.clearFocus();
					numberInput.setCursorVisible(false);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(numberInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		// The spinner choices come from the reversalType array; their order picks the keyword, as
		// positions 0 and 1 are used in sendSms and the click handler.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.reversalType, R.layout.my_spinner_layout);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		reversalTypeSpinner.setAdapter(adapter);
		return view;
	}

	/**
	 * The transport is chosen as for a data activation: SMS mode or a missing network goes to
	 * routeSubmission, and otherwise a JSON post is made with no separate keyword entry, since the
	 * keyword is part of the message.
	 */
	private void submitReversal(final String retailerNumber, final String destinationNumber, final String message, final String channelName, final String authToken, final boolean fromApp) {


		if (AppUtil.getBooleanPref(getActivity(), "enableSmsMode", false)) {
			routeSubmission();
			return;
		}

		if (!AppUtil.isNetworkAvailable(getActivity())) {
			routeSubmission();
			return;
		} else {

			// A put that throws is only logged, so the request still goes out with the keys added
			// before it.
			JSONObject activationParams = new JSONObject();

			try {
				activationParams.put(RequestKeys.retailerNumber, retailerNumber);
				activationParams.put(RequestKeys.shortCodeLabel, destinationNumber);
				activationParams.put(RequestKeys.message, message);
				activationParams.put(RequestKeys.channelTypeLabel, channelName);
				activationParams.put(RequestKeys.authToken, authToken);
				activationParams.put(RequestKeys.fromApp, fromApp);

			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			// Both listeners hide this dialog, so every completed request closes it.
			AppUtil.showProgressDialog(getActivity());

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(1, "https://api.example/Retailer/soap20/TCSAPI/ActivationReversal", activationParams, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					AppUtil.hideProgressDialog();

					// Any JSONException, such as a missing resultcode, is swallowed without a log
					// or message, after the progress dialog is already hidden.
					try {

						if (response.getString("resultcode").equalsIgnoreCase("200")) {

							// Nothing is shown once the user has left the screen.
							if (getActivity() != null) {
								DialogHelper.showNewActivationAlert(getActivity(), getResources().getString(R.string.new_activation_alert_text));
							}
						} else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) {
							AppUtil.clearAppData(getActivity());
							return;
						} else {
							String query = AppUtil.buildSelectQuery("error_codes_list", new String[] { "displayText" }, new String[] { "apiname", "errorCode" }, new String[] { "ActivationReversal", response.getString("resultcode") });
							List<String[]> results = dbHelper.queryRaw(query);
							if (!results.isEmpty()) {
								showAlert(getActivity(), results.get(0)[0]);

							} else {
								showAlert(getActivity(), response.getString("replymessage"));
							}

						}

					} catch (JSONException e) {
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.hideProgressDialog();

					// Only auth and no-connection failures show a message, while the user is on the
					// screen; other errors just dismiss the progress dialog.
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
			// One attempt with a 50 000 ms timeout and no retries.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, 1f));
			MyApplication.getInstance().addToRequestQueue(jsObjRequest, "user statistics");

		}

	}

	private void routeSubmission() {
		// The cast requires the host to be NewActivationActivity; it is used only to ask for SMS
		// permission.
		NewActivationActivity activity = (NewActivationActivity) getActivity();
		// When isEvdSimEnabled is false nothing is sent and no message appears.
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

		String mobileNumber = numberInput.getText().toString().trim();

		String message = "";
		// Position 0 gives ACTREV and position 1 gives MNPREV; any other position leaves the
		// template empty, so an empty text is logged and sent.
		switch (reversalTypeSpinner.getSelectedItemPosition()) {
		case 0:
			message = "ACTREV NUMBER";
			break;
		case 1:
			message = "MNPREV NUMBER";
			break;
		default:
			break;
		}

		String smsMessage = message.replace("NUMBER", mobileNumber);

		// The row is logged with status PROGRESS and the current time in both date columns, and
		// its id becomes the transaction key for SmsSender.
		long transkey = dbHelper.insertRow("SmsTnx", new String[] { "message", "status", "Sent_Date", "Updated_Date" }, new String[] { smsMessage, "PROGRESS", AppUtil.getCurrentDateTime(), AppUtil.getCurrentDateTime() });
		SmsSender.send(getActivity(), transkey, "52291", smsMessage);

	}
	
	@Override
	public void onDestroy() {
		unregisterReceivers();
		super.onDestroy();
	}

	/**
	 * Each unregister has its own try, so a failure on the first does not skip the second; all
	 * exceptions are ignored.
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
	 * Takes an Activity rather than a Context so it can skip showing while the activity is
	 * finishing; a null activity does nothing, and an IllegalStateException is logged.
	 */
	public static void showAlert(Activity activity, String alertMessage) {
		if (activity != null) {
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setMessage(alertMessage);
				dialog.setCancelable(true);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();

					}
				});
				if (!activity.isFinishing()) {
					dialog.show();
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}

}
