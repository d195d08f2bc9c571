package com.lge.tonentalkfree.runtimepermissions;

/**
 * This is an interface class that help work that PermissionAspect get permission guard
 */
public interface PermissionGuardAware {
    /**
     * Must return a non-null guard; checkPermission uses it without a null check.
     */
    PermissionGuard getPermissionGuard();
}
