/*
 * Shows product category names as tiles and opens the sub-category screen for the tapped one. Each
 * bind sets a bold single-line name, picks one of two backgrounds by position parity, and attaches
 * a listener. On tap it logs a tracking event, finishes the current activity and starts
 * SubCategoryActivity with the category name and the recharge number as extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvano.retailer.R;
import com.solvano.retailer.tataretailerapp.SubCategoryActivity;

import java.util.ArrayList;

/**
 * More products adapter
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MoreProductsViewHolder>{

    ArrayList<String> items;
    Context context;
    DatabaseHelper database;
    /**
     * Passed through to the tracking event and the next screen unchanged.
     */
    String rechargeNumber;
    public class MoreProductsViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView nameText;
        LinearLayout rootView;


        public MoreProductsViewHolder(final View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(R.id.iv_moreproduct_icon);
            nameText = (TextView)itemView.findViewById(R.id.tv_moreproduct_name);
            rootView = (LinearLayout)itemView.findViewById(R.id.ll_moreproduct_rootview);

        }
    }

    /**
     * context is later cast to Activity, so it must be one.
     */
    public ProductAdapter(ArrayList<String> items, Context context, DatabaseHelper database, String rechargeNumber){
        this.items = items;
        this.context = context;
        this.database = database;
        this.rechargeNumber = rechargeNumber;

    }

    @Override
    public MoreProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_product_item, parent, false);
        return new MoreProductsViewHolder(
                itemLayoutView);
    }

    @Override
    public void onBindViewHolder(MoreProductsViewHolder holder, final int position) {
        final String  productName= items.get(position);
        holder.nameText.setText(productName);
        holder.nameText.setTypeface(null, Typeface.BOLD);
        holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
        // Long names are cut to one line with an ellipsis at the end.
        holder.nameText.setSingleLine (true);

        // Even positions (0, 2, 4…) get the orange background and odd ones the yellow one, so the
        // tiles alternate.
        if(position%2==0){
            holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.orange_btn_bg_effect));
        }else{
            holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.yellow_btn_bg_effect));
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap with the retailer number, the recharge number and the chosen
                // product name before leaving the screen.
                DialogHelper.trackRechargeMainTypeEvent(context, "rechargemaintype_click_homescreen_evdrecharge_4",
                        "more_products_screen", AppUtil.getRetailerNumber(context), rechargeNumber, items.get(position));
                ((Activity)context).finish();
                // Started from the finishing activity's context; the new screen receives the
                // category name under "mainCategory".
                Intent subcate = new Intent(context, SubCategoryActivity.class);
                subcate.putExtra("mainCategory",items.get(position));
                subcate.putExtra("rechargeNumber",rechargeNumber);
                context.startActivity(subcate);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
