/*
 * Binds ProductDetails entries to recharge rows that show customer number, status, date,
 * transaction id, amount and commission. Backgrounds alternate orange and yellow by position. The
 * constructor's clickMode and listener decide whether rows respond to taps, and the listener is
 * called only from the row listener that bindViewHolder sets. RecyclerView's create and bind
 * callbacks pass straight to inflateViewHolder and bindViewHolder.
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
 * Shows ProductDetails rows; when clickMode is not zero, taps report the row's transaction id to
 * the listener.
 */
public class RechargeHistoryAdapter extends RecyclerView.Adapter {

    ArrayList<ProductDetails> items;
    Context context;
    /**
     * Only ever compared with zero, so any non-zero value turns on taps.
     */
    int clickMode;
    /**
     * This is dereferenced only inside the row listener set when clickMode is non-zero, so with
     * clickMode 0 it is never touched.
     */
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RechargeHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RechargeHistoryAdapter(ArrayList<ProductDetails> list, Context context, int clickMode, OnItemClickListener listener) {
        this.items = list;
        this.context = context;
        this.clickMode=clickMode;
        this.listener=listener;
    }

    /**
     * Receives the tapped row's transaction id as a string.
     */
    public interface OnItemClickListener{
        void onItemClick(String string);
    }

    /**
     * Looks up the row's seven views once per inflated row, so binding a recycled row doesn't
     * search the view tree again.
     */
    public class RechargeHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView phoneNumber, status, timestamp, transactionId, amount, commission;
        LinearLayout rootView;

        public RechargeHistoryViewHolder(View v) {
            super(v);
            phoneNumber=(TextView)v.findViewById(R.id.phonenumber);
            status=(TextView)v.findViewById(R.id.status);
            timestamp=(TextView)v.findViewById(R.id.timestamp);
            transactionId=(TextView)v.findViewById(R.id.txnid);
            amount=(TextView)v.findViewById(R.id.txtamount);
            commission=(TextView)v.findViewById(R.id.txtcommision);
            rootView=(LinearLayout)v.findViewById(R.id.rootview);

        }
    }

    public RechargeHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rechargehistoryrecyleritem, parent, false);
        return new RechargeHistoryViewHolder(itemView);
    }

    public void bindViewHolder(RechargeHistoryViewHolder holder, int position) {

        // position must be below getItemCount(), or the list lookup throws.
        final ProductDetails item = items.get(position);
        // Amount and commission are prefixed "Rs.".
        holder.amount.setText("Rs."+item.getAmount());
        holder.commission .setText("Rs."+item.getCommission());
        holder.phoneNumber.setText(item.getCustomerNumber());
        holder.status.setText(item.getStatus());
        holder.timestamp.setText(item.getDateTime());
        // The transaction id is also the value passed on a tap.
        holder.transactionId.setText(item.getTransactionId());

        // Even positions are orange and odd positions yellow. For example, row 4 gives 4 % 2 == 0,
        // so it is orange.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.docomoorange));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.docomoyellow));
        }
        // When clickMode is 0 this block is skipped and the row gets no listener from this bind.
        if(clickMode!=0) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item captured at bind time supplies the id, so the reported id belongs
                    // to the row as it was bound.
                    listener.onItemClick(item.getTransactionId());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return items.size();
    }

}
