/*
 * Shows UserProfile entries as rows with a bold title and a date, with two background drawables
 * alternating by position. A tap opens MySchemeWebviewActivity for the tapped entry.
 * RecyclerView's create and bind callbacks pass straight to inflateViewHolder and bindViewHolder.
 * The row layout is the same one PurchaseReportAdapter inflates, and its amount view is hidden
 * here.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.MySchemeWebviewActivity;

import java.util.ArrayList;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Stored as passed, not copied, and read at each bind.
     */
    ArrayList<UserProfile> items;
    /**
     * startActivity is called on this with no new-task flag, so it should be an Activity context.
     */
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PurchaseHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PurchaseHistoryAdapter(ArrayList<UserProfile> list, Context context) {
        this.items = list;
        this.context = context;
    }


    /**
     * Holds the four views of the row layout that both purchase adapters share.
     */
    public class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView phoneNumber, timestamp, amount;
        LinearLayout rootView;

        public PurchaseHistoryViewHolder(View v) {
            super(v);
            phoneNumber = (TextView) v.findViewById(R.id.phonenumber);
            timestamp = (TextView) v.findViewById(R.id.timestamp);
            amount = (TextView) v.findViewById(R.id.txtamount);
            rootView = (LinearLayout) v.findViewById(R.id.rootview);

        }
    }

    public PurchaseHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchasehistoryreclyeritem, parent, false);
        return new PurchaseHistoryViewHolder(itemView);
    }

    public void bindViewHolder(PurchaseHistoryViewHolder holder, int position) {

        final UserProfile item = items.get(position);

        // The shared layout has an amount view that this list doesn't fill, so it is hidden on
        // every bind.
        holder.amount.setVisibility(View.GONE);
        // The title goes into the view named phoneNumber. It is bold, kept to one line and cut
        // with an ellipsis at the end, so long titles don't wrap.
        holder.phoneNumber.setText(item.getTitle());
        holder.phoneNumber.setTypeface(null, Typeface.BOLD);
        holder.phoneNumber.setEllipsize(TextUtils.TruncateAt.END);
        holder.phoneNumber.setSingleLine(true);
        // The timestamp text is taken from the start date field.
        String time = item.getStartDate();

        // Keeps only the text before the first space, e.g. "12/03/2020 10:15" shows "12/03/2020";
        // text without a space shows whole.
        holder.timestamp.setText(time.split(" ")[0]);

        // Even positions get the orange drawable and odd positions the yellow one. For example,
        // rows 0 and 2 are orange and row 1 is yellow.
        if (position % 2 == 0) {
            holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.orange_btn_bg_effect));
        } else {
            holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.yellow_btn_bg_effect));
        }

        // The listener captures this bind's item, so rebinding a recycled row replaces the old
        // listener with one for the new item.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MySchemeWebviewActivity.class);
                // The id is passed on as the bsd_id extra for the opened screen.
                intent.putExtra("bsd_id", item.getId());
                // Intent extras can't hold a Context, so only its toString text is passed.
                intent.putExtra("context",context.toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
