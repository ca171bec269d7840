/*
 * Lists the sub-categories that ProductCatalogue holds for the main category in the "mainCategory"
 * extra, titling the screen with that name. It passes the category and the recharge number on to
 * MoreProductAdapter for the next step.
 */
package com.solvano.retailer.tataretailerapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.MoreProductAdapter;

/**
 * Lists the sub-categories of one main category of the catalogue; a tap opens its plans.
 */
public class SubCategoryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the more-products layout, with only its title and list contents changed.
        setContentView(R.layout.activity_more_products);
        String mainCategory = getIntent().getStringExtra("mainCategory");
        ((TextView) findViewById(R.id.producttitle)).setText(mainCategory);
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        ArrayList<String> subCategories = new ArrayList<>();
        // Matches on mainCategory only, and the single requested column makes row[0] the
        // sub-category name.
        for (String[] row : dbHelper.queryWhere("ProductCatalogue", new String[]{"subCategory"}, "mainCategory", mainCategory)) {
            subCategories.add(row[0]);
        }
        ((RecyclerView) findViewById(R.id.productlist)).setAdapter(new MoreProductAdapter(subCategories, this, dbHelper,
                mainCategory, getIntent().getStringExtra("rechargeNumber")));
    }
}
