package com.callavex.guitar.wrappers.ads;

/**
 * Gives the ad providers by type, wrapped in the rules and reports that apply to them.
 */
public class AdProviderFactory extends AdProviderAbstractFactory {

    /**
     * The first type is AdColony; the name is reported as the pre-roll vendor.
     */
    public enum AdType {
        ADCOLONY
    }

    /**
     * A pre-roll shows only when its conditions allow, and a shown one is reported; null when the
     * type has no provider.
     */
    public static AdProvider getPreRollProvider(AdType type) {
        AdProvider provider = getConcreteOrNullAdProvider(type);
        if (provider == null) {
            return null;
        }
        return new AnalyticsDecorator(new ConditionsDecorator(provider), type);
    }
}
