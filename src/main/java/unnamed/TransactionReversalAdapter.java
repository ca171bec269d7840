/*
 * Lists PaymentReport entries as reversal rows with orange and yellow backgrounds that alternate
 * by position. The tapped row is highlighted by switching its text from white to black. A tap
 * first calls showReversalDetails on the RechargeReversalFragment passed to the constructor, then
 * toggles selectedPosition and redraws every row so the highlight follows. RecyclerView's create
 * and bind callbacks pass straight to inflateViewHolder and bindViewHolder.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;

public class TransactionReversalAdapter extends
        RecyclerView.Adapter {

    Context context;
    /**
     * Stored as passed, not copied, and read at each bind.
     */
    ArrayList<PaymentReport> transactions;
    Bundle arguments;
    /**
     * Typed as the concrete fragment because taps call its showReversalDetails method.
     */
    RechargeReversalFragment listener;
    /**
     * -1 means no row is highlighted; otherwise the row at this position is drawn with black text.
     */
    public int selectedPosition = -1;

    private SparseBooleanArray selections = new SparseBooleanArray();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TransactionReversalViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TransactionReversalAdapter(Context context, ArrayList<PaymentReport> transactions, RechargeReversalFragment fragment) {
        this.context = context;
        this.transactions = transactions;
        arguments=new Bundle();
        this.listener = fragment;
    }

    public class TransactionReversalViewHolder extends RecyclerView.ViewHolder {
       TextView status, transactionId;
        TextView reversalId;
        RelativeLayout rootView;


        public TransactionReversalViewHolder(View v) {
            super(v);
            status=(TextView)v.findViewById(R.id.status);
            transactionId=(TextView)v.findViewById(R.id.txnid);
            reversalId=(TextView)v.findViewById(R.id.revid);

            rootView=(RelativeLayout)v.findViewById(R.id.rootview);
        }

    }

    public TransactionReversalViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mytransactionreversalstatusitem, parent, false);
        return new TransactionReversalViewHolder(itemView);
    }

    public void bindViewHolder(final TransactionReversalViewHolder holder, final int position) {

        final PaymentReport item=transactions.get(position);
        holder.status.setText(item.getStatus());
        // The customer number goes into the view named transactionId and the transaction id into
        // reversalId, so the view names don't match what they show.
        holder.transactionId.setText(item.getCustomerNumber());
        holder.reversalId.setText(item.getTransactionId());

        // Even positions are orange and odd positions yellow. For example, row 1 gives 1 % 2 == 1,
        // so it is yellow.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.docomoorange));
        } else {
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.docomoyellow));
        }

        // Both branches set all three colours because a recycled row may still carry the other
        // colour.
        if(selectedPosition == position){
            holder.status.setTextColor(context.getResources().getColor(R.color.textcolorblack));
            holder.transactionId.setTextColor(context.getResources().getColor(R.color.textcolorblack));
            holder.reversalId.setTextColor(context.getResources().getColor(R.color.textcolorblack));


        }else{
            holder.status.setTextColor(context.getResources().getColor(R.color.textcolorwhite));
            holder.transactionId.setTextColor(context.getResources().getColor(R.color.textcolorwhite));
            holder.reversalId.setTextColor(context.getResources().getColor(R.color.textcolorwhite));

        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Details are requested before the selection changes, so the fragment gets this
                // row's ids even when the tap removes the highlight.
                listener.showReversalDetails(item.getReversalId(), item.getTransactionId());
                // A tap on the highlighted row clears the highlight; a tap on any other row moves
                // it there.
                if(position == selectedPosition){
                    selectedPosition = -1;
                }else{
                    selectedPosition = position;
                    notifyDataSetChanged();
                }


                // This redraw runs on both branches, so the text colours follow the new
                // selectedPosition even after a deselect.
                notifyDataSetChanged();
            }
        });

        String txId=item.getTransactionId();
        String revID=item.getReversalId();
        RechargeReversalFragment reversalFragment=new RechargeReversalFragment();
        arguments.putString("transactionId",txId);
        arguments.putString("reversalId",revID);
        reversalFragment.setArguments(arguments);

    }


    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return transactions.size();
    }
}
