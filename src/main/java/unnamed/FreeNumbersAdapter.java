/*
 * Lists free numbers with a checkbox each and records what the user picks in public fields.
 * Checking a row stores its position as selectedPosition, adds it to selectedPositions and sets
 * selectedValue to its phone number, then redraws all rows. Unchecking the selected row clears
 * selectedPosition and removes that row from the map without a redraw. Each bind derives the
 * checkbox from selectedPosition, so only one box shows as checked even when the map holds several
 * positions.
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

import java.util.HashMap;
import java.util.List;

public class FreeNumbersAdapter extends RecyclerView.Adapter<FreeNumbersAdapter.FreeNumberViewHolder> {
    private List<FreeNumberItem> items;
    public int selectedPosition = -1;
    public int pendingPosition = -1;
    /**
     * Phone number of the most recently checked row; it is not cleared on uncheck.
     */
    public String selectedValue;
    /**
     * Keyed and valued by position. Checking a new row does not remove the old entry, so checking
     * rows 2 then 5 leaves both keys present.
     */
    public HashMap<Integer, Integer> selectedPositions = new HashMap<>();

    private final Context context;

    public class FreeNumberViewHolder extends RecyclerView.ViewHolder {
        public TextView phoneNumber;
        public TextView price;
        public RelativeLayout statusLayout;
        public CheckBox checkBox;

        public FreeNumberViewHolder(View itemView) {
            super(itemView);
            phoneNumber = (TextView) itemView
                    .findViewById(R.id.freephonenumber);
            price = (TextView) itemView
                    .findViewById(R.id.price);
            statusLayout = (RelativeLayout) itemView
                    .findViewById(R.id.lrvstatuslayout);
            checkBox =(CheckBox)itemView.findViewById(R.id.checkbox);

        }


    }

    public FreeNumbersAdapter(Context context, List<FreeNumberItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public FreeNumberViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                   int itemViewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.free_numbers_list_row, viewGroup, false);
        return new FreeNumberViewHolder(
                itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final FreeNumberViewHolder holder, final int position) {
        final FreeNumberItem item = items.get(position);
        holder.phoneNumber.setText(item.getPhoneNumber());
        holder.price.setText(item.getPrice());

        // Reset on each bind so recycled views match the current selection.
        holder.checkBox.setChecked(position == selectedPosition);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, not the holder's live position.
                if (position == selectedPosition) {
                    holder.checkBox.setChecked(false);
                    selectedPosition = -1;
                    selectedPositions.remove(position);
                } else {
                    selectedPosition = position;
                    selectedPositions.put(position, position);
                    holder.checkBox.setChecked(true);
                    selectedValue =  item.getPhoneNumber();
                    // Rebinds every row so the box of the previously selected row is unchecked.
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
