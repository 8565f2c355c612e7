package io.branch.referral;

import android.content.Context;
import android.util.Log;

/** Stand-in for Branch's attribution SDK: what it is given is logged under the tag "Branch". */
public class Branch {
    public static final String TAG = "Branch";
    private static Branch instance;

    public static void enableLogging() {
        Log.i(TAG, "enableLogging");
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public void setIdentity(String userId) {
        Log.i(TAG, "setIdentity " + userId);
    }
}
