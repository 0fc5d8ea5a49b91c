package com.dorravex.OAConnect.Manager.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests permissions through the system dialog and answers each request once, through its
 * callback. The activity must hand the system's answer to PermissionHelper.onRequestPermissionsResult.
 */
class PermissionManager {

    private static final int REQUEST_CODE = 1001;
    private static PermissionManager instance;

    /** Requests still waiting for the system's answer, with the state of each of their permissions. */
    private final List<Pending> pendings = new ArrayList<Pending>();

    static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Answers at once when every permission is already granted; otherwise asks the system for the
     * missing ones and answers when its result arrives.
     */
    synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        Pending pending = new Pending(callback);
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                pending.states.put(permission, Permissions.GRANTED);
            } else {
                pending.states.put(permission, Permissions.NOT_FOUND);
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendings.add(pending);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Records the system's answer. A request is answered once none of its permissions is left
     * unanswered: granted when all are, else denied with the first permission refused. An empty
     * answer (the dialog was interrupted) denies every waiting request.
     */
    synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        boolean interrupted = permissions == null || permissions.length == 0;
        for (Iterator<Pending> it = pendings.iterator(); it.hasNext(); ) {
            Pending pending = it.next();
            if (!interrupted) {
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (pending.states.containsKey(permissions[i])) {
                        pending.states.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                                ? Permissions.GRANTED : Permissions.DENIED);
                    }
                }
            }
            String denied = null;
            boolean answered = true;
            for (Map.Entry<String, Permissions> entry : pending.states.entrySet()) {
                if (entry.getValue() == Permissions.NOT_FOUND && !interrupted) {
                    answered = false;
                } else if (entry.getValue() != Permissions.GRANTED && denied == null) {
                    denied = entry.getKey();
                }
            }
            if (answered) {
                it.remove();
                if (denied == null) {
                    pending.callback.onGranted();
                } else {
                    pending.callback.onDenied(denied);
                }
            }
        }
    }

    private static class Pending {
        final PermissionCallback callback;
        final Map<String, Permissions> states = new LinkedHashMap<String, Permissions>();

        Pending(PermissionCallback callback) {
            this.callback = callback;
        }
    }
}
