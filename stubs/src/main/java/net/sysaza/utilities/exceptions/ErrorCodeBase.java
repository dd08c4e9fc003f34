// Stand-in for the platform's interface: an error code with its resource key, severity and type.
package net.sysaza.utilities.exceptions;

public interface ErrorCodeBase {

   String getResourceBundleKey();

   ErrorLogSeverity getErrorLogSeverity();

   String getErrorType();
}
