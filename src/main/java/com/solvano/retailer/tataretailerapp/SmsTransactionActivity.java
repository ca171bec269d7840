/*
 * Loads the four display columns of every SmsTnx row into CustomerDetails objects and shows them
 * in a RecyclerView.
 */
package com.solvano.retailer.tataretailerapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.solvano.retailer.R;

import java.util.ArrayList;

import unnamed.CustomerDetails;
import unnamed.DatabaseHelper;
import unnamed.SmsTransactionAdapter;

/**
 * Lists the SMS the app has sent (the SmsTnx rows): message, status, sent and updated dates.
 */
public class SmsTransactionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_transaction);
        ArrayList<CustomerDetails> rows = new ArrayList<CustomerDetails>();
        // The column order here must match the constructor's argument order below, so row[0]
        // through row[3] land on message, status, sent date and updated date.
        for (String[] row : DatabaseHelper.getInstance(this).queryColumns("SmsTnx",
                new String[]{"message", "status", "Sent_Date", "Updated_Date"})) {
            rows.add(new CustomerDetails(row[0], row[1], row[2], row[3]));
        }
        RecyclerView smsList = (RecyclerView) findViewById(R.id.smstransactionrv);
        smsList.setAdapter(new SmsTransactionAdapter(this, rows));
    }
}
