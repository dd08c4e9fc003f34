// Stand-in for the platform's unchecked exception: an error code and its arguments.
package net.sysaza.utilities.exceptions;

import java.util.Arrays;

public class NwRuntimeException extends RuntimeException {

   private final ErrorCodeBase errorCode;

   public NwRuntimeException(Throwable cause, ErrorCodeBase errorCode, String... args) {
      super(errorCode.getResourceBundleKey() + " " + Arrays.toString(args), cause);
      this.errorCode = errorCode;
   }

   public NwRuntimeException(ErrorCodeBase errorCode, String... args) {
      this(null, errorCode, args);
   }

   public ErrorCodeBase getErrorCode() {
      return errorCode;
   }
}
