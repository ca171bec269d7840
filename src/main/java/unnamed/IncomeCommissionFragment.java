/*
 * Fetches the retailer's earnings for three months and fills a table of TextViews, with one column
 * per month and one row per earning part plus a total. onAttach runs first: it stores the context
 * and database helper and starts loadEarnings. onCreateView binds every cell and sends the
 * tracking events. The response handler reads all three month objects into the string fields,
 * computes and rounds each month's total with roundTo, and only after that writes every cell and
 * label. For other status codes it either clears app data or shows, through showAlert, a message
 * found in a local error table or sent by the server.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MyApplication;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeCommissionFragment extends Fragment {
    TextView totalMonth1,totalMonth2,totalMonth3;
    TextView monthLabel1,monthLabel2,monthLabel3;
    /**
     * Raw strings from the reply, one set per column. The numeric suffix gives the column, and
     * columns 1, 2 and 3 are filled from array elements 0, 1 and 2 in that order.
     */
    String mboOtf2,frcComm2,directSettlement2,actFrcComm2,rechargeComm2,nthRechComm2,cafOtfComm2,netComm2;
    String mboOtf3,frcComm3,directSettlement3,actFrcComm3,rechargeComm3,nthRechComm3,cafOtfComm3,netComm3;
    String mboOtf1,frcComm1,directSettlement1,actFrcComm1,rechargeComm1,nthRechComm1,cafOtfComm1,netComm1;
    String monthName1,monthName2,monthName3;
    /**
     * Each total is the sum of six parts, rounded to two places. It is printed through Double's
     * string form, so a whole total such as 300 shows as "300.0".
     */
    Double totalComm1,totalComm2,totalComm3;
    /**
     * Set from the attached context in onAttach, and again from getActivity() in onCreateView.
     */
    Context context;
    TextView mboMonth1,mboMonth2,mboMonth3;
    TextView frcMonth1,frcMonth2,frcMonth3;
    TextView directMonth1,directMonth2,directMonth3;
    TextView activationMonth1,activationMonth2,activationMonth3;

    TextView rechargeMonth1,rechargeMonth2,rechargeMonth3;
    TextView revenueShareMonth1,revenueShareMonth2,revenueShareMonth3;
    TextView cafMonth1,cafMonth2,cafMonth3;
    TextView othersMonth1,othersMonth2,othersMonth3;

    DatabaseHelper dbHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_myincome_commission, container,
                false);
        MyApplication.getInstance().sendScreenView("MyIncome_Commision_Fragement_Screen");
        context=getActivity();
        // getActivity() can be null here. In that case the helper already set in onAttach stays in
        // use.
        if(context !=null){
            dbHelper = DatabaseHelper.getInstance(context);
        }
        mboMonth1= (TextView) root.findViewById(R.id.mbomonth1);
        mboMonth2= (TextView) root.findViewById(R.id.mbomonth2);
        mboMonth3= (TextView) root.findViewById(R.id.mbomonth3);

        frcMonth1= (TextView) root.findViewById(R.id.frcmonth1);
        frcMonth2= (TextView) root.findViewById(R.id.frcmonth2);
        frcMonth3= (TextView) root.findViewById(R.id.frcmonth3);


        directMonth1= (TextView) root.findViewById(R.id.directmonth1);
        directMonth2= (TextView) root.findViewById(R.id.directmonth2);
        directMonth3= (TextView) root.findViewById(R.id.directmonth3);


        activationMonth1= (TextView) root.findViewById(R.id.activationmonth1);
        activationMonth2= (TextView) root.findViewById(R.id.activationmonth2);
        activationMonth3= (TextView) root.findViewById(R.id.activationmonth3);


        rechargeMonth1= (TextView) root.findViewById(R.id.rechargemonth1);
        rechargeMonth2= (TextView) root.findViewById(R.id.rechargemonth2);
        rechargeMonth3= (TextView) root.findViewById(R.id.rechargemonth3);


        revenueShareMonth1= (TextView) root.findViewById(R.id.revenuesharemonth1);
        revenueShareMonth2= (TextView) root.findViewById(R.id.revenuesharemonth2);
        revenueShareMonth3= (TextView) root.findViewById(R.id.revenuesharemonth3);


        cafMonth1= (TextView) root.findViewById(R.id.cafmonth1);
        cafMonth2= (TextView) root.findViewById(R.id.cafmonth2);
        cafMonth3= (TextView) root.findViewById(R.id.cafmonth3);

        othersMonth1= (TextView) root.findViewById(R.id.othersmonth1);
        othersMonth2= (TextView) root.findViewById(R.id.othersmonth2);
        othersMonth3= (TextView) root.findViewById(R.id.othersmonth3);

        totalMonth1= (TextView) root.findViewById(R.id.totalmonth1);
        totalMonth2= (TextView) root.findViewById(R.id.totalmonth2);
        totalMonth3= (TextView) root.findViewById(R.id.totalmonth3);

        monthLabel1= (TextView) root.findViewById(R.id.month1);
        monthLabel2= (TextView) root.findViewById(R.id.month2);
        monthLabel3= (TextView) root.findViewById(R.id.month3);
        // Sends the same event name as the benefits tab; only the "Commission" label tells the two
        // apart.
        DialogHelper.trackIncomeTabEvent(getActivity(),"myincometab_click_homescreen_myincome_1","my_income_screen","Commission",AppUtil.getRetailerNumber(getActivity()));
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is preferred, and getActivity() is used only when it is null.
        this.context=context;
        if(this.context ==null){
            this.context=getActivity();
        }
        // Uses the parameter rather than the field, so the fallback above has no effect on the
        // helper.
        dbHelper = DatabaseHelper.getInstance(context);
       // The request starts here, before onCreateView binds the TextViews. The reply writes to
       // those fields, so they must be bound by the time it is delivered. Each attach sends one
       // request.
       loadEarnings();
    }

    private void loadEarnings(){
        if(AppUtil.isNetworkAvailable(getActivity())){
            JSONObject jsonObject = new JSONObject();
            try {
                // The retailer number is passed through AppUtil.encrypt before it is sent.
                jsonObject.put(RequestKeys.retailerNo, AppUtil.encrypt(AppUtil.getRetailerNumber(getActivity())));
                jsonObject.put(RequestKeys.channelTypeLabel, "Retailer App");
                jsonObject.put(RequestKeys.authToken, "value");
                jsonObject.put(RequestKeys.fromApp, true);
            } catch (JSONException e) {
            }
            AppUtil.showProgressDialog(getActivity());
            JsonObjectRequest jsonRequest = new JsonObjectRequest(1, "https://retailerapp.example/Retailer/soap4/ServiceAPI/ToGetRetailerEarningDetails", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppUtil.hideProgressDialog();

                    try {
                        // Success here is resultcode "200", unlike the benefits screen. The data
                        // arrives as a JSON array encoded inside the ResponseData string, which is
                        // why a second parse is needed.
                        if (response.getString("resultcode").equalsIgnoreCase("200")) {
                            JSONArray earningsResponse=new JSONArray(response.getString("ResponseData"));
                            // The array needs at least three entries. With fewer, getJSONObject
                            // throws and the catch below ends the handler before any cell changes.
                            JSONObject prevMonthEarnings=earningsResponse.getJSONObject(0);
                           JSONObject prevToPrevMonthEarnings=earningsResponse.getJSONObject(1);
                            JSONObject prevToPrevToPrevMonthEarnings=earningsResponse.getJSONObject(2);


//month 1
                            mboOtf1=prevMonthEarnings.getString("mbo_otf");
                            frcComm1=prevMonthEarnings.getString("frc_comm");
                            directSettlement1=prevMonthEarnings.getString("direct_settlement");
                            actFrcComm1=prevMonthEarnings.getString("actfrc_comm");
                            rechargeComm1=prevMonthEarnings.getString("recharge_comm");
                            nthRechComm1=prevMonthEarnings.getString("nth_rech_comm");
                            cafOtfComm1=prevMonthEarnings.getString("cafotf_comm");
                            netComm1=prevMonthEarnings.getString("net_comm");
                            monthName1=prevMonthEarnings.getString("month");
                            // The total leaves out actfrc_comm and net_comm, even though both are
                            // shown in their own rows. A part that is not a number, like a missing
                            // entry, leaves the screen without figures.
                            totalComm1=Double.parseDouble(mboOtf1)+Double.parseDouble(frcComm1)+Double.parseDouble(directSettlement1)+Double.parseDouble(rechargeComm1)+
                                    Double.parseDouble(nthRechComm1)+Double.parseDouble(cafOtfComm1);

                            // For parts 100, 50.5, 20, 10.25, 5 and 4.2 the sum is 189.95, and
                            // rounding keeps it at 189.95. A sum of 12.3456 would become 12.35.
                            totalComm1=roundTo(totalComm1,2);
//month 2
                            mboOtf2=prevToPrevMonthEarnings.getString("mbo_otf");
                            frcComm2=prevToPrevMonthEarnings.getString("frc_comm");
                            directSettlement2=prevToPrevMonthEarnings.getString("direct_settlement");
                            actFrcComm2=prevToPrevMonthEarnings.getString("actfrc_comm");
                            rechargeComm2=prevToPrevMonthEarnings.getString("recharge_comm");
                            nthRechComm2=prevToPrevMonthEarnings.getString("nth_rech_comm");
                            cafOtfComm2=prevToPrevMonthEarnings.getString("cafotf_comm");
                            netComm2=prevToPrevMonthEarnings.getString("net_comm");
                            monthName2=prevToPrevMonthEarnings.getString("month");
                            totalComm2=Double.parseDouble(mboOtf2)+Double.parseDouble(frcComm2)+Double.parseDouble(directSettlement2)+Double.parseDouble(rechargeComm2)+
                                    Double.parseDouble(nthRechComm2)+Double.parseDouble(cafOtfComm2);

                            totalComm2=roundTo(totalComm2,2);
//month 3
                            mboOtf3=prevToPrevToPrevMonthEarnings.getString("mbo_otf");
                            frcComm3=prevToPrevToPrevMonthEarnings.getString("frc_comm");
                            directSettlement3=prevToPrevToPrevMonthEarnings.getString("direct_settlement");
                            actFrcComm3=prevToPrevToPrevMonthEarnings.getString("actfrc_comm");
                            rechargeComm3=prevToPrevToPrevMonthEarnings.getString("recharge_comm");
                            nthRechComm3=prevToPrevToPrevMonthEarnings.getString("nth_rech_comm");
                            cafOtfComm3=prevToPrevToPrevMonthEarnings.getString("cafotf_comm");
                            netComm3=prevToPrevToPrevMonthEarnings.getString("net_comm");
                            monthName3=prevToPrevToPrevMonthEarnings.getString("month");
                            totalComm3=Double.parseDouble(mboOtf3)+Double.parseDouble(frcComm3)+Double.parseDouble(directSettlement3)+Double.parseDouble(rechargeComm3)+
                                    Double.parseDouble(nthRechComm3)+Double.parseDouble(cafOtfComm3);

                            totalComm3=roundTo(totalComm3,2);


                            // The cells are written only after all three months have been parsed
                            // and totalled. A failure in any month therefore leaves every cell
                            // with its previous text, even though the fields of earlier months may
                            // already hold new values.
                            mboMonth1.setText(""+mboOtf1);
                            mboMonth2.setText(""+mboOtf2);
                            mboMonth3.setText(""+mboOtf3);

                            frcMonth1.setText(""+frcComm1);
                            frcMonth2.setText(""+frcComm2);
                            frcMonth3.setText(""+frcComm3);


                            directMonth1.setText(""+directSettlement1);
                            directMonth2.setText(""+directSettlement2);
                            directMonth3.setText(""+directSettlement3);


                            // The activation row shows actfrc_comm, a part that is not counted in
                            // the total.
                            activationMonth1.setText(""+actFrcComm1);
                            activationMonth2.setText(""+actFrcComm2);
                            activationMonth3.setText(""+actFrcComm3);


                            rechargeMonth1.setText(""+rechargeComm1);
                            rechargeMonth2.setText(""+rechargeComm2);
                            rechargeMonth3.setText(""+rechargeComm3);


                            // The revenue-share row shows nth_rech_comm, which is counted in the
                            // total.
                            revenueShareMonth1.setText(""+nthRechComm1);
                            revenueShareMonth2.setText(""+nthRechComm2);
                            revenueShareMonth3.setText(""+nthRechComm3);


                            cafMonth1.setText(""+cafOtfComm1);
                            cafMonth2.setText(""+cafOtfComm2);
                            cafMonth3.setText(""+cafOtfComm3);

                            // The others row shows net_comm, which is also left out of the total.
                            othersMonth1.setText(""+netComm1);
                            othersMonth2.setText(""+netComm2);
                            othersMonth3.setText(""+netComm3);

                            totalMonth1.setText(""+totalComm1);
                            totalMonth2.setText(""+totalComm2);
                            totalMonth3.setText(""+totalComm3);

                            // The column headers come from each entry's month value, so their
                            // order follows the server's array.
                            monthLabel1.setText(""+monthName1);
                            monthLabel2.setText(""+monthName2);
                            monthLabel3.setText(""+monthName3);
                        } else if (response.getString("resultcode").equalsIgnoreCase("204") || response.getString("resultcode").equalsIgnoreCase("205")) {
                            // Codes 204 and 205 clear the app's stored data instead of showing a
                            // message.
                            AppUtil.clearAppData(getActivity());
                        }
                        else {
                            // Any other code is looked up in error_codes_list by this API's name
                            // and the result code. The first matching displayText is shown; if
                            // there is no row, the server's replymessage is shown.
                            String errorQuery = AppUtil.buildSelectQuery("error_codes_list", new String[]{"displayText"},
                                    new String[]{"apiname", "errorCode"},
                                    new String[]{"ToGetRetailerEarningDetails", response.getString("resultcode") });
                            List<String[]> errorList = dbHelper.queryRaw(errorQuery);
                            if (!errorList.isEmpty()) {

                                showAlert(getActivity(), errorList.get(0)[0]);

                            } else {
                                showAlert(getActivity(), response.getString("replymessage"));

                            }

                        }


                    } catch (JSONException | NumberFormatException e) {
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.hideProgressDialog();
                    // Only auth and connection errors produce an alert, and only while the user is
                    // on the screen; other failures just dismiss the progress dialog.
                    if (getActivity() != null && (error instanceof AuthError || error instanceof NoConnectionError)) {
                        showAlert(getActivity(), getString(R.string.offline));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are built when the request asks for them, so the user id and
                    // token are read at send time.
                    Map<String, String> headers = new Hashtable<>();
                    String userId = AppUtil.getUserId(getActivity());
                    String accessToken = AppUtil.getAccessToken(getActivity());
                    headers.put("userId", userId);
                    headers.put("token", accessToken);
                    return headers;
                }
            };
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0F));
            // Uses the same queue tag as the benefits screen.
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "user statistics");

        }else{
            showAlert(getActivity(),getString(R.string.offline));
        }
    }

    // Rounds the value to the given number of decimal places
    public static double roundTo(double value, int places){
        // Works by scaling by 10^places, rounding to the nearest long and scaling back: 2.345678
        // at 2 places becomes 234.5678, then 235, then 2.35. A negative places is rejected, and
        // places 0 uses a factor of 1.
        if(places < 0){
            throw new IllegalArgumentException();
        }
        long factor = (long)Math.pow(10, places);
        value = value * factor;
        // Math.round breaks ties toward positive infinity, so -0.125 at 2 places becomes -12.5,
        // then -12, then -0.12. Math.round also saturates at the long range for very large scaled
        // values.
        long tmp = Math.round(value);
        return (double)tmp / factor;
    }


    /**
     * Shows a cancelable dialog with one OK button. Nothing happens for a null context, and an
     * IllegalStateException raised while showing is printed and otherwise ignored.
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
