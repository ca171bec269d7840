/*
 * Shows the MNP figures LM, LMTD and MTD from the host MainDashboard's dashboardData, plus two
 * derived values. One is LM as a percentage of the LM co base; the other is the growth of MTD over
 * LMTD with a thumbs icon. showValues draws everything and is called from onResume, from
 * setUserVisibleHint once a view exists, and from onCreateView when that flag was set earlier.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MainDashboard;
import com.solvano.retailer.tataretailerapp.MyApplication;

public class MnpFragment extends Fragment {
    TextView lmText;
    TextView lmtdText;
    TextView mtdText;
    TextView percentageText;
    /**
     * Holds LM as a percentage of the LM co base, written without a percent sign.
     */
    TextView percentLmCoText;
    ImageView growthImage;
    private boolean visibleToUser = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mnp_fragment, container,false);
        MyApplication.getInstance().sendScreenView("MNP_Fragement_Screen");
        percentLmCoText = (TextView) view.findViewById(R.id.percent_lm_co);
        lmText = (TextView) view.findViewById(R.id.lm);
        lmtdText = (TextView) view.findViewById(R.id.lmtd);
        mtdText = (TextView)view.findViewById(R.id.mtd);
        percentageText = (TextView)view.findViewById(R.id.percentagetxt);
        growthImage = (ImageView)view.findViewById(R.id.growthimage);
        if(visibleToUser){
            showValues();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showValues();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only whether a view exists is recorded; the isVisibleToUser value passed in is not used.
        // A page built before the dashboard data arrived shows the values once it is selected.
        if (getView() != null) {
            visibleToUser = true;
            showValues();
        }else{
            visibleToUser= false;
        }
    }
    /**
     * Public, and called from onResume, setUserVisibleHint and onCreateView; it draws nothing
     * until dashboardData is set and lmText is bound, and the co base, LM, MTD and LMTD strings
     * must all parse as numbers.
     */
    public void showValues(){
        final MainDashboard dashboard = (MainDashboard) getActivity();
        if (dashboard.dashboardData != null && lmText != null) {

            // The co base is parsed as a double, so a decimal value such as "12.5" is accepted.
            double lmCoBase = Double.parseDouble(dashboard.dashboardData.getMnpLmCoBase());
            double lm = Double.parseDouble(dashboard.dashboardData.getMnpLm());
            // Example: LM 30 over a co base of 120 gives 30 / 120 * 100 = 25.0, shown as "25.0"; a
            // zero base shows "NA" with no leading space, unlike the growth field.
            if (lmCoBase != 0) {
                double per = ((lm / lmCoBase) * 100);
                percentLmCoText.setText(String.format("%.1f", per));
            }else {
                percentLmCoText.setText("NA");
            }
            lmText.setText(dashboard.dashboardData.getMnpLm());
            lmtdText.setText(dashboard.dashboardData.getMnpLmtd());
            mtdText.setText(dashboard.dashboardData.getMnpMtd());
            double curr = Double.parseDouble(dashboard.dashboardData.getMnpMtd());
            double prev = Double.parseDouble(dashboard.dashboardData.getMnpLmtd());
            // A zero MTD or LMTD shows " NA" and hides the icon; otherwise, for example, MTD 110
            // against LMTD 100 gives (110 - 100) / 100 * 100 = 10.0, shown as "10.0%" with
            // thumbs-up.
            if (prev != 0 && curr != 0) {
                double per = ((curr - prev) / prev) * 100;
                percentageText.setText(String.format("%.1f", per) + "%");
                growthImage.setVisibility(View.VISIBLE);
                if (per >= 0) {
                    growthImage.setImageResource(R.drawable.growth_thumbs_up);
                } else {
                    growthImage.setImageResource(R.drawable.growth_thumbs_down);
                }
            } else {
                percentageText.setText(" NA");
                growthImage.setVisibility(View.GONE);
            }
        }
    }
}
