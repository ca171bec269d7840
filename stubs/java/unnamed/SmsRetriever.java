// Stands in for Play services' SMS retriever client (SmsRetriever.getClient(...).startSmsRetriever()):
// starting always succeeds; a retrieved SMS then arrives as the SMS_RETRIEVED broadcast.
package unnamed;

import android.content.Context;

public class SmsRetriever {

    public static SmsRetriever getClient(Context context) {
        return new SmsRetriever();
    }

    public Task startSmsRetriever() {
        return new Task();
    }
}
