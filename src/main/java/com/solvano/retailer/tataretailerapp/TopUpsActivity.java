/*
 * Builds the plan list for one main and sub-category of ProductCatalogue. Each matching row's
 * product_data JSON is parsed into a TopUpPlan with its code, amount and description. The adapter
 * gets both category names and the recharge number for handing the chosen plan on.
 */
package com.solvano.retailer.tataretailerapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvano.retailer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.TopUpDetailsAdapter;
import unnamed.TopUpPlan;

/**
 * Lists the plans of one sub-category of the catalogue; a tap hands the plan to the recharge
 * screen.
 */
public class TopUpsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_products);
        String mainCategory = getIntent().getStringExtra("mainCategory");
        String subCategory = getIntent().getStringExtra("subCategory");
        ((TextView) findViewById(R.id.producttitle)).setText(subCategory);
        List<TopUpPlan> plans = new ArrayList<>();
        // The query filters on subCategory alone. The same sub-category name under another main
        // category is dropped by the check below.
        for (String[] row : DatabaseHelper.getInstance(this).queryWhere("ProductCatalogue",
                new String[]{"mainCategory", "product_data"}, "subCategory", subCategory)) {
            // Compares the row's category to the extra. A null extra matches no row, which leaves
            // the list empty.
            if (row[0].equals(mainCategory)) {
                try {
                    // A row whose product_data is not JSON, or lacks productCode, amount or
                    // description, throws and is skipped. Other rows are still added, so two good
                    // rows and one bad row show two plans.
                    JSONObject product = new JSONObject(row[1]);
                    plans.add(new TopUpPlan(mainCategory, product.getString("productCode"),
                            product.getString("amount"), product.getString("description")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ((RecyclerView) findViewById(R.id.productlist)).setAdapter(new TopUpDetailsAdapter(this, plans, mainCategory,
                subCategory, getIntent().getStringExtra("rechargeNumber")));
    }
}
