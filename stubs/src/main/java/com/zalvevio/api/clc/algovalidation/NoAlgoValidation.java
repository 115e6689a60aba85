// Stand-in for the workbench's NoAlgoValidation: marks an algorithm whose runs are not checked against a validated version.
package com.zalvevio.api.clc.algovalidation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NoAlgoValidation {
}
