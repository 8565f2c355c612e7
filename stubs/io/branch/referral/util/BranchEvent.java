package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import io.branch.referral.Branch;

/** Stand-in for Branch: a named event, logged under the tag "Branch" as "logEvent name". */
public class BranchEvent {
    private final String eventName;

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public boolean logEvent(Context context) {
        Log.i(Branch.TAG, "logEvent " + eventName);
        return true;
    }
}
