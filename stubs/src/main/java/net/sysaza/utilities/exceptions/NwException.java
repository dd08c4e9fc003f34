// Stand-in for the platform's checked exception: an error code and its arguments.
package net.sysaza.utilities.exceptions;

import java.util.Arrays;

public class NwException extends Exception {

   private final ErrorCodeBase errorCode;
   private final String[] originalArgs;

   public NwException(ErrorCodeBase errorCode, String... args) {
      super(errorCode.getResourceBundleKey() + " " + Arrays.toString(args));
      this.errorCode = errorCode;
      this.originalArgs = args;
   }

   public ErrorCodeBase getErrorCode() {
      return errorCode;
   }

   public String[] getOriginalArgs() {
      return originalArgs;
   }
}
