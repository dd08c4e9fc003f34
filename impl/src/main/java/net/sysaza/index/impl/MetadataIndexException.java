/*
 * Defines the unchecked exception that index code throws, with its own error codes. It can also
 * wrap a checked NwException and keep its code and arguments, which is how query failures are
 * passed on without declaring checked exceptions.
 */
package net.sysaza.index.impl;

import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.NwException;
import net.sysaza.utilities.exceptions.NwRuntimeException;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Used by index code to convey exceptional situations.
 */
public final class MetadataIndexException extends NwRuntimeException {

	/**
	 * Every ErrorCode reports this same INFO severity, whichever constant is raised.
	 */
	static final ErrorLogSeverity ERROR_LOG_SEVERITY = ErrorLogSeverity.INFO;

	/**
	 * Error codes used by index classes.
	 */
	public enum ErrorCode implements ErrorCodeBase {

		OBJECT_NOT_FOUND("INDEX-00000"),
		FAILED_TO_ANALYZE("INDEX-00001"),
		MISSING_LOOKUP_FIELD("INDEX-00002"),
		;

		private final String value;

		ErrorCode(@NonNull String value) {
			this.value = value;
		}

		@Override
		public @NonNull String getResourceBundleKey() {
			return value;
		}

		@Override
		public @Nullable ErrorLogSeverity getErrorLogSeverity() {
			return ERROR_LOG_SEVERITY;
		}

		@Override
		public @NonNull String getErrorType() {
			// The declaring class of ErrorCode is MetadataIndexException, so this always yields
			// "metadataindexexception".
			return ErrorCode.class.getDeclaringClass().getSimpleName().toLowerCase();
		}

	}

	/**
	 * Reuses the wrapped exception's error code and original arguments, so the rethrown error
	 * carries the same message key as the cause.
	 */
	public MetadataIndexException(@NonNull NwException ex) {
		super(ex, ex.getErrorCode(), ex.getOriginalArgs());
	}

	public MetadataIndexException(@NonNull ErrorCodeBase errorCode, @Nullable String... args) {
		super(errorCode, args);
	}

}
