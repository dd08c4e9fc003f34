// Stand-in for the platform's class: the async task queue, kept in memory for the host to read.
package net.sysaza.asynctasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sysaza.asynctasks.framework.AsyncTask;
import net.sysaza.nwcontext.NwContext;

public final class AsyncTaskService {

   private static final AsyncTaskService INSTANCE = new AsyncTaskService();

   private final List<AsyncTask> queue = new CopyOnWriteArrayList<>();

   public static AsyncTaskService getSubmissionInstance() {
      return INSTANCE;
   }

   public void submit(NwContext context, AsyncTask task, boolean wait) {
      queue.add(task);
   }

   /** Host side: the queued tasks, in submission order. */
   public List<AsyncTask> getQueue() {
      return queue;
   }
}
