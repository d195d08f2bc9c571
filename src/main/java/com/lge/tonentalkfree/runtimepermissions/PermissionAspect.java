package com.lge.tonentalkfree.runtimepermissions;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import timber.log.Timber;

public class PermissionAspect {

    public static PermissionAspect instance = null;
    private static Throwable initError;

    public static PermissionAspect getInstance() {
        PermissionAspect current = instance;
        if (null == current) {
            // A failure in the static initializer is kept in initError and reported here as the
            // cause.
            throw new NoAspectBoundException("com.lge.tonentalkfree.runtimepermissions.PermissionAspect", initError);
        }

        return current;
    }

    /**
     * @param permissionGuard permissionGuard
     * @return whether the guard is waiting for a permission result
     */
    public static boolean isGranted(PermissionGuard permissionGuard) {
        return permissionGuard.isRequesting();
    }

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new PermissionAspect();
    }

    // Does nothing while a request waits for its result; otherwise requests the annotated
    // permissions and proceeds with the join point when they are granted.
    public void checkPermission(final ProceedingJoinPoint joinPoint, AskPermission anno) throws Throwable {
        // The value from joinPoint.getThis() must implement PermissionGuardAware, or this cast throws
        // ClassCastException.
        PermissionGuard permissionGuard = ((PermissionGuardAware) joinPoint.getThis()).getPermissionGuard();
        // While a system request waits for onPermissionResult, every call returns here without
        // running the method.
        if (isGranted(permissionGuard)) {
            return;
        }
        permissionGuard.request(new Runnable() {
            @Override
            public void run() {
                try {
                    joinPoint.proceed();
                } catch (Throwable e) {
                    // Exceptions from the intercepted method are logged and rethrown.
                    Timber.d(e.getMessage());
                    if (e instanceof RuntimeException) {
                        throw (RuntimeException) e;
                    }
                    if (e instanceof Error) {
                        throw (Error) e;
                    }
                    throw new RuntimeException(e);
                }
            }
        }, anno.permissions());
    }
}
