/*
 * Install offer as built by IapManager: the shared IapOfferItem plus the coin amount, target
 * package and reward text. isCompleted asks DataUtils whether that package is installed, which is
 * separate from the completion flag ExternalDataReceiver stores in settings.
 */
package com.callavex.guitar.iap;

import com.callavex.guitar.utils.DataUtils;

public class InstallIOfferItem {

    private IapOfferItem offerItem;
    private int coins;
    private String packageName;
    private String rewardMessage;

    InstallIOfferItem(IapOfferItem item, int coins, final String packageName, String rewardMessage) {
        this.offerItem = item;
        this.coins = coins;
        this.packageName = packageName;
        this.rewardMessage = rewardMessage;
    }

    public int getCoins() {
        return coins;
    }

    public IapOfferItem getIapOfferItem() {
        return offerItem;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRewardMessage() {
        return rewardMessage;
    }

    public boolean isCompleted() {
        return DataUtils.isPackageInstalled(packageName);
    }
}
