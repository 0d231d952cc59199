// Stand-in for the Grant library's PermissionsResultAction (not served): told once all of its
// permissions are granted, or once for each one that is denied.
package com.anthonycr.grant;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

    /** The permissions still waiting for an answer. */
    final Set<String> mPending = Collections.synchronizedSet(new HashSet<String>());
    boolean mDenied;

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
