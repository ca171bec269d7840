// Stand-in for android.support.v7.app.AlertDialog (v7 is not served): its Builder is the
// framework's AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            // create() gives the framework AlertDialog, not this class.
            super(context);
        }
    }
}
