/*
 * Holds the VIP video, playlist and channel lists in a single instance created when the class
 * loads, along with static UI settings for VIP screens. retrieve only logs and starts an
 * EmptyThread; the lists start empty, and getVideos is the only accessor, for the videos list. UI
 * returns fixed values: a feature list from resources, a 2000 dialog interval, a tick colour, and
 * null for purchase configs.
 */
package com.callavex.guitar.wrappers;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.YokeeLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipConfigs {
	private static final String TAG = "VipConfigs";
	private List<String> videos = new ArrayList<String>();
	private List<String> playLists = new ArrayList<String>();
	private List<String> channels = new ArrayList<String>();
	/**
	 * Created at class load, so getInstance never returns null.
	 */
	private static VipConfigs INSTANCE = new VipConfigs();
	private VipConfigs(){

	}
	
	public static VipConfigs getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Returns right after starting the thread; both log lines are written on the calling thread.
	 */
	public static void retrieve() {
		YokeeLog.debug(TAG, ">> retrieve");
		
		new EmptyThread().start();
		YokeeLog.debug(TAG, "<< retrieve");
	}	


	public List<String> getVideos() {
		return videos;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VipConfigs [videos=").append(videos)
				.append(", playLists=").append(playLists)
				.append(", channels=").append(channels).append("]");
		return builder.toString();
	}


    public static class UI {
        public static String[] getListOfFeatures(){
            return YokeeApplication.getInstance().getResources().getStringArray(R.array.vip_features);
        }

        public static  List<String> getPurchasesDescription() {
            return new VipDialogOptions();
        }

        public static long getDialogInterval(){
            return 2000;
        }

        /**
         * Returns null for any argument, so callers must cope with a missing config.
         */
        public static PurchaseConfigs getPurchaseConfigs(String familar) {
            return null;
        }

        public static int getTickColor() {
            return 0xFF00C7F2;
        }

        public static class PurchaseConfigs {
            private int buttonColor;
            private int priceColor;
            private int textColor;
            public String getRibbonText() {
                return ribbonText;
            }
            private String ribbonText;

            // jObject should contain all configs for items to be drawn in dialog
            public PurchaseConfigs(JSONObject jObject) {
                // Each colour is parsed as hex after any "#" is removed. The value is parsed as a
                // long and then cast to int, so an eight-digit value such as the FF00C7F2 default
                // keeps its bits without overflow. Missing keys use the given defaults. Any
                // exception, including a null jObject or bad hex, is swallowed, leaving fields
                // parsed so far set and the rest at zero or null.
                try {
                    buttonColor = (int) Long.parseLong(jObject.optString("cellBgColor", "FF00C7F2").replace("#", ""), 16);
                    priceColor = (int) Long.parseLong(jObject.optString("cellPriceColor", "ffffffff").replace("#", ""), 16);
                    textColor = (int) Long.parseLong(jObject.optString("cellTextColor", "FF00C7F2").replace("#", ""), 16);
                    ribbonText = jObject.optString("ribbonText", "");
                } catch (Throwable e) {
                }
            }

            public int getButtonColor() {
                return buttonColor;
            }

            public int getPriceColor() {
                return priceColor;
            }

            public int getTextColor() {
                return textColor;
            }
        }
    }

	/**
	 * Callback shape for delivering a VipConfigs result or the error that prevented it.
	 */
	public interface VipConfigsCallback {
		public void done(VipConfigs vipConfigs, Throwable error);
	}

}
