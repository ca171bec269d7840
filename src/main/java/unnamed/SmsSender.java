package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * Sends a text for an SmsTnx row. The sent and delivered results reach SmsSentReceiver and
 * SmsDeliveryReceiver with the row id as the long extra "id", so they can update that row.
 */
public class SmsSender {

    /**
     * Each call sends one text. Its sent and delivered results arrive later, as separate
     * broadcasts.
     */
    public static void send(Context context, long rowId, String shortcode, String message) {
        // The row id is the request code, so each row's pending intents stay apart.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, (int) rowId,
                new Intent(context, SmsSentReceiver.class).putExtra("id", rowId),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // This uses the same request code as the sent intent but targets another receiver class,
        // so the two pending intents stay distinct.
        PendingIntent deliveredIntent = PendingIntent.getBroadcast(context, (int) rowId,
                new Intent(context, SmsDeliveryReceiver.class).putExtra("id", rowId),
                PendingIntent.FLAG_UPDATE_CURRENT);
        SmsManager.getDefault().sendTextMessage(shortcode, null, message, sentIntent, deliveredIntent);
    }
}
