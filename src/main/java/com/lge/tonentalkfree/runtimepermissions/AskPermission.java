package com.lge.tonentalkfree.runtimepermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps the permissions() list available to PermissionAspect.checkPermission
 * when the annotated method runs.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AskPermission {

    /**
     * The Permissions to request access.
     *
     * @return The Permissions
     */
    String[] permissions();


}
