/*
 * Holds the string that marks an item as a subscription.
 */
package com.callavex.guitar.wrappers.purchase;

public class ItemType {
    public static String SUBSCRIPTION = "subscription";
}
