/*
 * A Thread subclass whose run method does nothing, so it ends immediately.
 */
package com.callavex.guitar.wrappers;

final class EmptyThread extends Thread {
    public void run() {
    }
}
