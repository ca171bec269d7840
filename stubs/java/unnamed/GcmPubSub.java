// Stands in for the push service's topic subscription (GcmPubSub): a subscription is accepted and
// nothing else; a topic message reaches the app as a call of its listener's onMessageReceived.
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class GcmPubSub {

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String token, String topic, Bundle extras) {
    }
}
