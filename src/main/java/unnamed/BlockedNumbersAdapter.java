/*
 * Lists blocked numbers with a checkbox per row and keeps at most one selection in the public
 * fields that callers read. A tap on the row and a tap on its checkbox run the same toggle.
 * Tapping the selected row clears selectedPosition, and tapping another row records its position,
 * number and amount, then redraws every row. Each bind works out the checkbox state from
 * selectedPosition, so only the selected row appears checked after the redraw.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.List;

/**
 * Blocked numbers as PlanInfo rows. One row at a time can be selected, with -1 meaning
 * none.
 */
public class BlockedNumbersAdapter extends RecyclerView.Adapter<BlockedNumbersAdapter.BlockedNumberViewHolder> {
    private List<PlanInfo> items;
    public int selectedPosition = -1;
    /**
     * Set on selection but not cleared on deselection, so it keeps the last chosen number until
     * another row is picked.
     */
    public String selectedNumber = null;

    /**
     * The raw amount string of the chosen row; it may be null, unlike selectedAmount.
     */
    public String selectedPriceText;
    public int selectedAmount;

    public class BlockedNumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView phoneNumber;
        public TextView simType;
        public TextView price;
        public TextView blockedTillDate;

        public CheckBox checkBox;

        public BlockedNumberViewHolder(View itemView) {
            super(itemView);
            phoneNumber = (TextView) itemView
                    .findViewById(R.id.phonenum);
            simType = (TextView) itemView
                    .findViewById(R.id.simType);
            price = (TextView) itemView
                    .findViewById(R.id.price);
            blockedTillDate = (TextView) itemView
                    .findViewById(R.id.blockedtilldate);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Row taps use the holder's current position, while the checkbox listener below uses
            // the position captured at bind time.
            int adapterPosition = getPosition();


            final PlanInfo row = items.get(adapterPosition);
            // A second tap on the selected row unchecks it. Only the position is reset, so the
            // other selection fields keep their values.
            if (adapterPosition == selectedPosition) {
                checkBox.setChecked(false);
                selectedPosition = -1;
            }else {

                selectedPosition = adapterPosition;
                selectedNumber = row.getNumber();
                // A null amount gives 0; one that is not a whole number throws
                // NumberFormatException. Example: "199" gives selectedAmount 199.
                selectedAmount = row.getAmount() != null ? Integer.parseInt(row.getAmount()) : 0;
                selectedPriceText = row.getAmount();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Redraws all rows so the previously checked box is cleared by the bind logic.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the caller's list directly; positions index into it.
     */
    public BlockedNumbersAdapter(List<PlanInfo> items) {
        this.items = items;

    }

    @Override
    public BlockedNumberViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int itemViewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.myblockednumbers_status_list_row, viewGroup, false);
        return new BlockedNumberViewHolder(
                itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final BlockedNumberViewHolder holder, final int position) {
        final PlanInfo item = items.get(position);

        holder.phoneNumber.setText(item.getNumber());
        holder.simType.setText(item.getNumberType());
        // All three text fields are copied unchanged, so a null value gives an empty view.
        holder.blockedTillDate.setText(item.getBlockedTill());
        // Only the selected row's amount is kept in selectedAmount. A null amount gives 0.
        if(position == selectedPosition) {
            selectedAmount = item.getAmount() != null ? Integer.parseInt(item.getAmount()) : 0;
        }
        // "FREE", compared without regard to case, is shown as it is. Anything else is shown as
        // "Price: RS " followed by the amount, so "199" becomes "Price: RS 199".
        if (item.getNumberCategory() != null && item.getNumberCategory().equalsIgnoreCase("FREE")) {
            holder.price.setText(item.getNumberCategory());
        } else {
            holder.price.setText("Price: RS " + item.getAmount());
        }

        // Set on every bind so a recycled view never keeps another row's check state.
        holder.checkBox.setChecked( position == selectedPosition);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the position captured at bind time with the current selection to decide
                // between unchecking and selecting.
                if (position == selectedPosition) {
                    holder.checkBox.setChecked(false);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                    selectedNumber = item.getNumber();
                    selectedAmount = item.getAmount() != null ? Integer.parseInt(item.getAmount()) : 0;
                    selectedPriceText = item.getAmount();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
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
