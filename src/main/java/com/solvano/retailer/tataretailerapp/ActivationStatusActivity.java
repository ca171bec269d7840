/*
 * Lets a retailer look up a customer's activation status from a 10-digit mobile number. It does
 * this either by sending a JSON request to the status service or by sending an SMS of the form
 * "STATUS <number>", which is first logged as a row in the SmsTnx table. The submit click checks
 * the input and records tracking events, then checkActivationStatus chooses a path. The
 * enableSmsMode preference or a missing network sends it to checkInternetOrSendSms, which sends
 * the SMS, asks the user first, or requests SEND_SMS permission. A server reply is handled by
 * result code: 200 shows the document status, 204/205 clear app data, and any other code shows a
 * message from the local error_codes_list table or the server's reply text.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.retailer.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.NoConnectionError;
import unnamed.AuthError;
import unnamed.DatabaseHelper;
import unnamed.DefaultRetryPolicy;
import unnamed.DialogHelper;
import unnamed.JsonObjectRequest;
import unnamed.RequestKeys;
import unnamed.Response;
import unnamed.SmsDeliveryReceiver;
import unnamed.SmsSender;
import unnamed.SmsSentReceiver;
import unnamed.ChoiceCallback;
import unnamed.VolleyError;

public class ActivationStatusActivity extends AppCompatActivity {

	EditText mobileNumberInput;
	ImageView toolbarImage;
	Button submitButton;
	TextView termsText;

	/**
	 * Shared singleton database used both for error-text lookups and for logging outgoing SMS
	 * rows.
	 */
	DatabaseHelper dbHelper;
	/**
	 * Both receivers are only released in onDestroy through unregisterReceivers.
	 */
	SmsSentReceiver smsReceiver;
	SmsDeliveryReceiver statusReceiver;

	Context context;
	/**
	 * Request code sent with every SEND_SMS permission request from this screen.
	 */
	private final int permissionRequestCode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation_status);

		setupToolbar();

		// Kept so sendStatusSms can hand an Activity context to SmsSender.
		context = this;

		dbHelper = DatabaseHelper.getInstance(context);

		termsText = (TextView) findViewById(R.id.tv_terms);
		mobileNumberInput = (EditText) findViewById(R.id.mobilenum);
		toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
		submitButton = (Button) findViewById(R.id.submit);

		MyApplication.getInstance().sendScreenView("CheckActivationStatus_Screen");

		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Fewer than 10 characters focuses the field and shows the number error; only
				// exactly 10 characters reaches the submit branch below, e.g. "98765" is rejected.
				if (mobileNumberInput.getText().length() < 10)
				{
					mobileNumberInput.requestFocus();
					mobileNumberInput.setError(getResources().getString(R.string.error_text_number));
				}
				if (mobileNumberInput.length() == 10)
				{
					DialogHelper.trackScreenEvent(ActivationStatusActivity.this,
							"activationstatussubmit_click_homescreen_myactivation_5",
							"activation_status_screen",
							AppUtil.getRetailerNumber(ActivationStatusActivity.this));
					MyApplication.getInstance().sendEvent("ActivationStatusActivity", "SubmitBtn", "SubmitBtn Clicked");
					checkActivationStatus(mobileNumberInput.getText().toString());
				}

			}
		});
		// The toolbar image works as a menu button: it tracks the hamburger event, opens
		// MainMenuActivity with a slide animation and finishes this screen, so Back does not
		// return here.
		toolbarImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogHelper.trackHamburgerEvent(ActivationStatusActivity.this, "hamburger_click_common_tracking_2", "activation_status_screen",
						"My Activation",
						AppUtil.getRetailerNumber(ActivationStatusActivity.this));

				Intent intent = new Intent(ActivationStatusActivity.this, MainMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				finish();
			}
		});

		mobileNumberInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Hides the keyboard as soon as the 10th digit is entered; HIDE_NOT_ALWAYS leaves
				// it open if it was forced open.
				if (mobileNumberInput.length() == 10)
				{

					InputMethodManager inputManager = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(mobileNumberInput.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});

		// Asks for SEND_SMS when the screen opens, so the SMS fallback can be used later without
		// prompting mid-check.
		if(!AppUtil.canSendSms(this))
		{
			requestSmsPermission();
		}
	}

	private void setupToolbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		TextView myTitle = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
		myTitle.setText(getResources().getString(R.string.title_activity_activation_status));

		setSupportActionBar(toolbar);
	}

	@Override
	public void onDestroy()
	{
		unregisterReceivers();

		super.onDestroy();
	}

	/**
	 * Each unregister has its own try, so a failure on the first receiver still lets the second be
	 * released.
	 */
	private void unregisterReceivers()
	{
		try
		{
			unregisterReceiver(smsReceiver);
		}
		catch (Exception e)
		{
		}
		try
		{
			unregisterReceiver(statusReceiver);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * When the enableSmsMode preference is true, no network request is attempted at all.
	 */
	private void checkActivationStatus(String customerNumber)
	{
		if (AppUtil.getBooleanPref(this, "enableSmsMode", false))
		{
			checkInternetOrSendSms();
		}
		else
		{
			if (AppUtil.isNetworkAvailable(this))
			{
				// Tag under which the request is added to the application's request queue.
				String tag_string_req = "user statistics";

				JSONObject requestBody = new JSONObject();
				try
				{
					// The retailer number is encoded through AppUtil.encodeValue, but the customer
					// number is sent exactly as typed.
					requestBody.put(RequestKeys.retailerNo, AppUtil.encodeValue(AppUtil.getRetailerNumber(ActivationStatusActivity.this)));
					requestBody.put(RequestKeys.channelTypeLabel, "Retailer App");
					requestBody.put(RequestKeys.customerNo, customerNumber);
					requestBody.put(RequestKeys.authToken, "value");
					requestBody.put(RequestKeys.fromApp, true);
				}
				catch (JSONException e)
				{

				}
				// The progress dialog is shown before queuing and hidden at the start of both the
				// success and the error listener.
				AppUtil.showProgressDialog(ActivationStatusActivity.this);

				JsonObjectRequest request = new JsonObjectRequest(1, "https://portal.example/Retailer/soap19/ServiceAPI/ToGetACTStatus", requestBody,
						new Response.Listener<JSONObject>()
						{

							@Override
							public void onResponse(JSONObject response)
							{

								AppUtil.hideProgressDialog();

								// A response missing any expected key throws JSONException, which
								// is swallowed after the progress dialog has already closed, so
								// nothing is shown.
								try
								{

									if (response.getString("resultcode").equalsIgnoreCase("200"))
									{
										// ResponseData holds a JSON array encoded as a string;
										// only the first element's doc_status is used, together
										// with the top-level replymessage.
										JSONArray array = new JSONArray(response.getString("ResponseData"));
										JSONObject jsonObject = array.getJSONObject(0);
										String docStatus = jsonObject.getString("doc_status");

										String replyMessage = response.getString("replymessage");
										DialogHelper.showActivationStatusAlert(ActivationStatusActivity.this,
												replyMessage, docStatus);

									}
									else if (response.getString("resultcode").equalsIgnoreCase("204")
											|| response.getString("resultcode").equalsIgnoreCase("205"))
									{
										// Codes 204 and 205 show no dialog; they only wipe stored
										// app data through AppUtil.clearAppData.
										AppUtil.clearAppData(ActivationStatusActivity.this);
									}
									else
									{
										// Looks up a display text keyed by API name and result
										// code, e.g. ("ToGetACTStatus", "500"); the first column
										// of the first row wins, and the server's replymessage is
										// used when no row matches.
										String query = AppUtil.buildSelectQuery("error_codes_list",
												new String[]{"displayText"},
												new String[]{"apiname", "errorCode"},
												new String[]{"ToGetACTStatus", response.getString("resultcode")});
										List<String[]> list = dbHelper.queryRaw(query);

										if (!list.isEmpty())
										{
											showErrorDialog(ActivationStatusActivity.this,
													list.get(0)[0]);
										}
										else
										{
											showErrorDialog(ActivationStatusActivity.this,
													response.getString("replymessage"));
										}
									}
								}
								catch (JSONException ee)
								{
								}
							}
						}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{

						AppUtil.hideProgressDialog();

						String errormsg = "";
						// Only authentication and no-connection errors produce the offline dialog;
						// other errors just close the progress dialog.
						if (error instanceof AuthError
								|| error instanceof NoConnectionError)
						{
							errormsg = getString(R.string.offline);
							showErrorDialog(ActivationStatusActivity.this, errormsg);
						}

					}
				}) {
					// Headers are built each time the request asks for them, from the stored user
					// id and access token.
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> headers = new Hashtable<>();
						String userId = AppUtil.getUserId(ActivationStatusActivity.this);
						String token = AppUtil.getAccessToken(ActivationStatusActivity.this);
						headers.put("userId", userId);
						headers.put("token", token);
						return headers;
					}
				};
				// 50000 ms timeout with zero retries, so the backoff multiplier has no effect.
				request.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
						1.0F));
				MyApplication.getInstance().addToRequestQueue(request, tag_string_req);
			}
			else
			{
				// With no network the call falls through to the SMS path.
				checkInternetOrSendSms();
			}
		}
	}

	private static void showErrorDialog(Context context, String msg)
	{
		try
		{
			// A null context is skipped silently; an IllegalStateException raised while showing
			// the dialog is printed instead of crashing the screen.
			if (context != null)
			{
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
						context);
				builder.setMessage(msg);
				builder.setCancelable(true);
				builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				builder.show();
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	public void requestSmsPermission() {

		// If the user denied the permission before, a toast explains why before asking again; both
		// branches make the same request.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				android.Manifest.permission.SEND_SMS)) {
			Toast.makeText(this, "Send  sms permission required to support OFFLINE",
					Toast.LENGTH_LONG).show();
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.SEND_SMS},
					permissionRequestCode);

		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.SEND_SMS},
					permissionRequestCode);

		}

	}

	/**
	 * With permission held, either preference (enableSmsMode or offlinSupportStatus) sends
	 * immediately. Otherwise the user is asked in a two-button dialog. Without permission, the
	 * permission is requested and nothing is sent.
	 */
	private void checkInternetOrSendSms()
	{
		if (AppUtil.canSendSms(this))
		{
			if (AppUtil.getBooleanPref(this, "enableSmsMode", false))
			{
				sendStatusSms();
			}
			else if (AppUtil.getBooleanPref(this, "offlinSupportStatus", false))
			{
				sendStatusSms();
			}
			else
			{
				ChoiceCallback okCallback = new ChoiceCallback()
				{
					@Override
					public void onChoice(final int choice)
					{
						// Only choice 0 sends the SMS; any other choice does nothing.
						if (choice == 0)
						{
							sendStatusSms();
						}
					}
				};


				AppUtil.showTwoButtonDialogNoTitle(this,
						"There is no Internet! Do you want do go via sms", okCallback);

			}
		}
		else
		{
			requestSmsPermission();
		}
	}

	private void sendStatusSms()
	{
		// Reads the number from the field again, so with "9876543210" the text sent is "STATUS
		// 9876543210".
		String msisdn = mobileNumberInput.getText().toString().trim();
		String message = "STATUS " + msisdn;

		String[] columns = {"message", "status",
				"Sent_Date", "Updated_Date"};
		String[] values = {message, "PROGRESS",
				AppUtil.getCurrentDateTime(), AppUtil.getCurrentDateTime()};

		// The row is stored as PROGRESS with identical sent and updated times before sending, and
		// its row id is passed to SmsSender.send with the message.
		long id = dbHelper.insertRow("SmsTnx", columns, values);
		SmsSender.send(context, id, "55501", message);
	}
}
