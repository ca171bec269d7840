/*
 * Fills a read-only list of scheme rows, one per ContactInfo2, by copying three text fields into
 * three TextViews. Rows have no clicks, striping or selection. RecyclerView's create and bind
 * callbacks pass straight to inflateViewHolder and bindViewHolder, and rows are read from the list
 * at bind time.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;

/**
 * Binds each ContactInfo2 to a scheme row; its fields supply the scheme
 * name, duration target and achievement percentage.
 */
public class SchemePerformanceAdapter extends RecyclerView.Adapter {

    /**
     * Stored as passed, not copied.
     */
    ArrayList<ContactInfo2> items;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder only ever builds SchemePerformanceViewHolder.
        bindViewHolder((SchemePerformanceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SchemePerformanceAdapter(ArrayList<ContactInfo2> list, Context context) {
        this.items = list;
        this.context = context;
    }


    /**
     * Looks up the three text views once per inflated row, so rebinding a recycled row only sets
     * text.
     */
    public class SchemePerformanceViewHolder extends RecyclerView.ViewHolder {

        TextView schemeName, durationTarget, achPercentage;

        public SchemePerformanceViewHolder(View v) {
            super(v);
            schemeName = (TextView) v.findViewById(R.id.schemename);
            durationTarget = (TextView) v.findViewById(R.id.durationtarget);
            achPercentage = (TextView) v.findViewById(R.id.achpercentage);


        }
    }

    public SchemePerformanceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_scheme_performance_recycler_item, parent, false);
        return new SchemePerformanceViewHolder(itemView);
    }

    public void bindViewHolder(SchemePerformanceViewHolder holder, int position) {

        // position must be below getItemCount(), or the list lookup throws.
        final ContactInfo2 item = items.get(position);

        holder.schemeName.setText(item.getSchemeName());
        holder.durationTarget.setText(item.getSchemeTarget());
        holder.achPercentage.setText(item.getSchemeAchievement());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return items.size();
    }

}
