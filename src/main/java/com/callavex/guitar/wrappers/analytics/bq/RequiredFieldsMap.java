/*
 * Maps each report properties class to the reflected fields that must be filled before a report of
 * that type is accepted. The four field arrays are loaded from ReportUtils once, when the map is
 * built. Lookups go by exact class, so get returns null for any class not among these four.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import com.callavex.guitar.wrappers.analytics.bq.dto.BasePropertiesObject;
import com.callavex.guitar.wrappers.analytics.bq.dto.IapCompletePropertiesObject;
import com.callavex.guitar.wrappers.analytics.bq.dto.SongEndPropertiesObject;
import com.callavex.guitar.wrappers.analytics.bq.dto.SongErrorPropertiesObject;

import java.lang.reflect.Field;
import java.util.HashMap;

final class RequiredFieldsMap extends HashMap<Class, Field[]> {
        RequiredFieldsMap() {
            this.put(BasePropertiesObject.class, ReportUtils.getBaseRequiredFields());
            this.put(IapCompletePropertiesObject.class, ReportUtils.getIapCompleteRequiredFields());
            this.put(SongErrorPropertiesObject.class, ReportUtils.getSongErrorRequiredFields());
            this.put(SongEndPropertiesObject.class, ReportUtils.getSongEndRequiredFields());
        }
    }
