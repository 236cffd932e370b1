/*
 * Describes one share target: its icon, title, package name, TYPE, and an optional Action to run.
 * Items are built either with the four-argument constructor or, as ShareAction does, with the
 * empty one plus setters. The title and icon setters are package-private, so only this package can
 * change them.
 */
package com.callavex.guitar.wrappers;

import android.graphics.drawable.Drawable;

public class ShareItem {
	
  public enum TYPE {
	FACEBOOK, TWITTER, WHATSAPP, MAIL, SMS, OTHER;
	}

  private Action action;
  private Drawable appIcon;
  private String appTitle;
  private String packageName;
  private TYPE type;

  public Action getAction() {
    return action;
  }

  public  ShareItem() {
	  
  }
  
  public Drawable getAppIcon() {
    return appIcon;
  }

  void setAppIcon(Drawable appIcon) {
	this.appIcon = appIcon;
}

public String getAppTitle() {
    return appTitle;
  }

  public String getPackageName() {
    return packageName;
  }
  
  public TYPE getType() {
	return type;
}

  public void setAction(Action action) {
    this.action = action;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setType(TYPE type) {
	this.type = type;
}
  
  public ShareItem(Drawable appIcon, String appTitle, String packageName, TYPE type) {
    this.appIcon = appIcon;
    this.appTitle = appTitle;
    this.packageName = packageName;
    this.type = type;
  }
  
  void setAppTitle(String appTitle) {
	this.appTitle = appTitle;
}

  public interface Action {
    public void execute();
  }
  
  String getMimeType(){
	  String mimeType;
	  switch (getType()) {
		case MAIL:
			mimeType = "message/rfc822";
			break;
		case TWITTER:
			mimeType = "text/plain";	
			break;
		default:
			mimeType = "*/*";
			break;
		}
	return mimeType;
	  
  }
  
}
