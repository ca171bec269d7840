/*
 * Reads the distinct main categories of the ProductCatalogue table and lists them. The
 * "rechargeNumber" extra passes unchanged to the adapter, which carries it on toward the
 * sub-category and plan screens.
 */
package com.solvano.retailer.tataretailerapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solvano.retailer.R;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.ProductAdapter;

/**
 * Lists the main categories of the downloaded product catalogue; a tap opens its sub-categories.
 */
public class MoreProductsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_products);
        ((TextView) findViewById(R.id.producttitle)).setText(R.string.more_products);
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        ArrayList<String> mainCategories = new ArrayList<>();
        // Each returned row holds the one requested column, so row[0] is the category name.
        for (String[] row : dbHelper.queryDistinct("ProductCatalogue", "mainCategory")) {
            mainCategories.add(row[0]);
        }
        ((RecyclerView) findViewById(R.id.productlist)).setAdapter(
                new ProductAdapter(mainCategories, this, dbHelper, getIntent().getStringExtra("rechargeNumber")));
    }
}
