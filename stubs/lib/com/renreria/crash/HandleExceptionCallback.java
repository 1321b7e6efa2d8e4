// Stand-in for the crash reporter's com.renreria.crash.HandleExceptionCallback (library not
// served here).
package com.renreria.crash;

/**
 * Told about each uncaught exception before the previous handler runs.
 */
public interface HandleExceptionCallback {

    void onHandleException(Throwable throwable);
}
