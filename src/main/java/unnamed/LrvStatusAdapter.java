/*
 * Shows status rows (number, coloured status, time) and sends retry requests to a
 * StatusActionListener. A tap on the row retries only when the status equals "Failure", ignoring
 * case, while the retry button retries for any status. Both paths pass the row's customer number
 * and a fixed retailer id string. Status colour is picked from the status text on every bind.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.List;

/**
 * Status list. Each ContactInfo carries the number, the status text and the time.
 */
public class LrvStatusAdapter extends RecyclerView.Adapter<LrvStatusAdapter.LrvStatusViewHolder> {
    private List<ContactInfo> items;
    /**
     * Must be non-null before any tap, since both click paths call it without a check.
     */
    StatusActionListener actionListener;

    public class LrvStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView phoneNumber;
        public TextView status;
        public TextView timestamp;
        public Button retryButton;


        public LrvStatusViewHolder(View itemView) {
            super(itemView);
            phoneNumber = (TextView) itemView
                    .findViewById(R.id.phonenum);
            status = (TextView) itemView
                    .findViewById(R.id.status);
            timestamp = (TextView) itemView
                    .findViewById(R.id.timestamp);

            retryButton = (Button) itemView.findViewById(R.id.tryagainbtn);
            // The holder itself handles taps on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getPosition();


            final ContactInfo row = items.get(adapterPosition);
            // getStatus must not be null here, or equalsIgnoreCase throws.
            if (row.getStatus().equalsIgnoreCase("Failure")) {
                actionListener.onRetry(row.getCustomerNumber(), "Alex");
            }
        }
    }

    public LrvStatusAdapter(List<ContactInfo> items, StatusActionListener actionListener) {
        this.items = items;
        this.actionListener =actionListener;
    }

    @Override
    public LrvStatusViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                  int itemViewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lrv_status_list_row, viewGroup, false);
        return new LrvStatusViewHolder(
                itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final LrvStatusViewHolder holder, final int position) {
        final ContactInfo item = items.get(position);
        holder.phoneNumber.setText(item.getCustomerNumber());
        // Matching ignores case, so "success" and "SUCCESS" take the first branch. A status that
        // matches none of the three names gets the same colour as "Success".
        if(item.getStatus().equalsIgnoreCase("Success")){
            holder.status.setText(item.getStatus());
            holder.status.setTextColor(Color.parseColor("#669933"));
        }else if(item.getStatus().equalsIgnoreCase("LR Negative")){
            holder.status.setText(item.getStatus());
            holder.status.setTextColor(Color.parseColor("#F1040E"));
        }else if(item.getStatus().equalsIgnoreCase("Pending")){
            holder.status.setText(item.getStatus());
            holder.status.setTextColor(Color.parseColor("#FD9F02"));
        }else{
            holder.status.setText(item.getStatus());
            holder.status.setTextColor(Color.parseColor("#669933"));
        }
        holder.timestamp.setText(item.getDateTime());
        // Unlike the row tap, this listener does not check the status before retrying.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onRetry(item.getCustomerNumber(), "Alex");
            }
        });

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The second argument carries a retailer id; both call sites pass the same fixed string.
     */
    public interface StatusActionListener{
        void onRetry(String phoneNumber, String retailerId);
    }
}
