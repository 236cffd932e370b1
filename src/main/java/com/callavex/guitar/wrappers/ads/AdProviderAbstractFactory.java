package com.callavex.guitar.wrappers.ads;

public abstract class AdProviderAbstractFactory {

  /**
   * Relies on AdType declaration order, so reordering the enum changes which type gets AdColony.
   * Callers must handle null.
   */
  protected static AdProvider getConcreteOrNullAdProvider(final AdProviderFactory.AdType type) {

    // Only the first ad type is backed by a provider (AdColony).
    if (type.ordinal() != 0) {
      return null;
    }
    return AdColonyWrapper.getInstance();
  }
}
