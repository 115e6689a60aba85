// Stand-in for the workbench's AlgoExecutionEnvironment: where an algorithm runs; the stand-in's one environment runs it here and saves its outputs in the destination folder.
package com.zalvevio.api.free.algorithm;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.CallableExecutor;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.misc.ExplainedBoolean;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceElement;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.AlgoReference;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel;
import com.zalvevio.api.free.algorithm.internal.AlgoExecutionState;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.List;

import org.slf4j.LoggerFactory;

import javax.swing.JComponent;

public class AlgoExecutionEnvironment {
    /** This computer, where the stand-in runs every tool. */
    public static final AlgoExecutionEnvironment LOCAL = new AlgoExecutionEnvironment();

    /** Runs on this machine. */
    public boolean isRemote() {
        return false;
    }

    /** The environment's own settings panel; this one has none. */
    public JComponent getCustomEnvironmentUI() {
        return null;
    }

    public ExplainedBoolean isActive(Source<?> source) {
        return new ExplainedBoolean(true, "");
    }

    public ExplainedBoolean validateCustomUI() {
        return new ExplainedBoolean(true, "");
    }

    /**
     * Starts the algorithm on the inputs as a process of the workbench (the process manager's
     * listeners hear of it); its outputs are saved in the destination folder.
     */
    public void execute(WorkbenchManager manager, Algo algo, List<? extends ClcObject> inputs, AlgoParameters parameters, PersistenceContainer destination,
            AlgoExecutionState state) throws Exception {
        algo.setParameters(parameters);
        algo.setInputObjects(inputs.toArray(new ClcObject[0]));
        AlgoProcess process = new AlgoProcess(manager, algo, destination);
        manager.getProcessManager().addProcess(process);
        process.start();
    }

    /** A running algorithm: it ends normally, with an error, or cancelled when stopped. */
    private static final class AlgoProcess extends ClcProcess implements AlgoReference {
        private final Algo algo;
        private final PersistenceContainer destination;
        private volatile Thread thread;

        AlgoProcess(WorkbenchManager manager, Algo algo, PersistenceContainer destination) {
            super(manager, algo.getName());
            this.algo = algo;
            this.destination = destination;
        }

        @Override
        public Algo getAlgo() {
            return algo;
        }

        @Override
        public void run() {
            thread = Thread.currentThread();
            try {
                algo.calculate((objects, producer, info) -> {
                    for (ClcObject o : objects) {
                        // Into a folder on disk, an output is saved there (see FileSystemPersistenceModel.insertObject).
                        if (!FileSystemPersistenceModel.isOnDisk(destination) || insert(o) == null) {
                            destination.add(new PersistenceElement(o));
                        }
                    }
                }, CallableExecutor.DIRECT);
                setTerminationReason(isEnded() ? TerminationReason.CANCELLED : TerminationReason.FINISHED_NORMALLY);
            } catch (InterruptedException e) {
                setTerminationReason(TerminationReason.CANCELLED);
            } catch (Exception e) {
                LoggerFactory.getLogger(AlgoExecutionEnvironment.class).warn(algo.getName() + " failed: " + e.getMessage());
                setTerminationReason(TerminationReason.ERROR_OCCURRED);
            }
        }

        private PersistenceStructure insert(ClcObject output) throws AlgoException {
            try {
                return FileSystemPersistenceModel.insertObject(destination, output);
            } catch (PersistenceException e) {
                throw new AlgoException(e);
            }
        }

        @Override
        public boolean isStoppable() {
            return true;
        }

        @Override
        public void doStop() {
            super.doStop();
            Thread t = thread;
            if (t != null) {
                t.interrupt();
            }
        }

        @Override
        public int getProgress() {
            return (int) Math.round(algo.getActivity().getProgress() * 100);
        }

        @Override
        public String getDescription() {
            return algo.getName();
        }
    }
}
