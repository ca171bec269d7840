/*
 * Shows the EVD sale figures LM, LMTD and MTD from the host MainDashboard's dashboardData, plus
 * the MTD-over-LMTD growth with a thumbs icon. The values are drawn by showGrowth, which
 * onCreateView calls when data is already present and onResume calls every time. The visibility
 * hint does not redraw anything here. The host activity must be a MainDashboard because of the
 * casts.
 */
package unnamed;

import android.content.Context;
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

public class EvdSaleFragment extends Fragment {
    TextView lmText;
    TextView lmtdText;
    TextView mtdText;
    TextView percentageText;
    MainDashboard dashboard;
    ImageView growthImage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evd_sale, container, false);
        MyApplication.getInstance().sendScreenView("EVD_Sale_Fragement_Screen");
        lmText = (TextView) view.findViewById(R.id.lm);
        lmtdText = (TextView) view.findViewById(R.id.lmtd);
        mtdText = (TextView)view.findViewById(R.id.mtd);
        dashboard = (MainDashboard)getActivity();
        percentageText = (TextView)view.findViewById(R.id.percentagetxt);
        growthImage = (ImageView)view.findViewById(R.id.growthimage);
        // Values are drawn at creation only when dashboardData and its LM sale value are both
        // present; otherwise onResume fills them later.
        if(dashboard.dashboardData != null && dashboard.dashboardData.getEvdSaleLm() != null) {
            showGrowth(dashboard);
        }
        return view;
    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume runs; showGrowth does nothing until dashboardData and
        // the view both exist.
        showGrowth((MainDashboard) getActivity());
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        final View view = getView();
    }

    /**
     * Stores the passed dashboard in the field, then stops early if dashboardData is null or the
     * fragment has no view yet; the MTD and LMTD strings must parse as numbers or parseDouble
     * throws.
     */
    public void showGrowth(final MainDashboard dashboard) {
        this.dashboard = dashboard;
        if (dashboard.dashboardData == null) {
            return;
        }
        if (getView() != null && dashboard.dashboardData != null) {
            lmText.setText(dashboard.dashboardData.getEvdSaleLm());
            lmtdText.setText(dashboard.dashboardData.getEvdSaleLmtd());
            mtdText.setText(dashboard.dashboardData.getEvdSaleMtd());
            double curr = Double.parseDouble(dashboard.dashboardData.getEvdSaleMtd());
            double prev = Double.parseDouble(dashboard.dashboardData.getEvdSaleLmtd());
            // Example: MTD 80 against LMTD 100 gives (80 - 100) / 100 * 100 = -20.0, shown as
            // "-20.0%" with thumbs-down; a zero on either side shows " NA" and hides the icon.
            if (prev != 0 && curr != 0) {
                double per = ((curr - prev) / prev) * 100;
                percentageText.setText(String.format("%.1f", per) + "%");
                growthImage.setVisibility(View.VISIBLE);
                if (per >= 0) {
                    growthImage.setImageResource(R.drawable.growth_thumbs_up);
                }else {
                    growthImage.setImageResource(R.drawable.growth_thumbs_down);
                }
            } else {
                percentageText.setText(" NA");
                growthImage.setVisibility(View.GONE);
            }
        }
    }
}
