// Stand-in for the platform's enum: how severe a logged error is.
package net.sysaza.utilities.exceptions;

public enum ErrorLogSeverity {
   INFO
}
