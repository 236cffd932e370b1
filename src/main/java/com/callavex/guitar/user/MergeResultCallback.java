/*
 * Continues user preparation after a balance merge. On success it refreshes the user from the
 * device, then either runs the pending PrepareUserHandler now, when the user already has an object
 * id, or parks it in YokeeUser.readyCallback for UserSaveEventuallyCallback to run after a save.
 * On failure the result callback gets false with the error wrapped.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.YokeeException;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;

final class MergeResultCallback implements YokeeUser.MergeBalanceCallback {
    final YokeeUser.UserReadyCallback pending;
    final ResultCallback callback;

    MergeResultCallback(YokeeUser.UserReadyCallback pending, ResultCallback callback) {
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public void done(boolean success, Exception e) {
        YokeeLog.info(YokeeUser.TAG, "mergeBalance, success " + success + " " + e);
        if (success) {
            YokeeUser.updateUserFromDevice();
            String id = YokeeUser.getCurrentUser().getObjectId();
            if (id == null || id.isEmpty()) {
                // The user is not saved yet; run the pending callback once it is
                YokeeUser.readyCallback = this.pending;
                return;
            } else {
                ((PrepareUserHandler) this.pending).onPrepared();
                return;
            }
        }
        YokeeLog.warning(YokeeUser.TAG, e != null ? e.getMessage() : "null error message");
        this.callback.done(false, new YokeeException(e));
    }
}
