// Stands in for the push service's InstanceID: hands out one registration token per run of the app.
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {
    private static final InstanceID instance = new InstanceID();
    private final String token = "iid-" + UUID.randomUUID();

    public static InstanceID getInstance(Context context) {
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) {
        return token;
    }
}
