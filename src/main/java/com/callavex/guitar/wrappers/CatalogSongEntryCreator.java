/*
 * Rebuilds CatalogSongEntry objects from a Parcel and allocates typed arrays of them, acting as
 * the raw Parcelable.Creator for that class.
 */
package com.callavex.guitar.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
final class CatalogSongEntryCreator implements Parcelable.Creator{

   @Override
   public Object createFromParcel(final Parcel source) {
      return new CatalogSongEntry(source);
   }

   @Override
   public Object[] newArray(final int size) {
      return new CatalogSongEntry[size];
   }
}
