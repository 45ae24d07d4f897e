// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry here serves: marks a
// one-parameter method that EventBus calls with each event of that type posted under its tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

	/** Events posted without a tag go to this default tag. */
	String tag() default EventBus.DEFAULT_TAG;
}
