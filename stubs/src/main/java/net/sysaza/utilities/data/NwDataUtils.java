// Stand-in for the platform's class: converts between @NwDataField objects and rows.
package net.sysaza.utilities.data;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

public final class NwDataUtils {

   private NwDataUtils() {}

   /** Key to type of every annotated field of the class and its superclasses. */
   public static Map<String, NwDataFieldType> getFieldsTypeMap(Class<?> type) {
      Map<String, NwDataFieldType> map = new LinkedHashMap<>();
      for (Field field : dataFields(type)) {
         NwDataField annotation = field.getAnnotation(NwDataField.class);
         map.put(annotation.key(), annotation.type());
      }
      return map;
   }

   /** Key to value of the object's non-null annotated fields. */
   public static Document objectToDocument(Object object) throws NwException {
      Document doc = new Document();
      for (Field field : dataFields(object.getClass())) {
         Object value = read(field, object);
         if (value != null) {
            doc.put(field.getAnnotation(NwDataField.class).key(), value);
         }
      }
      return doc;
   }

   /** A new object with every annotated field whose key the row holds; NUMBER values as Double. */
   public static <T> T documentToObjectUnchecked(Class<T> type, Document doc) {
      try {
         T object = type.getDeclaredConstructor().newInstance();
         for (Field field : dataFields(type)) {
            NwDataField annotation = field.getAnnotation(NwDataField.class);
            Object value = doc.get(annotation.key());
            if (value instanceof Number number && annotation.type() == NwDataFieldType.NUMBER) {
               value = number.doubleValue();
            }
            if (doc.containsKey(annotation.key())) {
               field.set(object, value);
            }
         }
         return object;
      } catch (ReflectiveOperationException ex) {
         throw new IllegalStateException(ex);
      }
   }

   private static List<Field> dataFields(Class<?> type) {
      List<Field> fields = new ArrayList<>();
      for (Class<?> cls = type; cls != null; cls = cls.getSuperclass()) {
         for (Field field : cls.getDeclaredFields()) {
            if (field.isAnnotationPresent(NwDataField.class)) {
               field.setAccessible(true);
               fields.add(field);
            }
         }
      }
      return fields;
   }

   private static Object read(Field field, Object object) {
      try {
         return field.get(object);
      } catch (IllegalAccessException ex) {
         throw new IllegalStateException(ex);
      }
   }
}
