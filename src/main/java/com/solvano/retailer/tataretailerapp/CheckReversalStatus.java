/*
 * Lets a retailer check the status of a reversal by its ID. The ID is prefilled from the launching
 * Intent's "reversalID" extra and can be edited. Submitting requires a non-empty ID, then
 * checkReversalStatus posts a JSON body with userId/token headers when a network is available. If
 * there is no network, it only shows the offline message. Result code 200 shows the server's reply
 * message, 204/205 clear app data, and any other code shows text from error_codes_list or the
 * reply message.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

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
import unnamed.VolleyError;

public class CheckReversalStatus extends AppCompatActivity
{
	String reversalId;
	Button submitButton;
	ImageView toolbarImage;
	EditText reversalIdInput;

	DatabaseHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_reversal_status);

		setupToolbar();

		dbHelper = DatabaseHelper.getInstance(this);

		MyApplication.getInstance().sendScreenView("CheckReversalStatus_Screen");

		submitButton = (Button) findViewById(R.id.submit);
		reversalIdInput = (EditText) findViewById(R.id.revid);
		toolbarImage = (ImageView) findViewById(R.id.img_toolbarimg);
		toolbarImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogHelper.trackHamburgerEvent(CheckReversalStatus.this, "hamburger_click_common_tracking_2",
						"check_reversal_status_screen", "My Transaction",
						AppUtil.getRetailerNumber(CheckReversalStatus.this));

				Intent intent = new Intent(CheckReversalStatus.this, MainMenuActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The Intent must carry extras; getExtras returns null otherwise, and the next line would
		// throw.
		Bundle extras = getIntent().getExtras();
		reversalId = extras.getString("reversalID");

		reversalIdInput.setText(reversalId);
		reversalIdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// At 10 characters the field loses focus, its cursor is hidden and the keyboard is
				// closed. Entry is not capped at 10.
				if (reversalIdInput.length() == 10) {
					reversalIdInput.clearFocus();
					reversalIdInput.setCursorVisible(false);
					InputMethodManager inputManager = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(reversalIdInput.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only a blank field is rejected here; any non-empty text, of any length, is
				// submitted.
				if (reversalIdInput.getText().length() == 0)
				{
					reversalIdInput.requestFocus();
					reversalIdInput.setError("Field cannot be blank");
				}
				else
				{
					checkReversalStatus(reversalIdInput.getText().toString());
				}
			}
		});
	}

	private void setupToolbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		TextView myTitle = (TextView) toolbar.findViewById(R.id.tv_toolbartitle);
		myTitle.setText(getResources().getString(R.string.title_check_reversal_status));

		setSupportActionBar(toolbar);
		getSupportActionBar();
	}

	/**
	 * The settings item is consumed with no further action; any other item goes to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void checkReversalStatus(String reversalID)
	{
		// No network means no request and no SMS fallback, only the offline dialog below.
		if (AppUtil.isNetworkAvailable(CheckReversalStatus.this))
		{

			String tag_string_req = "user statistics";

			JSONObject requestBody = new JSONObject();
			try
			{
				requestBody.put(RequestKeys.retailerNo, AppUtil.encodeValue(AppUtil.getRetailerNumber(CheckReversalStatus.this)));
				requestBody.put(RequestKeys.reversalId, reversalID);
				requestBody.put(RequestKeys.channelTypeLabel, "Retailer App");
				requestBody.put(RequestKeys.authToken, "value");
				requestBody.put(RequestKeys.fromApp, true);
				// JSONObject.put replaces existing keys, so repeating the puts still leaves the
				// same five entries in the body.
				requestBody.put(RequestKeys.retailerNo, AppUtil.encodeValue(AppUtil.getRetailerNumber(CheckReversalStatus.this)));
				requestBody.put(RequestKeys.reversalId, reversalID);
				requestBody.put(RequestKeys.channelTypeLabel, "Retailer App");
				requestBody.put(RequestKeys.authToken, "value");
				requestBody.put(RequestKeys.fromApp, true);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			AppUtil.showProgressDialog(CheckReversalStatus.this);

			// The endpoint and request body are logged at debug level before sending.
			Log.d("url", "https://portal.example/Retailer/soap10/ServiceAPI/ToGetReversalStatus");
			Log.d("reqJson", "" + requestBody);
			JsonObjectRequest request = new JsonObjectRequest(1, "https://portal.example/Retailer/soap10/ServiceAPI/ToGetReversalStatus", requestBody,
					new Response.Listener<JSONObject>()
					{

						@Override
						public void onResponse(JSONObject response)
						{

							// Hidden before parsing, so even a response that fails to parse leaves
							// no spinner behind.
							AppUtil.hideProgressDialog();
							System.out.println("after response:::: after ToGetReversalStatus"+response);

							try
							{

								if (response.getString("resultcode").equalsIgnoreCase("200"))
								{
									Log.d("response **********",""+response);
									// A successful lookup reuses the error-dialog helper to show
									// the server's replymessage.
									showErrorDialog(CheckReversalStatus.this, response.getString("replymessage"));
								}
								else if (response.getString("resultcode").equalsIgnoreCase("204")
										|| response.getString("resultcode").equalsIgnoreCase("205"))
								{
									// Codes 204 and 205 show nothing to the user; they only wipe
									// stored app data.
									AppUtil.clearAppData(CheckReversalStatus.this);
								}
								else
								{
									// The error text is looked up under this screen's API name,
									// e.g. ("ToGetReversalStatus", "500"); if no row matches, the
									// server's replymessage is shown instead.
									String query = AppUtil.buildSelectQuery("error_codes_list",
											new String[]{"displayText"}
											, new String[]{"apiname", "errorCode"},
											new String[]{"ToGetReversalStatus", response.getString("resultcode")});
									List<String[]> list = dbHelper.queryRaw(query);
									if (!list.isEmpty())
									{
										showErrorDialog(CheckReversalStatus.this,
												list.get(0)[0]);
									}

									else
									{
										showErrorDialog(CheckReversalStatus.this,
												response.getString("replymessage"));
									}
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					System.out.println("error" + error);
					AppUtil.hideProgressDialog();

					String errormsg = "";

					// Only auth and no-connection failures show the offline dialog; timeouts and
					// server errors close the spinner silently.
					if (error instanceof AuthError
							|| error instanceof NoConnectionError)
					{
						errormsg = getString(R.string.offline);

						showErrorDialog(CheckReversalStatus.this, errormsg);
					}

				}
			}) {
				// Headers are read fresh from stored preferences each time the request asks for
				// them.
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> headers = new Hashtable<>();
					String userId = AppUtil.getUserId(CheckReversalStatus.this);
					String token = AppUtil.getAccessToken(CheckReversalStatus.this);
					headers.put("userId", userId);
					headers.put("token", token);
					return headers;
				}
			};
			// 50000 ms timeout and zero retries, so each status check is sent once.
			request.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
					1.0F));
			MyApplication.getInstance().addToRequestQueue(request, tag_string_req);


		}
		else
		{
			showErrorDialog(CheckReversalStatus.this, getString(R.string.offline));
		}
	}

	/**
	 * Shows a cancellable single-OK dialog; a null context is ignored, and an
	 * IllegalStateException while showing is printed rather than thrown.
	 */
	private static void showErrorDialog(Context context, String msg)
	{
		try
		{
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

}
