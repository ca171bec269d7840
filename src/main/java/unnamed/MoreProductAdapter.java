/*
 * Lists the sub-categories of one main category as tappable rows. Each row shows its name in bold
 * on a single line with two alternating backgrounds. A tap logs a tracking event, finishes the
 * hosting activity and opens TopUpsActivity with the sub-category, main category and recharge
 * number as extras. The context passed in must be an Activity, because the tap casts it to one.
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
import com.solvano.retailer.tataretailerapp.TopUpsActivity;

import java.util.ArrayList;

public class MoreProductAdapter extends RecyclerView.Adapter<MoreProductAdapter.MoreProductViewHolder> {

	// data source for the view, products of the main category
	ArrayList<String> items;

	// calling activity, finished and used to start TopUpsActivity
	Context context;

	DatabaseHelper database;

	/**
	 * Both values are only forwarded, to the tracking event and to the TopUpsActivity extras.
	 */
	String mainCategory, rechargeNumber;

	public MoreProductAdapter(ArrayList<String> items, Context context, DatabaseHelper database, String mainCategory, String rechargeNumber) {
		this.items = items;
		this.context = context;
		this.database = database;
		this.mainCategory = mainCategory;
		this.rechargeNumber = rechargeNumber;
	}

	@Override
	public MoreProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(MoreProductViewHolder holder, int position) {
		populateViewHolder(holder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	public MoreProductViewHolder inflateViewHolder(ViewGroup parent, int viewType){
		// Inflates without attaching to the parent, because RecyclerView adds the row itself.
		View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_product_item, parent, false);
		return new MoreProductViewHolder(layout);
	}



	public void populateViewHolder(MoreProductViewHolder holder, final int position) {
		// set product category for current index
		final String subCategory = items.get(position);
		holder.name.setText(subCategory);

		holder.name.setTypeface(null, Typeface.BOLD);
		holder.name.setEllipsize(TextUtils.TruncateAt.END);
		holder.name.setSingleLine(true);

		// Even positions get the orange background and odd ones the yellow, so position 0 is
		// orange and position 1 is yellow.
		if(position % 2 == 0) {
			holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.orange_btn_bg_effect));
		}
		else {
			holder.rootView.setBackground(context.getResources().getDrawable(R.drawable.yellow_btn_bg_effect));
		}

		// on category click, close this screen and launch TopUpsActivity for the selected sub category
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tap reads items.get(position) again, so it uses whatever the list holds at
				// that index when the row is tapped.
				DialogHelper.trackPlanEvent(context, "rechargesubtype_click_homescreen_evdrecharge_5", "evd_recharge_subtype_screen",
						AppUtil.getRetailerNumber(context), rechargeNumber, mainCategory, items.get(position));
				((Activity)context).finish();
				Intent intent = new Intent(context, TopUpsActivity.class);
				intent.putExtra("subCategory", items.get(position));
				intent.putExtra("mainCategory", mainCategory);
				intent.putExtra("rechargeNumber", rechargeNumber);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Finds the row's views once per inflated row, so binding does not search the layout again.
	 */
	public class MoreProductViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name;
		LinearLayout rootView;

		public MoreProductViewHolder(View v) {
			super(v);
			icon = (ImageView) v.findViewById(R.id.iv_moreproduct_icon);
			name = (TextView) v.findViewById(R.id.tv_moreproduct_name);
			rootView = (LinearLayout) v.findViewById(R.id.ll_moreproduct_rootview);
		}
	}
}
