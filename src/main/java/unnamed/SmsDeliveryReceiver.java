/*
 * Handles SMS delivery reports: it takes the message row id from the intent, shows a toast and
 * writes DELIVERED or DELIVERY FAILED, with the current time, into that SmsTnx row.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class SmsDeliveryReceiver extends BroadcastReceiver {
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // -1 marks a broadcast without an id; updateSmsStatus then skips the database write, but
        // the toast still shows.
        long id = intent.getLongExtra("id", -1);
        Log.d("id = ", "id =  delivered" + id);
        // Result codes other than OK and CANCELED produce no toast and no update.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
                updateSmsStatus(id,"DELIVERED");
                break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
                updateSmsStatus(id,"DELIVERY FAILED");
                break;
        }
    }

    public void updateSmsStatus(long id,String sms_status){
        if (id == -1){
            return ;
        }

        boolean updated_row = DatabaseHelper.getInstance(context).updateRow("SmsTnx",
                new String[]{"status", "Updated_Date"}, new String[]{sms_status, AppUtil.getCurrentDateTime()}, "id", id+"");

        Log.d("updated" , "updated = " + updated_row);
    }
}
