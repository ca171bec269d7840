/*
 * Lists ValueHolder values as date rows, each with a checkbox, and lets the user pick one. The
 * pick is kept in the public fields selectedPosition and selectedDate for calling code to read.
 * Two handlers change the pick: the row's own click handler in SearchTransactionViewHolder and a
 * checkbox listener attached in bindViewHolder. When a new row is picked, both call
 * notifyDataSetChanged so every checkbox is redrawn from selectedPosition.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;

public class SearchTransactionAdapter extends RecyclerView.Adapter {

    /**
     * This keeps the last picked value after a deselect, so read it only while selectedPosition is
     * not -1.
     */
    public String selectedDate;
    /**
     * -1 means no row is picked; any other value is an adapter position.
     */
    public int selectedPosition = -1;
    ArrayList<ValueHolder> items;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SearchTransactionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SearchTransactionAdapter(ArrayList<ValueHolder> list, Context context) {
        this.items = list;
        this.context = context;
    }


    /**
     * The holder registers itself as the row's click listener in its constructor, so one listener
     * serves whatever row the holder is bound to.
     */
    public class SearchTransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CheckBox checkBox;

        TextView date;

        public SearchTransactionViewHolder(View v) {
            super(v);
            date = (TextView) v.findViewById(R.id.transactionDate);
            checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            v.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // The position is read when the click happens, so it matches the row currently bound
            // to this holder.
            int pos=getPosition();
            // Tapping the selected row unchecks its box and clears the selection, as a direct tap
            // on the checkbox does.
            if (pos == selectedPosition) {
                checkBox.setChecked(false);
                selectedPosition = -1;
            } else {
                selectedPosition = pos;
                // The value is read from the list at click time, not at bind time.
                selectedDate=items.get(pos).getValue();
                notifyDataSetChanged();
            }
        }
    }

    public SearchTransactionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_transaction_list_item, parent, false);
        return new SearchTransactionViewHolder(itemView);
    }

    public void bindViewHolder(final SearchTransactionViewHolder holder, final int position) {

        final ValueHolder item = items.get(position);
        holder.date.setText(item.getValue());

            // Holders are recycled, so every bind resets the box from selectedPosition.
            holder.checkBox.setChecked(position == selectedPosition);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already flipped itself before this runs, so the else branch only
                    // records the pick and redraws the rows.
                    if (position == selectedPosition) {
                        holder.checkBox.setChecked(false);
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                        selectedDate=items.get(position).getValue();
                        notifyDataSetChanged();
                    }
                }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return items.size();
    }

}
