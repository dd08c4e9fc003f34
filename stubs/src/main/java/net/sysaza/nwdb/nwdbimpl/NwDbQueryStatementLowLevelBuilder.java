// Stand-in for the platform's class: reads rows of a table. The filter is applied as given; then
// rows are sorted, grouped or cut to the fields, and paged. See README for the rules.
package net.sysaza.nwdb.nwdbimpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.sysaza.dataaccess.BdmType;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;
import net.sysaza.utilities.data.NwDataFieldType;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

public class NwDbQueryStatementLowLevelBuilder {

   private static final String COUNT = "@count";

   private final String table;
   private Document filter = new Document();
   private List<String> fields = List.of();
   private List<String> sortOrder = List.of();
   private List<String> groupBy = List.of();
   private Paging paging;

   public NwDbQueryStatementLowLevelBuilder(NwContext context, Map.Entry<String, BdmType> tableEntry) {
      this.table = tableEntry.getKey();
   }

   public NwDbQueryStatementLowLevelBuilder setFilterCriteria(Document filter) {
      this.filter = filter;
      return this;
   }

   /** Values are stored as given, so the types change nothing here. */
   public NwDbQueryStatementLowLevelBuilder setFieldTypeMap(Map<String, NwDataFieldType> fieldTypeMap) {
      return this;
   }

   public NwDbQueryStatementLowLevelBuilder setFields(List<String> fields) {
      this.fields = fields;
      return this;
   }

   public NwDbQueryStatementLowLevelBuilder setSortOrder(List<String> sortOrder) {
      this.sortOrder = sortOrder;
      return this;
   }

   public NwDbQueryStatementLowLevelBuilder setGroupBy(List<String> groupBy) {
      this.groupBy = groupBy;
      return this;
   }

   public NwDbQueryStatementLowLevelBuilder setPaging(Paging paging) {
      this.paging = paging;
      return this;
   }

   /** The filter is applied as given: tenancy is not added to it. */
   public NwDbQueryStatementLowLevelBuilder setSkipTenancy(boolean skip) {
      return this;
   }

   /** The filter is applied as given: Nate ids are not added to it. */
   public NwDbQueryStatementLowLevelBuilder setSkipNateProcessing(boolean skip) {
      return this;
   }

   /** Rows are in memory, so streaming changes nothing. */
   public NwDbQueryStatementLowLevelBuilder setStreamMode(boolean streamMode) {
      return this;
   }

   public NwDbQueryStatementLowLevelBuilder build() {
      return this;
   }

   public Optional<Document> findFirst(NwDbConnection conn) {
      return run().findFirst();
   }

   public void executeForEach(Consumer<Document> consumer) throws NwException {
      run().forEach(consumer);
   }

   private Stream<Document> run() {
      Comparator<Document> order = (a, b) -> 0;
      for (String sort : sortOrder) {
         String key = sort.startsWith("-") ? sort.substring(1) : sort;
         Comparator<Document> byKey = Comparator.comparing(row -> (Comparable<Object>) row.get(key),
               Comparator.nullsFirst(Comparator.<Comparable<Object>>naturalOrder()));
         order = order.thenComparing(sort.startsWith("-") ? byKey.reversed() : byKey);
      }
      List<Document> rows = NwDbConnection.table(table).stream().filter(row -> matches(row, filter)).sorted(order).toList();
      Stream<Document> result = shape(rows).stream();
      return paging == null ? result : result.skip(paging.offset).limit(paging.limit);
   }

   /** Copies of the rows: whole, cut to the fields, or one a group with the counts. */
   private List<Document> shape(List<Document> rows) {
      if (groupBy.isEmpty() && fields.stream().noneMatch(field -> field.endsWith(COUNT))) {
         return rows.stream().map(row -> fields.isEmpty() ? new Document(row) : pick(row, fields)).toList();
      }
      Map<List<Object>, List<Document>> groups = new LinkedHashMap<>();
      for (Document row : rows) {
         groups.computeIfAbsent(groupBy.stream().map(row::get).toList(), key -> new ArrayList<>()).add(row);
      }
      List<Document> result = new ArrayList<>();
      groups.values().forEach(group -> {
         Document out = pick(group.get(0), groupBy);
         for (String field : fields) {
            if (field.endsWith(COUNT)) {
               String key = field.substring(0, field.length() - COUNT.length());
               out.put(key + "_count", (double) group.stream().filter(row -> row.get(key) != null).count());
            } else {
               out.put(field, group.get(0).get(field));
            }
         }
         result.add(out);
      });
      return result;
   }

   private static Document pick(Document row, List<String> keys) {
      Document out = new Document();
      keys.forEach(key -> out.put(key, row.get(key)));
      return out;
   }

   /** Each key must hold: equality, {"$in": list}, {"$empty": null} or "$or": [filters]. */
   static boolean matches(Document row, Document filter) {
      for (Map.Entry<String, Object> entry : filter.entrySet()) {
         Object value = row.get(entry.getKey());
         boolean holds;
         if (entry.getKey().equals("$or")) {
            holds = ((List<?>) entry.getValue()).stream().anyMatch(sub -> matches(row, (Document) sub));
         } else if (entry.getValue() instanceof Document condition && condition.containsKey("$in")) {
            holds = ((List<?>) condition.get("$in")).contains(value);
         } else if (entry.getValue() instanceof Document condition && condition.containsKey("$empty")) {
            holds = value == null || "".equals(value);
         } else {
            holds = Objects.equals(value, entry.getValue());
         }
         if (!holds) {
            return false;
         }
      }
      return true;
   }
}
