package com.callavex.guitar.utils.tasks;

/**
 * A callback that receives the result of an action.
 */

public interface OnCompleteListener {
    /**
     * result reports success or failure of the action.
     */
    void onCompleted(boolean result);
}
