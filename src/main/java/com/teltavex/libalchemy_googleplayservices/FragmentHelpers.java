package com.teltavex.libalchemy_googleplayservices;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Boilerplate methods to help with fragments.
 */
public class FragmentHelpers {

    /**
     * The log module name for logging calls
     */
    private static final String ModuleName = FragmentHelpers.class.getName();

    /**
     * Attaches all of the fragments marked with {@link FragmentOutlet}
     * annotations for the given activity.
     *
     * @param activity The activity whose fragments are attached
     */
    public static void attachFragmentsForActivity(Activity activity) {
        // utilize annotation driven programming.
        Field[] allFields = activity.getClass().getDeclaredFields();
        // getDeclaredFields returns only the fields declared on the activity's own class.
        // Annotated fields in superclasses are not assigned.
        for (Field field : allFields) {
            FragmentOutlet annotation = field.getAnnotation(FragmentOutlet.class);
            if (annotation != null) {
                int fragmentContainerId = annotation.value();

                // set the field as accessible, but don't forget to disable it!
                field.setAccessible(true);

                // attempt to assign the field the given fragment container id
                try {
                    // Activities from the androidx library use their support fragment manager. Any
                    // other activity uses the framework manager, reached by reflection.
                    if (activity instanceof FragmentActivity) {
                        androidx.fragment.app.FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                        // findFragmentById yields null when the container holds no fragment, so
                        // the field is set to null.
                        field.set(activity, fragmentManager.findFragmentById(fragmentContainerId));
                    } else {
                        // Look up the framework fragment manager reflectively
                        Method getFragmentManager = Activity.class.getMethod("getFragmentManager");
                        FragmentManager managerObject = (FragmentManager) getFragmentManager.invoke(activity);

                        // Looked up on the manager's runtime class, taking a primitive int id.
                        Method findFragmentById = managerObject.getClass().getMethod("findFragmentById", Integer.TYPE);
                        Fragment fragment = (Fragment) findFragmentById.invoke(managerObject, fragmentContainerId);
                        // The field's type must accept a framework Fragment. Otherwise field.set
                        // throws IllegalArgumentException, handled below.
                        field.set(activity, fragment);
                    }
                } catch (IllegalAccessException accessException) {
                    String messageFormat = "Unable to assign field for FragmentOutlet: ";
                    Log.e(ModuleName, messageFormat + activity.getClass().toString());
                    Log.e(ModuleName, Log.getStackTraceString(accessException));
                } catch (IllegalArgumentException argumentException) {
                    String messageFormat = "Unable to assign field for FragmentOutlet (invalid argument): ";
                    Log.e(ModuleName, messageFormat + activity.getClass().toString());
                    Log.e(ModuleName, Log.getStackTraceString(argumentException));
                } catch (Exception e) {
                    // Reflection failures land here, such as a missing method, an invocation error
                    // or a failed cast.
                    Log.e(ModuleName, "Unable to get the fragment manager");
                    Log.e(ModuleName, Log.getStackTraceString(e));
                }

                // Reached whether or not assignment succeeded, since every exception above is
                // caught.
                field.setAccessible(false);
            }
        }
    }
}
