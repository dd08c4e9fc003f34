// Stand-in for the platform's class: the record data a logic block is called with.
package net.sysaza.logicblocks.lbcaller;

import org.bson.Document;

public class LogicBlockInput {

   private final Document inputRecordData;

   public LogicBlockInput(Document inputRecordData) {
      this.inputRecordData = inputRecordData;
   }

   public Document getInputRecordData() {
      return inputRecordData;
   }
}
