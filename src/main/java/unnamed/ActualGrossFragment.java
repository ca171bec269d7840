/*
 * Shows gross sales figures taken from the hosting MainDashboard's dashboardData: last month, last
 * month to date, month to date, and a growth percentage with a thumbs-up or thumbs-down image.
 * onCreateView finds the views. bindValues fills them from the activity and runs from onAttach and
 * again from onResume. On the first attach the views don't exist yet, so bindValues returns early,
 * and the onResume call is the one that fills the screen. Growth compares month to date against
 * last month to date.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MainDashboard;
import com.solvano.retailer.tataretailerapp.MyApplication;

public class ActualGrossFragment extends Fragment {

    /**
     * These view fields stay null until onCreateView runs, and bindValues tests lastMonthText to
     * decide whether it can write to them.
     */
    TextView lastMonthText, lastMonthToDateText, monthToDateText, percentageText;
    ImageView growthImage;
    MainDashboard dashboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ag_fragment, container, false);
        lastMonthText = (TextView) view.findViewById(R.id.lm);
        lastMonthToDateText = (TextView) view.findViewById(R.id.lmtd);
        monthToDateText = (TextView) view.findViewById(R.id.mtd);
        percentageText = (TextView) view.findViewById(R.id.percentagetxt);
        growthImage = (ImageView) view.findViewById(R.id.growthimage);

        MyApplication.getInstance().sendScreenView("ActGross_Fragement_Screen");

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dashboard field is kept here and in onAttach, but bindValues reads the activity
        // afresh through getActivity() instead.
        dashboard = (MainDashboard) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so this bindValues call finds lastMonthText still
        // null and writes nothing if dashboardData is already set.
        if (dashboard == null) {
            dashboard = (MainDashboard) context;
        }
        if (dashboard == null) {
            dashboard = (MainDashboard) getActivity();
        }
        visibleHint = true;
        bindValues();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindValues();
    }

    private boolean visibleHint = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            visibleHint = true;
        } else {
            visibleHint = false;
        }

    }

    /**
     * Reads the three gross strings from the activity's dashboardData, shows them as given, then
     * parses two of them to work out growth. Nothing happens while dashboardData is null.
     */
    private void bindValues() {
        MainDashboard mainDashboard = (MainDashboard) getActivity();

        if (mainDashboard.dashboardData != null) {
            // Only lastMonthText is tested, standing in for all the views that onCreateView
            // assigns together.
            if(lastMonthText == null) {
                return;
            }


            lastMonthText.setText(mainDashboard.dashboardData.getGrossLastMonth());
            lastMonthToDateText.setText(mainDashboard.dashboardData.getGrossLastMonthToDate());
            monthToDateText.setText(mainDashboard.dashboardData.getGrossMonthToDate());

            // The same strings that were just shown are parsed as doubles, so they must be plain
            // numeric text.
            double mtd = Double.parseDouble(mainDashboard.dashboardData.getGrossMonthToDate());
            double lmtd = Double.parseDouble(mainDashboard.dashboardData.getGrossLastMonthToDate());
            // Zero in either value shows " NA" and removes the image from the layout, which also
            // keeps lmtd out of the division below.
            if (lmtd == 0 || mtd == 0) {
                percentageText.setText(" NA");
                growthImage.setVisibility(View.GONE);
            } else {
                // Growth is the change relative to last month to date, for example mtd 1200 and
                // lmtd 1000 give 20.0%, and mtd 800 gives -20.0%.
                double percentage = ((mtd - lmtd) / lmtd) * 100;
                percentageText.setText(String.format("%.1f", percentage) + "%");
                growthImage.setVisibility(View.VISIBLE);
                // Exactly zero growth counts as thumbs up.
                if (percentage >= 0)
                    growthImage.setImageResource(R.drawable.growth_thumbs_up);
                else
                    growthImage.setImageResource(R.drawable.growth_thumbs_down);
            }
        }
    }
}
