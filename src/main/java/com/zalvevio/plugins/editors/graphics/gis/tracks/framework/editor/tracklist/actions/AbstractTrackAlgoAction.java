/*
 * Provides a base for actions started on one track in a track list editor that reuse the wizard,
 * name and algorithm of a wrapped AlgoAction. setContext records the track and editor. createAlgo
 * captures them in a TrackListDecorator, a CompoundAlgo with one child: the wrapped action's
 * algorithm. The child's output passes through a CollectingAndDelegatingHandler, which forwards it
 * to the outer handler and also keeps a copy. When the child finishes, any Track outputs are
 * inserted right after the source track as one undoable step with a history entry. Subclasses
 * implement setWrappedManager so that the wrapped action shares this action's manager, and
 * initInner enforces that.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.CallableExecutor;
import com.zalvevio.api.base.algorithm.CompoundAlgo;
import com.zalvevio.api.base.algorithm.KnownEndIterator;
import com.zalvevio.api.base.algorithm.OutputHandler;
import com.zalvevio.api.base.algorithm.OutputPostingInfo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.misc.Cleanupable;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.IteratorTools;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.algovalidation.NoAlgoValidation;
import com.zalvevio.api.clc.plugins.editors.graphics.gis.TrackListEditor;
import com.zalvevio.api.clc.plugins.editors.graphics.gis.actions.TrackAction;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractTrackAlgoAction extends AlgoAction implements TrackAction, Cleanupable {

    private static final long serialVersionUID = 1;

    /**
     * Runs the wrapped algorithm as its single child and, for TrackListEditor contexts, inserts
     * the child's track outputs into the editor's track list.
     */
    @NoAlgoValidation
    private static final class TrackListDecorator extends CompoundAlgo {

        private final Algo child;
        private final Editor editor;
        private final Track<?> track;
        private final AlgoAction algoAction;
        private CollectingAndDelegatingHandler childHandler;

        private TrackListDecorator(ApplicationContext applicationContext,
                final AlgoAction algoAction, final Track<?> track, final Editor editor) {
            super(applicationContext);
            this.algoAction = algoAction;
            this.track = track;
            this.editor = editor;
            // The child is created when the decorator is built, so each decorator runs its own
            // child instance.
            child = algoAction.createAlgo();
        }

        @Override
        public AlgoParameters createNewDefaultParameterObject() {
            return child.createNewDefaultParameterObject();
        }

        public KnownEndIterator<Algo> getChildAlgoIterator(OutputHandler outputHandler, CallableExecutor objectModificationExecutor) throws AlgoException, InterruptedException {
            // The handler is created here and stored in a field, and childDone and
            // getChildOutputHandler read that field, so this method must run before either of
            // them.
            childHandler = new CollectingAndDelegatingHandler(outputHandler, this);
            // The child gets the decorator's parameters and input provider, so it processes the
            // context track that getInputObjectsFromAction supplies.
            child.setParameters(getParameters());
            child.setInputObjectsIteratorProvider(getInputObjectsIteratorProvider());
            // The known end is 1 because the iterator yields exactly the one child.
            return new KnownEndIterator<Algo>(IteratorTools.getSingletonIterator(child), 1);
        }

        public boolean areChildrenParallelizable() {
            return false;
        }

        public void childDone(Algo child, CallableExecutor objectModificationExecutor) throws AlgoException, InterruptedException {
            // For other editor types, the outputs are only posted to the outer handler and no
            // tracks are inserted.
            if (editor instanceof TrackListEditor) {
                final TrackListEditor trackListEditor = (TrackListEditor) editor;
                final TrackList trackList = trackListEditor.getTrackList();
                // The position is taken before the task is scheduled, and the new tracks go right
                // after it; for example, a source at index 2 places two outputs at indexes 3 and
                // 4.
                final int trackIndex = trackList.indexOf(track);
                final List<Track<?>> tracks = new ArrayList<Track<?>>();
                for (ClcObject o : childHandler.getOutputObjects()) {
                    // Non-track outputs, such as reports, are not inserted into the list.
                    if (o instanceof Track) {
                        tracks.add((Track) o);
                    }
                }
                // The track list is changed inside a task passed to objectModificationExecutor
                // rather than directly in childDone.
                objectModificationExecutor.execute(new Callable() {
                    public Object call() throws Exception {
                        // The insertion and the history entry are wrapped in one undo and event
                        // block named after the action, so a single undo removes every added
                        // track.
                        trackList.startUndoAndEventBlock(algoAction.getName());
                        trackList.addAll(tracks, trackIndex + 1);
                        HistoryEntry entry = new HistoryEntry(algoAction.getName(), getApplicationContext());
                        String[] names = new String[tracks.size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = tracks.get(i).getName();
                        }
                        // The history entry lists the added track names joined with ", ", for
                        // example "Coverage, GC".
                        entry.addParameterEntry("Tracks added", StringTools.concatenateWithSeparator(", ",names));
                        // The history entry refers to both the source track and every new track.
                        entry.addReferredObject(track);
                        entry.addReferredObjects(tracks.toArray(new ClcObject[tracks.size()]));
                        trackList.addHistory(entry);
                        trackList.endUndoAndEventBlock();
                        return null;
                    }
                });
            }
        }

        public OutputHandler getChildOutputHandler(Algo child) {
            return childHandler;
        }

        public String getName() {
            return child.getName();
        }

        public String getClassKey() {
            return "track_list_decorator";
        }

        public double getVersion() {
            return 1;
        }

    }

    /**
     * Wraps the outer handler, records every posted output object, and reports every message,
     * status and output under the decorator as producer.
     */
    private static final class CollectingAndDelegatingHandler implements OutputHandler {

        private final OutputHandler inner;
        private final List<ClcObject> output = new ArrayList<ClcObject>();
        private final Algo producer;

        public CollectingAndDelegatingHandler(OutputHandler inner, Algo producer) {
            this.inner = inner;
            this.producer = producer;
        }

        public void postMessage(String message, Algo producer) {
            // The producer argument is ignored and replaced by the stored producer, so messages
            // appear to come from the decorator rather than the child.
            inner.postMessage(message, this.producer);
        }

        public void postStatus(String status, Algo producer) {
            inner.postStatus(status, this.producer);
        }

        /**
         * The method is synchronized so that concurrent posts append to the ArrayList one at a
         * time.
         */
        public synchronized void postOutputObjects(List<? extends ClcObject> objects, Algo producer, OutputPostingInfo outputPostingInfo) throws AlgoException, InterruptedException {
            output.addAll(objects);
            inner.postOutputObjects(objects, this.producer, outputPostingInfo);
        }

        // must only be called once the child algo is done
        public List<ClcObject> getOutputObjects() {
            // This returns the live list, not a copy.
            return output;
        }

    }

    /**
     * Implementations must give the wrapped action the same manager instance; initInner checks
     * this by reference and throws if it is not so.
     */
    protected abstract void setWrappedManager(WorkbenchManager manager);

    protected AlgoAction algoAction;
    /**
     * These fields are set by setContext and cleared by cleanup, and createAlgo reads them when it
     * is called.
     */
    protected Track<?> track;
    private Editor editor;

    public AbstractTrackAlgoAction(AlgoAction algoAction) {
        this.algoAction = algoAction;
    }

    public void setContext(Editor editor, Track<?> track) {
        this.track = track;
        this.editor = editor;
    }

    @Override
    protected void initInner() {
        super.initInner();
        setWrappedManager(getManager());
        // This is a reference comparison, so an equal but different manager object also fails the
        // check.
        if (getManager() != algoAction.getManager()) {
            throw new IllegalStateException("AbstracTrackAlgoAction.setWrappedManager(..) did not set the manager properly.");
        }
    }

    public void cleanup() {
        // After cleanup, createAlgo would build a decorator with a null track and editor until
        // setContext is called again.
        track = null;
        editor = null;
    }

    /** {@inheritDoc} */
    protected void addToActionGroup() {
        // The "TrackActionGroup" group must already exist, because the lookup result is used
        // without a null check.
        getManager().getActionManager().findActionGroup("TrackActionGroup").addAction(this);
    }

    /** {@inheritDoc} */
    public Algo createAlgo() {
        // The current track and editor are copied into the decorator, so a later setContext or
        // cleanup does not change an algorithm that has already been created.
        return new TrackListDecorator(getManager(), algoAction, track, editor);
    }

    /** {@inheritDoc} */
    protected ClcObject[] getInputObjectsFromAction() {
        // The input is always the single context track.
        return new ClcObject[]{track};
    }

    // wizard
    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
        // The wrapped action builds the wizard, so its parameter steps are shown unchanged.
        return algoAction.getFirstStep(defaultAlgoParameters, nextStep);
    }


    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // No restrictor is returned, because the input comes from the context track and not from a
        // user selection.
        return null;
    }

    protected String getHelpPropertyID() {
        return algoAction.getHelpID();
    }


    public String getClassKey() {
        // The "_canvas" suffix keeps the key distinct from the wrapped action's key; for example,
        // "x" becomes "x_canvas".
        return algoAction.getClassKey() + "_canvas";
    }

    public String getName() {
        return algoAction.getName();
    }

}
