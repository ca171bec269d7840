/*
 * Shows the MBO figures FTD, LMTD and MTD from the host MainDashboard's dashboardData, plus the
 * growth of MTD over LMTD with a thumbs icon. showValues is called from onResume every time.
 * onCreateView calls it too when setUserVisibleHint had found both a view and data. The host must
 * be a MainDashboard, since each method casts the activity to it.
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

public class MboPerformanceFragment extends Fragment {
    TextView ftdText;
    TextView lmtdText;
    TextView mtdText;
    TextView percentageText;
    ImageView growthImage;
    /**
     * Set only when a view and dashboard data both existed at the last setUserVisibleHint call;
     * onCreateView also checks dashboardData again before drawing.
     */
    private boolean visibleToUser = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mbo_performance, container,false);

        MyApplication.getInstance().sendScreenView("MBO_Fragement_Screen");
        ftdText = (TextView) view.findViewById(R.id.ftd);
        lmtdText = (TextView) view.findViewById(R.id.lmtd);
        mtdText = (TextView)view.findViewById(R.id.mtd);
        percentageText = (TextView)view.findViewById(R.id.percentagetxt);
        growthImage = (ImageView)view.findViewById(R.id.growthimage);
        final MainDashboard dashboard = (MainDashboard) getActivity();
        if(visibleToUser && dashboard.dashboardData != null) {
            showValues();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        final MainDashboard dashboard = (MainDashboard) getActivity();
        if (getView() != null && dashboard.dashboardData != null) {
            visibleToUser = true;
        }else{
            visibleToUser = false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        showValues();
    }
    private void showValues(){
        final MainDashboard dashboard = (MainDashboard) getActivity();
        // A non-null ftdText shows that onCreateView has already bound the views, so calls made
        // earlier draw nothing.
        if (dashboard.dashboardData != null && ftdText != null) {
            ftdText.setText(dashboard.dashboardData.getMboFtd());
            lmtdText.setText(dashboard.dashboardData.getMboLmtd());
            mtdText.setText(dashboard.dashboardData.getMboMtd());
            // Growth compares MTD with LMTD, and FTD is only displayed. Example: MTD 45 and LMTD
            // 60 give (45 - 60) / 60 * 100 = -25.0, shown as "-25.0%" with thumbs-down.
            double curr = Double.parseDouble(dashboard.dashboardData.getMboMtd());
            double prev = Double.parseDouble(dashboard.dashboardData.getMboLmtd());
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
