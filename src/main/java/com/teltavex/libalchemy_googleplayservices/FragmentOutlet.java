package com.teltavex.libalchemy_googleplayservices;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation allows a field to be tagged. The given value for this
 * annotation is a container id that has a Fragment in it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface FragmentOutlet {
    // The id of the container holding the fragment. RUNTIME retention lets getAnnotation see this
    // at run time.
    int value();
}
