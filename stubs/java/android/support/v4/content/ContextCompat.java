// Stand-in for android.support.v4.content.ContextCompat (support-v4 19.1.0 lacks the permission
// helpers): hands on to the framework's Context call.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the support class.
        return context.checkSelfPermission(permission);
    }
}
