/*
 * Checks each permission first and reports success at once when none is missing. Otherwise it
 * registers a one-off RequestMultiplePermissions launcher under a unique key, launches it for the
 * missing ones only, and in the callback unregisters it and tells the listener whether every
 * requested permission was granted. The activity's own registry delivers the result, so no result
 * callback is needed in the activity.
 */
package com.fenrolin.wifi.utils;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks for runtime permissions and reports the answer to a listener. The answer comes back
 * through the activity's ActivityResultRegistry, so the activity needs no
 * onRequestPermissionsResult.
 */
public class PermissionUtil {
    /**
     * Shared by all calls, so two requests in flight never use the same registry key.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    /**
     * 申请权限：都已授予时直接onSucceed；有被拒绝的则onFailed(是否勾选了不再询问)
     */
    public static void requestEach(final ComponentActivity activity, final OnPermissionListener listener, String... permissions) {
        // Only permissions not yet granted go into the request, and only they are checked in the
        // answer.
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // With nothing missing, onSucceed runs at once, before requestEach returns, and no dialog
        // is shown.
        if (denied.isEmpty()) {
            listener.onSucceed();
            return;
        }
        // The callback needs the launcher that register returns, which does not exist yet when the
        // callback is built; the AtomicReference lets the callback read it later.
        final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        // A fresh key for each request; the registration is dropped once the answer arrives.
        launcher.set(activity.getActivityResultRegistry().register("permission_" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // This register overload takes no LifecycleOwner, so it may be called at
                        // any time but stays registered until unregister is called.
                        launcher.get().unregister();
                        for (String permission : denied) {
                            // A missing entry counts as a refusal, the same as false.
                            if (!Boolean.TRUE.equals(result.get(permission))) {
                                // After a refusal, a false rationale flag is taken as "don't ask
                                // again". Only the first refused permission is reported, and
                                // onSucceed is then skipped.
                                listener.onFailed(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
                                return;
                            }
                        }
                        listener.onSucceed();
                    }
                }));
        launcher.get().launch(denied.toArray(new String[0]));
    }

    public interface OnPermissionListener {
        void onSucceed();

        void onFailed(boolean neverAskAgain);
    }
}
