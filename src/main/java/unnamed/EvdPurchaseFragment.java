/*
 * Shows the EVD purchase figures LM, LMTD and MTD from the host MainDashboard's dashboardData,
 * plus the growth of MTD over LMTD with a thumbs icon. Every entry point casts getActivity to
 * MainDashboard, so the host must be one. showGrowth does the drawing. onResume calls it,
 * setUserVisibleHint calls it once both a view and data exist, and onCreateView calls it when
 * visibleToUser was set earlier.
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

public class EvdPurchaseFragment extends Fragment {
    TextView lmText;
    TextView lmtdText;
    TextView mtdText;
    TextView percentageText;
    ImageView growthImage;
    MainDashboard dashboard;
    /**
     * True only when a view and dashboard data both existed at the last setUserVisibleHint call;
     * the isVisibleToUser argument does not decide it.
     */
    private boolean visibleToUser = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evd_purchase, container,false);
        MyApplication.getInstance().sendScreenView("EVD_Purchase_Fragement_Screen");
        dashboard = (MainDashboard)getActivity();
        lmText = (TextView) view.findViewById(R.id.lm);
        lmtdText = (TextView) view.findViewById(R.id.lmtd);
        mtdText = (TextView)view.findViewById(R.id.mtd);
        percentageText = (TextView)view.findViewById(R.id.percentagetxt);
        growthImage = (ImageView)view.findViewById(R.id.growthimage);
        if(visibleToUser) {
            if (dashboard != null && dashboard.dashboardData != null) {
                showGrowth(dashboard);
            }
        }
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MainDashboard main = (MainDashboard) getActivity();
        if (getView() != null && main.dashboardData != null) {
            visibleToUser = true;
            showGrowth(main);
        }else{
            visibleToUser = false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        dashboard = (MainDashboard)getActivity();
        showGrowth(dashboard);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns without changes while dashboardData is null; otherwise the text views must already
     * be bound by onCreateView, and the MTD and LMTD strings must parse as numbers or
     * Double.parseDouble throws.
     */
    public void showGrowth(MainDashboard dashboard) {
        if (dashboard.dashboardData == null)
            return;
        lmText.setText(dashboard.dashboardData.getEvdPurchaseLm());
        lmtdText.setText(dashboard.dashboardData.getEvdPurchaseLmtd());
        mtdText.setText(dashboard.dashboardData.getEvdPurchaseMtd());
        double curr = Double.parseDouble(dashboard.dashboardData.getEvdPurchaseMtd());
        double prev = Double.parseDouble(dashboard.dashboardData.getEvdPurchaseLmtd());
        // If either figure is zero, " NA" is shown and the icon hidden. Example: MTD 120 and LMTD
        // 100 give (120 - 100) / 100 * 100 = 20.0, shown as "20.0%" with thumbs-up; zero growth
        // also gets thumbs-up.
        if (prev != 0 && curr != 0) {
            // growth of MTD over LMTD in percent
            double per= ((curr  - prev)/prev)*100;
            percentageText.setText(String.format("%.1f",per) + "%");
            growthImage.setVisibility(View.VISIBLE);
            if (per>=0)
            {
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
