/*
 * Lists complaint entries from SecurityParams items and opens the complaint dialog for the one the
 * user taps. Each row shows the item's complaint text, and a tap on the row's layout hands that
 * same text and the adapter's context to MyComplaintActivity.showComplaintDialog.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MyComplaintActivity;

import java.util.List;

/**
 * Market App List
 */
public class MarketAppAdapter extends RecyclerView.Adapter<MarketAppAdapter.MarketAppViewHolder> {
    private List<SecurityParams> items;
    private final Context context;
    /**
     * Target of every row tap; it must be set for clicks to work.
     */
    private MyComplaintActivity complaintActivity;

    public class MarketAppViewHolder extends RecyclerView.ViewHolder {
        public TextView appName;
        LinearLayout rootLayout;
        public RadioGroup toggleGroup;

        public MarketAppViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView
                    .findViewById(R.id.tv_market_app);
            toggleGroup = (RadioGroup) itemView
                    .findViewById(R.id.toggle1);
            rootLayout=(LinearLayout) itemView
                    .findViewById(R.id.linearlayout);

        }

    }

    public MarketAppAdapter(Context context, List<SecurityParams> items, MyComplaintActivity complaintActivity) {
        this.items = items;
        this.context = context;
        this.complaintActivity = complaintActivity;
    }

    @Override
    public MarketAppViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                  int itemViewType) {

        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.market_app_list_details, viewGroup, false);
        return new MarketAppViewHolder(
                itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MarketAppViewHolder holder, final int position) {
        final SecurityParams item = items.get(position);
        // The complaint text serves as both the row label and the dialog argument.
        holder.appName.setText(item.getComplaintText());

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter's stored context, not the clicked view's context.
                complaintActivity.showComplaintDialog(context, item.getComplaintText());
            }
        });
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for the new rows to
     * show.
     */
    public void setItems(List<SecurityParams> items) {
        this.items = items;
    }
}
