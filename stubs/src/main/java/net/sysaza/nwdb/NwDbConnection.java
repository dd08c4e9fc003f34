// Stand-in for the platform's class: a connection to the platform's database, here an in-memory
// store of tables of rows shared by the process. Inserts and deletes reach the tables at commit();
// close() drops what was not committed.
package net.sysaza.nwdb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sysaza.dataaccess.BdmType;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

public final class NwDbConnection implements AutoCloseable {

   private static final Map<String, List<Document>> TABLES = new ConcurrentHashMap<>();

   private final List<Runnable> pending = new ArrayList<>();

   public static NwDbConnection getConnection(NwContext context, BdmType bdmType) throws NwException {
      return new NwDbConnection();
   }

   public static NwDbConnection getUncachedConnection(NwContext context, BdmType bdmType) throws NwException {
      return new NwDbConnection();
   }

   /** The live rows of a table; the host may read or clear them. */
   public static List<Document> table(String name) {
      return TABLES.computeIfAbsent(name, key -> new CopyOnWriteArrayList<>());
   }

   /** A change that reaches the tables at commit. */
   public void stage(Runnable change) {
      pending.add(change);
   }

   public void commit() {
      synchronized (TABLES) {
         pending.forEach(Runnable::run);
      }
      pending.clear();
   }

   @Override
   public void close() {
      pending.clear();
   }
}
