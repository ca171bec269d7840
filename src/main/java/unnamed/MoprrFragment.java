/*
 * Shows three income amounts from the host MainDashboard's dashboard data, plus the growth of
 * month-to-date over last-month-to-date as a percentage with a thumbs-up or thumbs-down image.
 * refreshSummary fills the views on each resume, and also during onCreateView when
 * setUserVisibleHint had found an existing view.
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

public class MoprrFragment extends Fragment {
    TextView lastMonthText,lastMonthToDateText,monthToDateText,percentageText;
    ImageView growthImage;
    /**
     * True only if a view existed at the last visibility-hint call, whatever the hint's value.
     */
    private boolean viewReady = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_moprr_fragment, container,
                false);
        MyApplication.getInstance().sendScreenView("M0PPR_Fragement_Screen");
        lastMonthText= (TextView) root.findViewById(R.id.lm);
        lastMonthToDateText= (TextView) root.findViewById(R.id.lmtd);
        monthToDateText= (TextView) root.findViewById(R.id.mtd);
        percentageText= (TextView) root.findViewById(R.id.percentagetxt);
        growthImage= (ImageView) root.findViewById(R.id.growthimage);
        if (viewReady) {
            refreshSummary();
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Remember whether the view has already been created
        if (this.getView() != null) {
            viewReady = true;
        } else {
            viewReady = false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        refreshSummary();
    }
    private void refreshSummary(){
        MainDashboard parentActivity=(MainDashboard)getActivity();
        // Nothing changes until the activity holds dashboard data, and the check on the text view
        // skips the update while the views are not bound.
        if(parentActivity.dashboardData !=null){
            if(lastMonthText !=null){
                lastMonthText.setText("Rs."+parentActivity.dashboardData.getLastMonthAmount());
                lastMonthToDateText.setText("Rs." +parentActivity.dashboardData.getLastMonthToDateAmount());
                monthToDateText.setText("Rs."+ parentActivity.dashboardData.getMonthToDateAmount());

                double currentMonthIncomeDouble=0;
                double lastMonthIncomeDouble=0;
                double incomeGrowth=0;
                lastMonthIncomeDouble=Double.parseDouble( parentActivity.dashboardData.getLastMonthToDateAmount() );
                currentMonthIncomeDouble=Double.parseDouble( parentActivity.dashboardData.getMonthToDateAmount() );
                // Growth is computed only when both amounts are nonzero. For example, last 200 and
                // current 250 give (250 - 200) / 200 * 100 = 25.0, shown as "25.0%" with
                // thumbs-up; zero growth also counts as up. Otherwise " NA" is shown and the image
                // is hidden.
                if(lastMonthIncomeDouble !=0 && currentMonthIncomeDouble !=0 ){
                    incomeGrowth=((currentMonthIncomeDouble - lastMonthIncomeDouble) / lastMonthIncomeDouble) * 100;
                    // String.format uses the default locale, so the decimal mark may be a comma.
                    percentageText.setText(String.format("%.1f", incomeGrowth)+"%");
                    growthImage.setVisibility(View.VISIBLE);
                    if(incomeGrowth>=0){
                        growthImage.setImageResource(R.drawable.growth_thumbs_up);
                    }else{
                        growthImage.setImageResource(R.drawable.growth_thumbs_down);
                    }
                }else{
                    percentageText.setText(" NA");
                    growthImage.setVisibility(View.GONE);
                }
            }
        }
    }

}
