// Stand-in for the platform's class: a logic block, given its context by the host before it runs.
package net.sysaza.dataaccess.logicblocks.executor;

import net.sysaza.logicblocks.lbcaller.LogicBlockInput;
import net.sysaza.logicblocks.lbcaller.LogicBlockOutput;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.utilities.exceptions.NwException;

public abstract class LogicBlockBase {

   private NwContext nwContext;

   /** Host side: the context the block runs in. */
   public void setNwContext(NwContext nwContext) {
      this.nwContext = nwContext;
   }

   public NwContext getNwContext() {
      return nwContext;
   }

   public abstract LogicBlockOutput execute(LogicBlockInput input) throws NwException;
}
