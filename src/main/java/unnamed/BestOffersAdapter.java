/*
 * Shows a list of offers, one row per BankAccount, for the recharge screen and sends taps back to
 * EVD_Recharge_Activity. Each bind sets the row text from the fields that offerType picks and
 * attaches three click listeners. The row and its text both fill the amount on the activity, and
 * the info icon opens a popup with the offer detail. Because the listeners read offerType when
 * they are clicked, changing it after a bind changes what a tap does but not the text already
 * shown.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.EVD_Recharge_Activity;

import java.util.List;

/**
 * Offer list whose offerType picks the BankAccount fields to use. With 1 it shows offerAmount and
 * offerText, fills offerAmount and pops up offerDetail. With 2 it shows frcAmount and frcText,
 * fills frcAmount and pops up frcDetail.
 */
public class BestOffersAdapter extends RecyclerView.Adapter<BestOffersAdapter.BestOffersViewHolder> {
    private List<BankAccount> offers;
    /**
     * Public, but nothing in this adapter reads or changes it.
     */
    public int lastPosition = 0;
    private final Context context;

    public int offerType = 0;// selects which fields of each item are shown and passed on

    /**
     * Receives every fillAmount and showErrorPopup call made from a row, so it must be set before
     * any row is clicked.
     */
    private EVD_Recharge_Activity activity;

    public class BestOffersViewHolder extends RecyclerView.ViewHolder {
        public TextView offerText;
        public ImageView infoIcon;
        public RelativeLayout rootLayout;

        public BestOffersViewHolder(View itemView) {
            super(itemView);
            offerText = (TextView) itemView
                    .findViewById(R.id.otf);
            infoIcon = (ImageView) itemView
                    .findViewById(R.id.info);
            rootLayout = (RelativeLayout) itemView
                    .findViewById(R.id.lrvstatuslayout);

        }


    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show up at the
     * next bind.
     */
    public BestOffersAdapter(Context context, List<BankAccount> items, EVD_Recharge_Activity activity, int offerType) {
        this.offers = items;
        this.context = context;
        this.activity = activity;
        this.offerType = offerType;
    }

    @Override
    public BestOffersViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                   int itemViewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mybestoffers_details_list_row, viewGroup, false);
        return new BestOffersViewHolder(
                itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final BestOffersViewHolder holder, final int position) {
        // The row's item is captured here, so each listener below acts on the item bound at this
        // position.
        final BankAccount item = offers.get(position);


        // With offerType 0 or any other value, the text is never set, so a recycled row keeps
        // whatever it showed before. Example: offerType 1, offerAmount "50", offerText "X"
        // shows "RC 50   X".
        if(offerType!=0) {
            if(offerType==1){
                holder.offerText.setText("RC " + item.getOfferAmount() + "   " + item.getOfferText());
            }
            if(offerType==2){
                holder.offerText.setText("RC " + item.getFrcAmount() + "   " + item.getFrcText());
            }
        }


        // A tap anywhere on the row background passes the selected amount field to the activity.
        // Example: offerType 2 with frcAmount "99" calls fillAmount("99").
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(offerType!=0){
                    if(offerType==1){
                        activity.fillAmount(item.getOfferAmount());
                    }
                    if(offerType==2){
                        activity.fillAmount(item.getFrcAmount());
                    }
                }

            }
        });


        // Does the same as the row listener, so taps that land on the text view also fill the
        // amount.
        holder.offerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(offerType!=0) {
                    if(offerType==1){
                        activity.fillAmount(item.getOfferAmount());
                    }
                    if(offerType==2){
                        activity.fillAmount(item.getFrcAmount());
                    }
                }

            }
        });


        // The icon shows the detail text rather than filling an amount; with offerType 0 the tap
        // does nothing.
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(offerType!=0) {
                    if(offerType==1){
                        activity.showErrorPopup(item.getOfferDetail());
                    }
                    if(offerType==2){
                        activity.showErrorPopup(item.getFrcDetail());
                    }
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the new offers to
     * appear.
     */
    public void setOffers(List<BankAccount> items) {
        this.offers = items;
    }

}
