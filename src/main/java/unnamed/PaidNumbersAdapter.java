/*
 * Shows PaidNumberItem entries as rows with a phone number and price, and lets the user pick at
 * most one row. The pick is kept in the public fields selectedPosition, selectedPhoneNumber and
 * selectedPrice, which calling code reads after the user taps. bindViewHolder fills each row and
 * attaches two click handlers, one on the status layout and one on the checkbox, and both change
 * that same state. RecyclerView's create and bind callbacks pass straight to inflateViewHolder and
 * bindViewHolder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.List;

public class PaidNumbersAdapter extends RecyclerView.Adapter {

    /**
     * The list is stored as passed, not copied, and rows are read from it at bind time.
     */
    private List<PaidNumberItem> items;
    /**
     * These keep the last picked row's values after a deselect, so read them only while
     * selectedPosition is not -1.
     */
    public String selectedPhoneNumber, selectedPrice;
    /**
     * -1 means no row is picked; any other value is an adapter position.
     */
    public int selectedPosition = -1;
    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder only ever builds PaidNumbersViewHolder.
        bindViewHolder((PaidNumbersViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PaidNumbersAdapter(Context context,List<PaidNumberItem> list) {
        this.items = list;
        this.context = context;
    }

    public class PaidNumbersViewHolder extends RecyclerView.ViewHolder {

        public TextView phoneNumber, price;
        public RelativeLayout statusLayout;
        public CheckBox checkBox;

        public PaidNumbersViewHolder(View v) {
            super(v);
            phoneNumber = v.findViewById(R.id.paidphonenumber);
            price = v.findViewById(R.id.price);
            statusLayout = v.findViewById(R.id.lrvstatuslayout);
            checkBox = v.findViewById(R.id.checkbox);
        }
    }

    public PaidNumbersViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paid_numbers_list_row, parent, false);
        return new PaidNumbersViewHolder(itemView);
    }

    public void bindViewHolder(final PaidNumbersViewHolder holder, final int position) {
      // position must be below getItemCount(), or the list lookup throws.
      final PaidNumberItem item = items.get(position);
        holder.phoneNumber.setText(item.getPhoneNumber());
        holder.price.setText(item.getPrice());

        // Tapping the layout selects the row with its number and price, as the checkbox does.
        holder.statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already picked unchecks it and clears the pick.
                if (position == selectedPosition) {
                    holder.checkBox.setChecked(false);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                    selectedPrice = item.getPrice();
                    selectedPhoneNumber = item.getPhoneNumber();
                    holder.checkBox.setChecked(true);
                    // Rebinding every row lets the previously picked row redraw unchecked.
                    notifyDataSetChanged();
                }
            }
        });
        // Holders are recycled and may carry a checked box from another row, so every bind resets
        // the box from selectedPosition.
        holder.checkBox.setChecked(position == selectedPosition);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == selectedPosition) {
                    holder.checkBox.setChecked(false);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                    selectedPrice = item.getPrice();
                    selectedPhoneNumber = item.getPhoneNumber();
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
