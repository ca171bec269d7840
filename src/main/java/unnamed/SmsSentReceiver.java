/*
 * Handles SMS sent results: it maps the broadcast result code to a status, writes it into the
 * SmsTnx row named by the intent's id extra, and shows a toast for the outcome. Success stores
 * SENT, each of the four listed radio errors stores FAILED, and any other code changes nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

public class SmsSentReceiver extends BroadcastReceiver {
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;


        // Default -1 means there is no row to update; the toasts still appear.
        long id = intent.getLongExtra("id", -1);
        Log.d("id = ", "id = " + id);
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                updateSmsStatus(id,"SENT");
                Toast.makeText(context, "SMS sent successfully", Toast.LENGTH_SHORT).show();

                // An extra toast appears only when the type extra equals New Activation; other
                // type values add nothing.
                if (intent.hasExtra("type")) {
                    String type = intent.getStringExtra("type");

                    switch (type) {

                        case "New Activation":
                            Toast.makeText(context,"Activation request sent",Toast.LENGTH_SHORT).show();
                            break;

                    }
                }
                break;

            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                updateSmsStatus(id,"FAILED");

                Toast.makeText(context, "Generic failure cause", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                updateSmsStatus(id,"FAILED");

                Toast.makeText(context, "Service is currently unavailable", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                updateSmsStatus(id,"FAILED");

                Toast.makeText(context, "No pdu provided", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                updateSmsStatus(id,"FAILED");

                Toast.makeText(context, "Radio was explicitly turned off", Toast.LENGTH_SHORT).show();
                break;



        }
    }



    /**
     * Reads the context field set in onReceive, so it works only once onReceive has run; the row
     * is matched by its id passed as text.
     */
    public void updateSmsStatus(long id,String sms_status){
        if (id == -1){
            return ;
        }

        boolean updated_row = DatabaseHelper.getInstance(context).updateRow("SmsTnx",
                new String[]{"status", "Updated_Date"}, new String[]{sms_status, AppUtil.getCurrentDateTime()}, "id", id+"");

        Log.d("updated" , "updated = " + updated_row);
    }
}
