// Stand-in for the platform's interface: a task for the platform's async queue.
package net.sysaza.asynctasks.framework;

public interface AsyncTask {

   String getUser();

   String getEnvironment();

   String getTenant();

   String getLifecycle();

   String getNamespace();

   String getObjectName();

   String getNwId();

   int getDepth();
}
