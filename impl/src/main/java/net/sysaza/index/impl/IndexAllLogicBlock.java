/*
 * Runs as a logic block that asks the batch index service to index everything for the current
 * context, then returns the input record data unchanged as its output, so the block passes records
 * through while indexing.
 */
package net.sysaza.index.impl;

import net.sysaza.dataaccess.logicblocks.executor.LogicBlockBase;
import net.sysaza.index.api.IndexBatchService;
import net.sysaza.logicblocks.lbcaller.LogicBlockInput;
import net.sysaza.logicblocks.lbcaller.LogicBlockOutput;
import net.sysaza.logicblocks.lbcaller.LogicBlockOutputDefault;
import net.sysaza.utilities.exceptions.NwException;

import org.checkerframework.checker.nullness.qual.NonNull;

public class IndexAllLogicBlock extends LogicBlockBase {

    @Override
    public @NonNull LogicBlockOutput execute(LogicBlockInput input) throws NwException {
        IndexBatchService indexBatchService = IndexBatchService.getService();
        // Indexing runs synchronously here, so any NwException from the batch service ends execute
        // before an output is built.
        indexBatchService.indexAll(getNwContext(), 0);

        return new LogicBlockOutputDefault.Builder()
                .setOutputRecordData(input.getInputRecordData())
                .build();
    }
}
