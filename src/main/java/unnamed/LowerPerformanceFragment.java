/*
 * Shows the retailer's performance figures from the hosting MainDashboard's dashboardData: last
 * month, last month to date, month to date, day of period, retailer target, and a growth
 * percentage with a thumbs image. bindDashboard runs from onAttach, onCreateView and onResume, and
 * each call stores the activity. It writes to the views only once getView() returns the inflated
 * layout, so the onResume call is the one that fills the screen. The growth rule matches the gross
 * fragment but uses the non-gross values.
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

public class LowerPerformanceFragment extends Fragment {

    /**
     * Assigned in onCreateView; bindDashboard relies on getView() being non-null to know these are
     * set.
     */
    TextView lastMonthText, lastMonthToDateText, monthToDateText, dayOfPeriodText, percentageText, targetText;
    ImageView growthImage;
  MainDashboard dashboard;

    public LowerPerformanceFragment() {
    }
    private boolean visibleHint=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myperformance_lower, container, false);

        lastMonthText = (TextView) view.findViewById(R.id.lm);
        lastMonthToDateText = (TextView) view.findViewById(R.id.lmtd);
        monthToDateText = (TextView) view.findViewById(R.id.mtd);
        dayOfPeriodText = (TextView) view.findViewById(R.id.dop);
        targetText=view.findViewById(R.id.ret_target);
        percentageText = (TextView) view.findViewById(R.id.percentagetxt);
        growthImage = (ImageView) view.findViewById(R.id.growthimage);
        // getView() is still null while onCreateView runs, so this call stores the dashboard and
        // leaves the views untouched.
        dashboard= (MainDashboard) getActivity();
        bindDashboard(dashboard);

        MyApplication.getInstance().sendScreenView("Act_Fragement_Screen");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is fetched again on each resume, so the figures track the current
        // dashboardData.
        dashboard= (MainDashboard) getActivity();
        bindDashboard(dashboard);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
     // onAttach runs before onCreateView, so the bindDashboard call below finds no view and
     // returns after storing the dashboard.
     if(dashboard==null){
         dashboard=(MainDashboard) context;
     }
     if(dashboard==null){
         dashboard= (MainDashboard) getActivity();
     }
        bindDashboard(dashboard);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Public so the activity can push fresh data. A null dashboard is ignored, and a dashboard
     * without dashboardData is stored but shows nothing.
     */
    public void bindDashboard(MainDashboard dashboard){
        if(dashboard==null)return;
        // The passed dashboard replaces the field, so the latest caller's activity is the one
        // kept.
        this.dashboard=dashboard;
        if(dashboard.dashboardData==null)return;
        // getView() is non-null only after onCreateView has returned, which is when every text
        // field here has been found.
        if (getView() != null && dashboard.dashboardData != null) {
            lastMonthText.setText(dashboard.dashboardData.getLastMonth());
            lastMonthToDateText.setText(dashboard.dashboardData.getLastMonthToDate());
            monthToDateText.setText(dashboard.dashboardData.getMonthToDate());
            dayOfPeriodText.setText(dashboard.dashboardData.getDayOfPeriod());
            targetText.setText(dashboard.dashboardData.getRetailerTarget());
            // The shown strings are parsed again as doubles, so they must hold plain numeric text.
            double mtd = Double.parseDouble(dashboard.dashboardData.getMonthToDate());
            double lmtd = Double.parseDouble(dashboard.dashboardData.getLastMonthToDate());
            // When either value is zero, growth shows as NA, which also avoids dividing by zero.
            if (lmtd == 0 || mtd == 0) {
                percentageText.setText(" NA");
                growthImage.setVisibility(View.GONE);
            } else {
                // For example, mtd 450 against lmtd 500 gives -10.0% and a thumbs-down image; zero
                // growth counts as thumbs up.
                double percentage = ((mtd - lmtd) / lmtd) * 100;
                percentageText.setText(String.format("%.1f", percentage) + "%");
                growthImage.setVisibility(View.VISIBLE);
                if (percentage >= 0)
                    growthImage.setImageResource(R.drawable.growth_thumbs_up);
                else
                    growthImage.setImageResource(R.drawable.growth_thumbs_down);
            }
        }
    }

}
