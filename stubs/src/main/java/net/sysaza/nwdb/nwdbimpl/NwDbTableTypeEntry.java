// Stand-in for the platform's class: a table name with its store type.
package net.sysaza.nwdb.nwdbimpl;

import java.util.AbstractMap;

import net.sysaza.dataaccess.BdmType;

public class NwDbTableTypeEntry extends AbstractMap.SimpleImmutableEntry<String, BdmType> {

   public NwDbTableTypeEntry(String table, BdmType bdmType) {
      super(table, bdmType);
   }
}
