/*
 * Shows the M2REC figures LM, LMTD and MTD taken from the host MainDashboard's dashboardData, plus
 * the MTD-over-LMTD growth with a thumbs icon. showValues reads the activity each time it runs.
 * onResume always calls it, and onCreateView calls it only when setUserVisibleHint earlier found a
 * view.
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

public class M2recFragment extends Fragment {

    TextView lmText;
    TextView lmtdText;
    TextView mtdText;
    TextView percentageText;
    ImageView growthImage;
    /**
     * Set true whenever a view exists at a setUserVisibleHint call, regardless of the visibility
     * argument; onCreateView draws values only when it is set.
     */
    private boolean visibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_m2rec_fragment, container, false);

        MyApplication.getInstance().sendScreenView("M2REC_Fragement_Screen");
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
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

    /**
     * Draws nothing until dashboardData is set and onCreateView has bound lmText; the host must be
     * a MainDashboard, and the MTD and LMTD strings must parse as numbers.
     */
    private void showValues(){
        final MainDashboard dashboard = (MainDashboard) getActivity();
        if (dashboard.dashboardData != null && lmText != null) {
            lmText.setText(dashboard.dashboardData.getM2recLm());
            lmtdText.setText(dashboard.dashboardData.getM2recLmtd());
            mtdText.setText(dashboard.dashboardData.getM2recMtd());
            double curr = Double.parseDouble(dashboard.dashboardData.getM2recMtd());
            double prev = Double.parseDouble(dashboard.dashboardData.getM2recLmtd());
            // Example: MTD 150 over LMTD 100 gives (150 - 100) / 100 * 100 = 50.0, shown as
            // "50.0%" with thumbs-up; an MTD of 0 shows " NA" and hides the icon even when LMTD is
            // non-zero.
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
