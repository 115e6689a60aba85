// Stand-in for the workbench's CompoundAlgo: an algorithm that runs child algorithms in turn, each with its own output handler.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.base.session.ApplicationContext;

public abstract class CompoundAlgo extends Algo {
    protected CompoundAlgo(ApplicationContext applicationContext) {
        super(applicationContext);
    }

    public abstract KnownEndIterator<Algo> getChildAlgoIterator(OutputHandler outputHandler, CallableExecutor objectModificationExecutor)
            throws AlgoException, InterruptedException;

    public abstract boolean areChildrenParallelizable();

    /** Called when a child has run. */
    public abstract void childDone(Algo child, CallableExecutor objectModificationExecutor) throws AlgoException, InterruptedException;

    public abstract OutputHandler getChildOutputHandler(Algo child);

    @Override
    public void calculate(OutputHandler handler, CallableExecutor executor) throws AlgoException, InterruptedException {
        KnownEndIterator<Algo> children = getChildAlgoIterator(handler, executor);
        while (children.hasNext()) {
            Algo child = children.next();
            child.calculate(getChildOutputHandler(child), executor);
            childDone(child, executor);
        }
    }
}
