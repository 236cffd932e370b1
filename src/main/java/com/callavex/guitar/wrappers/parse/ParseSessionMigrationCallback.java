/*
 * Result hooks for ParseStarter.initParse; failed may receive a null exception.
 */
package com.callavex.guitar.wrappers.parse;

public abstract class ParseSessionMigrationCallback {

    public abstract void ok();
    public abstract void failed(Exception e);
}
