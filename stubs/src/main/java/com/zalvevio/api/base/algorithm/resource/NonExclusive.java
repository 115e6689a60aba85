// Stand-in for the workbench's NonExclusive: marks an algorithm that may run beside others on the same data.
package com.zalvevio.api.base.algorithm.resource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NonExclusive {
}
