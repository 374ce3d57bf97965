// Stand-in for x3platform's data-source annotation (x3platform is not served). This program has one
// datasource, so every name resolves to it and the annotation only marks the method.
package com.x3platform.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface DataSourceName {
    String value();
}
