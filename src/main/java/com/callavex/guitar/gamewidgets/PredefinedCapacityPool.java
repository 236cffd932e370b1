/*
 * A libGDX ReflectionPool that builds its initial instances up front instead of on first use.
 */
package com.callavex.guitar.gamewidgets;

import com.badlogic.gdx.utils.ReflectionPool;

import java.util.ArrayList;

public class PredefinedCapacityPool<T> extends ReflectionPool<T> {

    private ArrayList<T> preallocated = new ArrayList<T>();

    public PredefinedCapacityPool(Class<T> type, int aInitialCapacity,
                                  int aMax) {
        super(type, aInitialCapacity, aMax);

        // All instances are obtained before any is freed; freeing each one right away would hand
        // the same object back on the next obtain. If aMax is below the count, free keeps only
        // aMax instances.
        for (int n = 0; n < aInitialCapacity; ++n) {
            preallocated.add(obtain());
        }
        for (int n = 0; n < aInitialCapacity; ++n) {
            free(preallocated.get(n));
        }
        preallocated.clear();
    }

    public PredefinedCapacityPool(Class<T> type) {
        this(type, 16, Integer.MAX_VALUE);
    }

    public PredefinedCapacityPool(Class<T> type, int aInitialCapacity) {
        this(type, aInitialCapacity, Integer.MAX_VALUE);
    }

}
