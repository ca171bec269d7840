/*
 * Shows TransactionInfo entries as rows with an amount, a date and a status, on orange and yellow
 * backgrounds that alternate by position. Rows have no click handling. RecyclerView's create and
 * bind callbacks pass straight to inflateViewHolder and bindViewHolder. The row layout is shared
 * with PurchaseHistoryAdapter, so views are filled by their slot in that layout rather than by
 * what their ids name.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;

public class PurchaseReportAdapter extends RecyclerView.Adapter {
    /**
     * Stored as passed, not copied, and read at each bind.
     */
    ArrayList<TransactionInfo> items;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PurchaseReportViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PurchaseReportAdapter(ArrayList<TransactionInfo> list, Context context) {
        this.items = list;
        this.context= context;
    }


    public class PurchaseReportViewHolder extends RecyclerView.ViewHolder {

        TextView phoneNumber, timestamp, amount;
        LinearLayout rootView;

        public PurchaseReportViewHolder(View v) {
            super(v);
            phoneNumber=(TextView)v.findViewById(R.id.phonenumber);
            timestamp=(TextView)v.findViewById(R.id.timestamp);
            amount=(TextView)v.findViewById(R.id.txtamount);
            rootView=(LinearLayout)v.findViewById(R.id.rootview);

        }
    }

    public PurchaseReportViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchasehistoryreclyeritem, parent, false);
        return new PurchaseReportViewHolder(itemView);
    }

    public void bindViewHolder(PurchaseReportViewHolder holder, int position) {

        final TransactionInfo item=items.get(position);
        // The amount is appended to "Rs." as text, so an amount of 50 shows as "Rs.50".
        holder.amount.setText("Rs."+item.getAmount());
        // The date fills the phonenumber slot and the status fills the timestamp slot of the
        // shared layout.
        holder.phoneNumber.setText(item.getDate());
        holder.timestamp.setText(item.getStatus());

        // Alternates by parity. For example, row 3 gives 3 % 2 == 1, so it is yellow.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.docomoorange));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.docomoyellow));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
