/*
 * Shows the retailer's purchase records and fetches them from the server again on every resume.
 * loadPurchaseHistory posts a JSON body with the encrypted retailer number and sends user id and
 * token headers. Depending on the result code, the response handler refills the transactions list
 * that the adapter reads, clears the app's data, or shows an error text looked up in the local
 * error_codes_list table. Every message goes through showMessageDialog, which keeps at most one
 * dialog open, and onDestroy dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MyApplication;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the retailer's purchase history loaded from the server.
 */
public class PurchaseHistoryFragment extends Fragment
{
	private AlertDialog dialog;
	/**
	 * The adapter reads this same list, so the response handler changes it in place and then
	 * notifies.
	 */
	ArrayList<TransactionInfo> transactions = new ArrayList<TransactionInfo>();
	Context context;
	DatabaseHelper database;
	PurchaseReportAdapter adapter;
	RecyclerView recyclerView;
	Button searchButton;

	public PurchaseHistoryFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View fragmentView = inflater.inflate(R.layout.fragment_purchase_history, container, false);
		context = getActivity();

		MyApplication.getInstance().sendScreenView("PurchaseHistory_Fragement_Screen");

		database = DatabaseHelper.getInstance(getActivity());
		recyclerView = (RecyclerView) fragmentView.findViewById(R.id.reclyerview);
		searchButton = (Button) fragmentView.findViewById(R.id.btnsearch);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
		// The adapter starts on the empty list; rows appear once the request sent from onResume
		// returns.
		adapter = new PurchaseReportAdapter(transactions, getActivity());
		recyclerView.setAdapter(adapter);

		DialogHelper.trackTransactionTabEvent(context, "mytransactiontab_click_homescreen_mytransactions_1",
				"my_transactions_screen", "Purchage History", AppUtil.getRetailerNumber(context));

		return fragmentView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onDestroy()
	{
		// Dismissing here stops the dialog from outliving the fragment.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen sends a new request and replaces the
		// list.
		loadPurchaseHistory();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void setUserVisibleHint( boolean isVisibleToUser )
	{
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void loadPurchaseHistory() {
		// Without a network, the offline message shows and no request is sent.
		if(AppUtil.isNetworkAvailable(getActivity())) {
			JSONObject body = new JSONObject();
			try {
				// The retailer number is encrypted before it goes into the body.
				body.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity())));
				body.put(RequestKeys.channelTypeLabel, "Retailer App");
				body.put(RequestKeys.authToken, "value");
				body.put(RequestKeys.fromApp, true);
			} catch (JSONException e) {
			}

			AppUtil.showProgressDialog(getActivity());
			// method 1 is POST
			JsonObjectRequest req = new JsonObjectRequest(1, "https://api.example/Retailer/soap3/ServiceAPI/GetPurchaseHistory", body, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					AppUtil.hideProgressDialog();
					TransactionInfo transaction;
					try {
						if (response.getString("resultcode").equalsIgnoreCase("200")) {
							// Only a 200 result clears and refills the list, an empty array included.
							transactions.clear();

							JSONArray res = new JSONArray(response.getString("ResponseData"));

							for (int i = 0; i < res.length(); i++) {
								JSONObject resObj = res.getJSONObject(i);
								// A missing field becomes null rather than failing the whole
								// response.
								String amount = resObj.has("amount") ? resObj.getString("amount") : null;
								String date = resObj.has("credit_date") ? resObj.getString("credit_date") : null;
								String status = resObj.has("status") ? resObj.getString("status") : null;
								transaction = new TransactionInfo();
								transaction.setAmount(amount);
								transaction.setDate(date);
								transaction.setStatus(status);
								transactions.add(transaction);
							}

								// onCreateView normally sets adapter, so this branch usually just
								// notifies; in the null case it builds an adapter on the current
								// list.
								if (adapter == null) {
									adapter = new PurchaseReportAdapter(transactions, getActivity());
									recyclerView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
						} else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) {
							// Codes 204 and 205 clear the app's data and leave the list untouched.
							AppUtil.clearAppData(getActivity());
						} else {
							// Any other code empties the list and binds a new adapter before the
							// message shows.
							transactions.clear();
							adapter = new PurchaseReportAdapter(transactions, getActivity());
							recyclerView.setAdapter(adapter);
							adapter.notifyDataSetChanged();

							// look up a display text for the result code
							List<String[]> errorTable = queryErrorText("GetPurchaseHistory", response.getString("resultcode"));
							// Computing error message
							if (!errorTable.isEmpty()) {
								// The first matching display text is used; with no match, the
								// server's replymessage shows instead.
								showMessageDialog(getActivity(), errorTable.get(0)[0]);
							} else {
								showMessageDialog(getActivity(), response.getString("replymessage"));
							}
						}
					} catch (JSONException e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.hideProgressDialog();
					// Only auth and no-connection errors show the offline message, and only while
					// the user is on the screen; other failures stay silent.
					if (getActivity() != null && (error instanceof AuthError || error instanceof NoConnectionError)) {
						showMessageDialog(getActivity(), getString(R.string.offline));
					}
				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					// Each request reads the current user id and token when the headers are built.
					Map<String, String> headers = new Hashtable<>();
					String userId = AppUtil.getUserId(getActivity());
					String token = AppUtil.getAccessToken(getActivity());
					headers.put("userId", userId);
					headers.put("token", token);
					return headers;
				}
			};
			// A 50000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a slow response
			// means a single attempt only.
			req.setRetryPolicy(new DefaultRetryPolicy(50000,
					0,
					1.0F));
			MyApplication.getInstance().addToRequestQueue(req, "user statistics");
		} else {
			showMessageDialog(getActivity(), getString(R.string.offline));
		}
	}

	/**
	 * Looks up displayText rows for the API name and code, with both bound as arguments. Each
	 * result is a one-element array, and no match gives an empty list. The cursor and database are
	 * closed even when reading fails.
	 */
	private List<String[]> queryErrorText(String apiName, String errorCode) {
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor c = db.query("error_codes_list", new String[]{"displayText"}, "apiname=? AND errorCode=?",
				new String[]{apiName, errorCode}, null, null, null);
		List<String[]> result = new ArrayList<String[]>();
		try {
			while (c.moveToNext()) {
				result.add(new String[]{c.getString(0)});
			}
		} finally {
			c.close();
			db.close();
		}
		return result;
	}

	/**
	 * A null context does nothing; any other context must be an Activity, because it is cast to
	 * one. Any dialog still showing is dismissed so only the newest message is visible, and
	 * nothing shows while the activity is finishing.
	 */
	private void showMessageDialog(Context context, String message)
	{
		try
		{
			if (context != null)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
					dialog = null;
				}
				dialog = new AlertDialog.Builder(context).create();
				dialog.setMessage(message);
				dialog.setCancelable(true);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				try
				{
					if (!((Activity) context).isFinishing()){
						dialog.show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}
}
