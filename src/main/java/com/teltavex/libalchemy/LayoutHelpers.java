/*
 * Fills annotated fields of an object with views found in a layout by resource ID, using
 * reflection. For each field marked with LayoutOutlet, the view with the given ID is looked up
 * under the root view and written into the field. When no view is found, the field is left
 * unchanged and an error with a stack trace is logged.
 */
package com.teltavex.libalchemy;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

public class LayoutHelpers {
    private static final String ModuleName = "com.teltavex.libalchemy.LayoutHelpers";

    public static void attachOutletsForActivity(Activity activity) {
        // For an activity, android.R.id.content is the root that holds the activity's own layout.
        LayoutHelpers.attachOutletsToViewForObject(activity.findViewById(android.R.id.content), activity);
    }

    public static void attachOutletsToViewForObject(View view, Object object) {
        // getDeclaredFields returns only fields declared by the object's own class, so annotated
        // fields in superclasses are not filled.
        for (Field curField : object.getClass().getDeclaredFields()) {
            LayoutOutlet curOutlet = curField.getAnnotation(LayoutOutlet.class);

            if (curOutlet != null) {
                int id = curOutlet.value();
                View layoutView = view.findViewById(id);

                if (layoutView == null) {
                    // The log shows both the numeric ID and its resource entry name.
                    Log.e(ModuleName, "Unable to find outlet with ID in layout: " + id + " (" + view.getResources().getResourceEntryName(id) + ")");
                    Log.e(ModuleName, Log.getStackTraceString(new Exception()));
                } else {
                    // Private fields are opened for the write, and their accessible flag is put
                    // back afterward.
                    boolean origValue = curField.isAccessible();
                    curField.setAccessible(true);

                    try {
                        curField.set(object, layoutView);
                    } catch (IllegalAccessException e) {
                        Log.e(ModuleName, "Unable to assign field for LayoutOutlet: " + object.getClass().toString());
                        Log.e(ModuleName, Log.getStackTraceString(e));
                    } catch (IllegalArgumentException e) {
                        Log.e(ModuleName, "Unable to assign field for LayoutOutlet: " + object.getClass().toString() + " : " + layoutView);
                        Log.e(ModuleName, Log.getStackTraceString(e));
                    }

                    curField.setAccessible(origValue);
                }
            }
        }
    }
}
