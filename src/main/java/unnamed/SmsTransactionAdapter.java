/*
 * Fills message rows from CustomerDetails entries, one row per list entry, with orange backgrounds
 * on even positions and yellow on odd ones. Rows have no click handling. RecyclerView's create and
 * bind callbacks pass straight to inflateViewHolder and bindViewHolder. Unlike most of the other
 * adapters here, the constructor takes the context first.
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

/**
 * Shows CustomerDetails rows in the message, status, sent and
 * update date views.
 */
public class SmsTransactionAdapter extends RecyclerView.Adapter {
    /**
     * Stored as passed, not copied, and read at each bind.
     */
    ArrayList<CustomerDetails> items;
    /**
     * Used to look up the two background colours.
     */
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SmsTransactionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SmsTransactionAdapter(Context context, ArrayList<CustomerDetails> list) {
        this.items = list;
        this.context= context;
    }


    /**
     * Looks up the four text views and the root layout once per inflated row.
     */
    public class SmsTransactionViewHolder extends RecyclerView.ViewHolder {

        TextView message, status, sentDate, updateDate;
        LinearLayout rootView;

        public SmsTransactionViewHolder(View v) {
            super(v);
            message=(TextView)v.findViewById(R.id.txtMessage);
            status=(TextView)v.findViewById(R.id.txtStatus);
            sentDate=(TextView)v.findViewById(R.id.txtSentDate);
            updateDate=(TextView)v.findViewById(R.id.txtUpdateDate);
            rootView=(LinearLayout)v.findViewById(R.id.rootview);

        }
    }

    public SmsTransactionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sms_transctions_reclyer_item, parent, false);
        return new SmsTransactionViewHolder(itemView);
    }

    public void bindViewHolder(SmsTransactionViewHolder holder, int position) {

        // position must be below getItemCount(), or the list lookup throws.
        final CustomerDetails item=items.get(position);
        holder.message.setText(item.getMessage());
        holder.status.setText(item.getStatus());
        holder.sentDate.setText(item.getSentDate());
        holder.updateDate.setText(item.getUpdatedDate());

        // Alternates by parity. For example, position 4 gives 4 % 2 == 0, so it is orange, and
        // position 5 is yellow.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.docomoorange));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.docomoyellow));
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return items.size();
    }

}
