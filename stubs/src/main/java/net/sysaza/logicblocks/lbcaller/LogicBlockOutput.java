// Stand-in for the platform's interface: what a logic block hands back.
package net.sysaza.logicblocks.lbcaller;

import org.bson.Document;

public interface LogicBlockOutput {

   Document getOutputRecordData();
}
