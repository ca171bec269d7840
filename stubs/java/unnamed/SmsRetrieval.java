// Stands in for Play services' SMS retriever client (SmsRetriever.getClient(...).startSmsRetriever()):
// starting always succeeds; a retrieved SMS then arrives as the SMS_RETRIEVED broadcast.
package unnamed;

import android.content.Context;

public class SmsRetrieval {

    public static SmsRetrieval getClient(Context context) {
        return new SmsRetrieval();
    }

    public PendingTask startRetriever() {
        return new PendingTask();
    }
}
