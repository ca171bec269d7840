/*
 * Shows top-up plans as rows of amount and description, and on tap hands the chosen plan back to
 * the recharge screen. A tap logs a tracking event with the plan amount and finishes the activity
 * hosting this list. It then calls onOfferSelected on AppUtil.currentActivity, which must be an
 * EVD_Recharge_Activity for the cast to succeed. The given context must be an Activity for the
 * finish call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.EVD_Recharge_Activity;

import java.util.List;

public class TopUpDetailsAdapter extends RecyclerView.Adapter<TopUpDetailsAdapter.TopUpDetailsViewHolder>{
    private List<TopUpPlan> plans;
    public Context context;
    /**
     * The empty defaults are replaced by whatever the constructor receives, null included.
     */
    String subCategory = "" , mainCategory = "", rechargeNumber = "";

    public TopUpDetailsAdapter(Context context, List<TopUpPlan> plans, String mainCategory, String subCategory , String rechargeNumber) {
        this.context = context;
        this.plans = plans;
        this.mainCategory = mainCategory;
        this.subCategory = subCategory;
        this.rechargeNumber = rechargeNumber;
    }

    @Override
    public TopUpDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TopUpDetailsViewHolder holder, int position) {
        populateViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // plans must not be null, because its size is the row count.
        return plans.size();
    }

    public TopUpDetailsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.topupdetails_list_row, parent, false);
        return new TopUpDetailsViewHolder(layout);
    }

    public void populateViewHolder(TopUpDetailsViewHolder holder, int position) {
        // get selected plan from list
        final TopUpPlan plan = plans.get(position);

        // set plan details in UI
        holder.amountText.setText("Rs." + plan.getAmount());
        holder.planDescription.setText(plan.getDescription());

        // on click, close this screen and hand the selected plan to the current activity
        holder.statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.trackPlanAmountEvent(context, "plan_click_homescreen_evdrecharge_6", "topup_details_screen",
                        AppUtil.getRetailerNumber(context), rechargeNumber, mainCategory , subCategory , plan.getAmount());
                ((Activity)context).finish();
                // With no current activity recorded, this screen closes and the plan goes nowhere;
                // otherwise the plan, main category and sub-category are passed on.
                if(AppUtil.currentActivity != null) {
                    ((EVD_Recharge_Activity) AppUtil.currentActivity).onOfferSelected(plan, mainCategory, subCategory);
                }
            }
        });
    }

    /**
     * Keeps the amount and description views and the layout that takes the tap.
     */
    public class  TopUpDetailsViewHolder extends RecyclerView.ViewHolder{
        public TextView amountText, planDescription;
        private RelativeLayout statusLayout;

        public TopUpDetailsViewHolder(View v) {
            super(v);
            amountText = (TextView) v.findViewById(R.id.amountValue);
            planDescription = (TextView) v.findViewById(R.id.planDesc);
            statusLayout = (RelativeLayout) v.findViewById(R.id.lrvstatuslayout);
        }
    }
}
