/*
 * Fetches the retailer's benefit list from the server each time the screen resumes and shows it as
 * a vertical list. onCreateView inflates the layout, records a screen view and a tab-click event,
 * and prepares the RecyclerView and its layout manager. onResume then calls loadBenefits, which
 * posts the fixed benefit type, turns each returned entry into a UserProfile and hands the whole
 * list to a new PurchaseHistoryAdapter. For other status codes, error texts come from a local
 * table first and then from the server's message, and showAlert displays them.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MyApplication;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeBenefitsFragment extends Fragment {
    String benefitType;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    /**
     * Replaced, not appended to, on each successful reply, so a resume never shows entries twice.
     */
    ArrayList<UserProfile> benefits=new ArrayList<>();

    PurchaseHistoryAdapter adapter;

    /**
     * Used only on the error path, to look up a display text for a status code. It is set in
     * onCreateView, which runs before onResume starts a load.
     */
    DatabaseHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_myincome_mybenifits, container,
                false);
        MyApplication.getInstance().sendScreenView("MyIncome_MyBenifits_Fragement_Screen");
        // This text is sent as the benefit type, so changing it changes which list the
        // server returns.
        benefitType="My Benefit";
        recyclerView=(RecyclerView)root.findViewById(R.id.reclyerview);
        dbHelper = DatabaseHelper.getInstance(getActivity());


        // Created once per view but attached only when a successful reply arrives, so the list
        // stays empty until then.
        layoutManager = new LinearLayoutManager(getActivity());
        DialogHelper.trackIncomeTabEvent(getActivity(),"myincometab_click_homescreen_myincome_1","my_income_screen","My Benefits",AppUtil.getRetailerNumber(getActivity()));

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so coming back to the screen always fetches the list again
        // instead of reusing the one shown before.
        loadBenefits();
    }

    private void loadBenefits(){
        // Without a connection no request is made and only the offline alert is shown.
        if(AppUtil.isNetworkAvailable(getActivity())){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(RequestKeys.fromApp, true);
                jsonObject.put(RequestKeys.benefitType, benefitType);
            } catch (JSONException e) {
            }
            // Both the success listener and the error listener hide this dialog, so it is
            // dismissed whichever way the request ends.
            AppUtil.showProgressDialog(getActivity());
            JsonObjectRequest jsonRequest = new JsonObjectRequest(1, "https://retailerapp.example/Retailer/db/getBenefitOrSchemeList", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();

                    try {
                        // The list is read only when statusCode is the string "300", compared
                        // without regard to case. An empty responseData array yields an empty
                        // adapter, which clears any rows shown before.
                        if (response.getString("statusCode").equalsIgnoreCase("300")) {
                            JSONArray benefitListResponse=response.getJSONArray("responseData");
                            benefits=new ArrayList<>();
                            for(int i=0;i<benefitListResponse.length();i++){
                                JSONObject benefitResponse=benefitListResponse.getJSONObject(i);
                                UserProfile benefit = new UserProfile();
                                // A missing key throws JSONException, which drops the whole list.
                                benefit.setId(benefitResponse.getString("bsd_id"));
                                benefit.setType(benefitResponse.getString("type"));
                                benefit.setTitle(benefitResponse.getString("title"));
                                benefit.setCircle(benefitResponse.getString("circle"));
                                benefit.setTitleImage(benefitResponse.getString("title_image"));
                                benefit.setShortDescription(benefitResponse.getString("short_description"));
                                benefit.setMainContent(benefitResponse.getString("main_content"));
                                benefit.setStartDate(benefitResponse.getString("start_date"));
                                benefit.setEndDate(benefitResponse.getString("end_date"));
                                benefit.setStatus(benefitResponse.getString("status"));
                                benefit.setCircleNames(benefitResponse.getString("circle_names"));
                                benefits.add(benefit);

                            }
                            recyclerView.setLayoutManager(layoutManager);
                            // A new adapter is built each time instead of updating the old one,
                            // because benefits now points to a new list.
                            adapter = new PurchaseHistoryAdapter(benefits,getActivity());
                            recyclerView.setAdapter(adapter);
                        } else if (response.getString("statusCode").equalsIgnoreCase("204") || response.getString("statusCode").equalsIgnoreCase("205")) {
                            // Codes 204 and 205 clear the app's stored data instead of showing a
                            // message.
                            AppUtil.clearAppData(getActivity());
                        }
                        else {
                            // Any other code is looked up in the local error_codes_list table by
                            // this API's name and the code. The first row's displayText is shown,
                            // and the server's statusMessage is used when no row matches.
                            String errorQuery = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"},
                                    new String[]{"apiname", "errorCode"},
                                    new String[]{"getBenefitOrSchemeList", response.getString("statusCode") });
                            List<String[]> errorList = dbHelper.queryRaw(errorQuery);
                            if (!errorList.isEmpty()) {

                                showAlert(getActivity(), errorList.get(0)[0]);

                            } else {
                                showAlert(getActivity(), response.getString("statusMessage"));

                            }

                        }


                    } catch (JSONException e) {
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();
                    // Nothing is shown once the user has left the screen.
                    if (getActivity() != null && (error instanceof AuthError || error instanceof NoConnectionError)) {
                        showAlert(getActivity(), getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are built when the request asks for them, so the user id and
                    // token are read at send time, not when the request is created.
                    Map<String, String> headers = new Hashtable<>();
                    String userId = AppUtil.getUserId(getActivity());
                    String accessToken = AppUtil.getAccessToken(getActivity());
                    headers.put("userId", userId);
                    headers.put("token", accessToken);
                    return headers;
                }
            };
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
            // Both income screens queue their requests under this same tag.
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "user statistics");

        }else{
            showAlert(getActivity(),getString(R.string.offline));
        }
    }

    /**
     * Shows a cancelable dialog with a single OK button. With a null context, such as after the
     * fragment has detached, nothing is shown. An IllegalStateException raised while showing the
     * dialog is printed and otherwise ignored.
     */
    private static void showAlert(Context context,String message) {
        if (context != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
