/*
 * Wizard step model that checks whether the reference data a workflow needs is present in a
 * candidate location, and builds the HTML status text shown to the user. Both constructors keep
 * only the data-set elements whose role is among the workflow roles. The input-based constructor
 * can fail the lookup; it then keeps an error message and leaves dataSet null. Subclasses supply
 * the ordered candidate locations. The first location holding every relevant element is the one
 * used, and the step is commitable only when such a location exists.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacadeManager;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.annotate.AnnotatableReferenceDataSet;
import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public abstract class AbstractReferenceDataStepModel extends ClcWizardStepModel {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, AbstractReferenceDataStepModel.class);
    private static final String STEP_ID = "acquire-ref-data";

    /**
     * Field initializers run before either constructor body, so the input-based constructor can
     * already use this facade to resolve the data set.
     */
    protected final ReferenceDataFacade referenceDataFacade = ReferenceDataFacadeManager.getReferenceDataFacade();
    private final ClcWizardStepModel nextStep;
    /**
     * This is null only after a failed lookup in the input-based constructor, and isDataSetFound
     * tests exactly this.
     */
    private ReferenceDataSet dataSet;
    /**
     * The reference data elements with roles included in the workflow.
     */
    private Collection<ReferenceDataElement> relevantElements;
    /**
     * Set only when the lookup fails. describeAcquireDataSet then shows it in place of any other
     * status.
     */
    private String dataSetErrorMessage;
    /**
     * Created lazily by getView and reused on later calls.
     */
    private ReferenceDataStepView view;

    /**
     * This constructor takes an already resolved data set, so it has no failure path. Because
     * getElements is called on it directly, the data set must be non-null.
     */
    public AbstractReferenceDataStepModel(ReferenceDataSet dataSet, Collection<? extends String> rolesInWorkflow, ClcWizardStepModel nextStep) {
        this.dataSet = dataSet;
        this.relevantElements = new ArrayList<>();
        // Elements are read with NullActivity, so no progress is reported. Elements whose role is
        // not in rolesInWorkflow are dropped. For example, roles {genome, genes} against elements
        // with roles genome, genes and variants keep the first two.
        Collection<? extends ReferenceDataElement> elements = this.dataSet.getElements(NullActivity.INSTANCE);
        for (ReferenceDataElement element : elements) {
            if (rolesInWorkflow.contains(element.getRole())) {
                relevantElements.add(element);
            }
        }
        this.nextStep = nextStep;
    }

    public AbstractReferenceDataStepModel(ReferenceDataStepModelInput input, ClcWizardStepModel nextStep) {
        // nextStep is assigned before the lookup, so it is set even when the lookup throws.
        this.nextStep = nextStep;
        WorkflowGuideReferenceDataSet guideDataSet = input.getReferenceDataSet();
        final Collection<? extends String> rolesInWorkflow = input.getWorkflowRoles();
        try {
            this.dataSet = WorkflowGuideReferenceDataTools.getReferenceDataSetNiceUserMessage(referenceDataFacade, guideDataSet);
            this.relevantElements = new ArrayList<>();
            Collection<? extends ReferenceDataElement> elements = this.dataSet.getElements(NullActivity.INSTANCE);
            for (ReferenceDataElement element : elements) {
                if (rolesInWorkflow.contains(element.getRole())) {
                    relevantElements.add(element);
                }
            }
        } catch (WorkflowGuideReferenceDataSearchException e) {
            dataSetErrorMessage = e.getMessage();
        }
    }

    /**
     * Get wether the data has been downloaded to the location that will be used.
     *
     * @return
     */
    public abstract boolean isDataAvailableInPreferredLocation();

    /**
     * Get the possible locations of the data, and if the data is available there, in order of preference. Hence the
     * first item will be the preferred location, and the one that will be used.
     *
     * @return
     */
    protected abstract List<? extends ReferenceDataLocation> getDataLocations();

    protected abstract String getReferenceDataSetNotAvailablePreamble();

    @Override
    public String getDescription() {
        return "Acquire reference data";
    }

    @Override
    public String getUniqueStepID() {
        return STEP_ID;
    }

    @Override
    public ClcWizardStepModel next() {
        return nextStep;
    }

    /**
     * Has a reference data set been found?
     *
     * @return
     */
    public boolean isDataSetFound() {
        return dataSet != null;
    }

    /**
     * Is the reference data available somewhere.
     *
     * @return
     */
    public boolean isDataAvailable() {
        // Returns true as soon as any candidate location holds every relevant element. An empty
        // location list gives false.
        Collection<? extends ReferenceDataLocation> locations = getDataLocations();
        for (ReferenceDataLocation location : locations) {
            if (isDataAvailable(location)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isDataAvailable(ReferenceDataLocation location) {
        // Without a data set, no location can count as holding the data.
        if (!isDataSetFound()) {
            return false;
        }
        // check that each of the relevant elements is available at the location
        for (ReferenceDataElement element : relevantElements) {
            if (!element.isAvailable(location)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the reference data set that needs to be acquired.
     *
     * @return
     */
    public ReferenceDataSet getReferenceDataSet() {
        // Throws instead of returning null, so callers that reach this point need no null
        // handling.
        if (!isDataSetFound()) {
            throw new IllegalStateException("Dataset not found, then it should not have been possible to get this far");
        }
        return dataSet;
    }

    /**
     * The reference data elements in the data set with roles included in the workflow.
     *
     * @return
     */
    public Collection<? extends ReferenceDataElement> getRelevantElements() {
        // Returns the internal collection itself; it is null if the data-set lookup failed.
        return relevantElements;
    }

    /**
     * The location the dataset will be used from.
     *
     * @return
     */
    public ReferenceDataLocation getDataLocation() {
        if (!isDataSetFound()) {
            throw new IllegalStateException("Dataset not found, then it should not have been possible to get this far");
        }
        // Same walk as isDataAvailable, but it returns the first qualifying location. For example,
        // locations [SERVER, LOCAL] with the data only on LOCAL yield LOCAL.
        List<? extends ReferenceDataLocation> locations = getDataLocations();
        for (ReferenceDataLocation location : locations) {
            if (isDataAvailable(location)) {
                return location;
            }
        }
        // Reached when no location qualifies, including when the location list is empty.
        throw new IllegalStateException("No location where the dataset is available, then it should not have been possible to get this far");
    }

    @Override
    public boolean isCommitable() {
        // The user can move on once the data is in any candidate location, not necessarily the
        // preferred one.
        return isDataAvailable();
    }

    @Override
    public ClcWizardStepView getView() {
        if (view == null) {
            view = new ReferenceDataStepView(this);
        }
        return view;
    }

    /**
     * The message displayed when the local location is one of several possible data locations.
     *
     * @return
     */
    protected String getMessageForDataOnServerButNotLocaly() {
        // Subclasses may override this. describeAcquireDataSet skips a null or blank result.
        return "The workflow will run the fastest if data is present locally, but it is possible to proceed without it. ";
    }

    /**
     * Get the text to show the user describing the status and any instructions.
     *
     * @return
     */
    public String describeAcquireDataSet() {
        // The branches are exclusive and checked in this order: lookup failure, no configured
        // locations, data already in the preferred location, and otherwise a detailed report with
        // an element table.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        if (!isDataSetFound()) {
            sb.append(dataSetErrorMessage);
        } else if (getDataLocations().isEmpty()) {
            sb.append("No reference data locations available. These must be configured first. ");
        } else if (isDataAvailableInPreferredLocation()) {
            sb.append("The reference data set " + dataSet.getName() + " has been downloaded. ");
        } else {
            // In this branch the data set is known but the preferred location lacks some relevant
            // element.
            final String dataSetName = dataSet.getName();
            boolean dataAvailable = isDataAvailable();
            if (dataAvailable) {
                sb.append("The reference data set " + dataSetName + " is available, but not in the preferred location. ");
            } else {
                sb.append(getReferenceDataSetNotAvailablePreamble());
            }

            // The locations are fetched again here. This list drives the notes column and the
            // per-location size sums below.
            final Collection<? extends ReferenceDataLocation> dataLocations = getDataLocations();
            final boolean multipleLocations = dataLocations.size() > 1;
            // Local is one of several possible locations
            if (dataLocations.contains(ReferenceDataLocation.LOCAL) && multipleLocations) {
                String message = getMessageForDataOnServerButNotLocaly();
                if (message != null && !message.isBlank()) {
                    sb.append(message);
                }
            }
            // Only annotatable data sets get the element table. For any other set a warning is
            // logged and only the text above is shown.
            if (dataSet instanceof AnnotatableReferenceDataSet) {
                // Make a list of what needs to be acquired
                sb.append("<p><br />");
                sb.append("The following elements in the data set are needed:");
                sb.append("<table>");
                sb.append("<thead><th>Name</th><th>Download size</th><th>On disk size</th>");
                if (multipleLocations) {
                    sb.append("<th>Notes</th>");
                }
                sb.append("</thead>");
                // These maps hold, per location, the total download and on-disk bytes of the
                // relevant elements missing there. An element missing in two locations adds to
                // both locations' totals.
                Map<ReferenceDataLocation, Long> sumDownloadSizes = new HashMap<>();
                Map<ReferenceDataLocation, Long> sumOnDiskSizes = new HashMap<>();
                for (ReferenceDataElement element : relevantElements) {

                    final Number dlSize = WorkflowGuideReferenceDataTools.getDownloadSizeInBytes(element);
                    final Number onDiskSize = WorkflowGuideReferenceDataTools.getOnDiskSizeInBytes(element);

                    // The availability of the individual element
                    boolean availableOnAll = true;
                    // availableOnAll decides whether the element gets a row at all, and
                    // availableOnAny decides whether its notes cell lists where it already is.
                    boolean availableOnAny = false;
                    for (ReferenceDataLocation location : dataLocations) {
                        if (element.isAvailable(location)) {
                            availableOnAny = true;
                        } else {
                            availableOnAll = false;
                            // An element with an unknown size adds nothing. A location can
                            // therefore have an entry in one map but not in the other.
                            if (dlSize != null) {
                                Long oldSumDl = sumDownloadSizes.get(location);
                                // For example, two elements of 3 GB and 1 GB that are both missing
                                // on SERVER give SERVER a download total of 4 GB.
                                long newSumDl = (oldSumDl == null ? 0 : oldSumDl) + dlSize.longValue();
                                sumDownloadSizes.put(location, newSumDl);
                            }
                            if (onDiskSize != null) {
                                Long oldSumOds = sumOnDiskSizes.get(location);
                                long newSumOds = (oldSumOds == null ? 0 : oldSumOds) + onDiskSize.longValue();
                                sumOnDiskSizes.put(location, newSumOds);
                            }
                        }
                    }
                    // An element present in every location needs nothing and gets no row. Its
                    // sizes were never added to the sums.
                    if (availableOnAll) {
                        continue;
                    }
                    sb.append("<tr>");
                    // The element's role fills the Name column.
                    sb.append("<td>").append(element.getRole()).append("</td>");

                    sb.append("<td>");
                    if (dlSize != null) {
                        sb.append(WorkflowGuideReferenceDataTools.formatSize(dlSize));
                    }
                    sb.append("</td>");

                    sb.append("<td>");
                    if (onDiskSize != null) {
                        sb.append(WorkflowGuideReferenceDataTools.formatSize(onDiskSize));
                    }
                    sb.append("</td>");

                    // The notes cell is written only when the header has a Notes column, so the
                    // columns stay aligned.
                    if (multipleLocations) {
                        sb.append("<td>");
                        if (availableOnAny) {
                            boolean first = true;
                            for (ReferenceDataLocation location : dataLocations) {
                                if (element.isAvailable(location)) {
                                    if (!first) {
                                        sb.append("; ");
                                    }
                                    // Only LOCAL and SERVER get wording here; any other location
                                    // is just logged.
                                    switch (location) {
                                        case LOCAL:
                                            sb.append("Already on workbench");
                                            break;
                                        case SERVER:
                                            sb.append("Already on server");
                                            break;
                                        default:
                                            LOGGER.warn("Unexpected location " + location);
                                            break;
                                    }
                                    first = false;
                                }
                            }
                        }
                        sb.append("</td>");
                    }

                    sb.append("</tr>");
                }
                sb.append("</table>");
                sb.append("</p>");

                // A size summary is printed only when both maps have at least one entry.
                if (sumDownloadSizes.size() > 0 && sumOnDiskSizes.size() > 0) {

                    final Set<Long> distinctDownloadSizes = new HashSet<>(sumDownloadSizes.values());
                    final Set<Long> distinctOnDiskSizes = new HashSet<>(sumOnDiskSizes.values());
                    // Both maps are non-empty here, so each set holds exactly one value and next()
                    // cannot fail. If every location lacking data needs the same totals, one
                    // sentence covers them all. For example, SERVER and LOCAL both missing 4 GB
                    // give a single line.
                    if (distinctDownloadSizes.size() <= 1 && distinctOnDiskSizes.size() <= 1) {
                        long sumDownloadSize = distinctDownloadSizes.iterator().next();
                        long sumOnDiskSize = distinctOnDiskSizes.iterator().next();
                        sb.append("<p>");
                        sb.append("The download will be ").append(StringTools.humanReadableSizeFromBytes(sumDownloadSize));
                        sb.append(" and take ").append(StringTools.humanReadableSizeFromBytes(sumOnDiskSize)).append(" on disk.");
                        sb.append("</p>");
                    } else {
                        // Otherwise each location gets its own line. Locations absent from either
                        // map, such as those where only sizes of unknown value were missing, are
                        // skipped.
                        for (ReferenceDataLocation location : dataLocations) {
                            Long sumDownloadSize = sumDownloadSizes.get(location);
                            Long sumOnDiskSize = sumOnDiskSizes.get(location);
                            if (sumDownloadSize == null || sumOnDiskSize == null) {
                                continue;
                            }
                            sb.append("<p>");
                            sb.append("On ");
                            switch (location) {
                                case LOCAL:
                                    sb.append("the workbench");
                                    break;
                                case SERVER:
                                    sb.append("the server");
                                    break;
                                default:
                                    sb.append("?");
                                    LOGGER.warn("Unexpected location " + location);
                                    break;
                            }
                            sb.append(" the download will be ").append(StringTools.humanReadableSizeFromBytes(sumDownloadSize));
                            sb.append(" and take ").append(StringTools.humanReadableSizeFromBytes(sumOnDiskSize)).append(" on disk.");
                            sb.append("</p>");
                        }
                    }

                }
            } else {
                LOGGER.warn("Expected dataset to be annotatable: " + dataSet);
            }
        }
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Get the acquire options needed to acquire the data.
     *
     * @return
     */
    public AcquireOptions getAcquireOptions() {
        // Without a data set both collections are empty, so iteration yields nothing and
        // isForNotAvailable is false for any option.
        if (!isDataSetFound()) {
            return new AcquireOptions(Collections.emptySet(), Collections.emptySet());
        }

        // The linked set keeps options in location-preference order. An option offered for several
        // locations appears once, at its first position.
        Set<ReferenceDataAcquireOption> all = new LinkedHashSet<>();
        Set<ReferenceDataAcquireOption> forNotAvailable = new HashSet<>();

        Collection<? extends ReferenceDataLocation> dataLocations = getDataLocations();
        for (ReferenceDataLocation dataLocation : dataLocations) {
            Collection<? extends ReferenceDataAcquireOption> acquireOptions = dataSet.getAcquireOptions(dataLocation);
            all.addAll(acquireOptions);
            // Options of a location that already holds all relevant elements are still offered,
            // but they are marked only if another location that lacks the data also offers them.
            if (!isDataAvailable(dataLocation)) {
                forNotAvailable.addAll(acquireOptions);
            }
        }

        return new AcquireOptions(all, forNotAvailable);
    }

    public void recheckAcquired() {
        // No availability result is stored in this model, so notifying listeners is enough for
        // views to query element state afresh.
        fireModelChanged();
    }

    /**
     * Supplies the guide data set to resolve and the roles used to filter its elements.
     */
    public interface ReferenceDataStepModelInput {

        WorkflowGuideReferenceDataSet getReferenceDataSet();

        Collection<? extends String> getWorkflowRoles();
    }

    /**
     * Pairs every offered acquire option, in preference order, with the subset offered by
     * locations that lack the data. Iteration covers every offered option.
     */
    public static class AcquireOptions implements Iterable<ReferenceDataAcquireOption> {

        private final Collection<ReferenceDataAcquireOption> all;
        private final Collection<ReferenceDataAcquireOption> forNotAvailable;

        public AcquireOptions(Collection<ReferenceDataAcquireOption> all, Collection<ReferenceDataAcquireOption> forNotAvailable) {
            this.all = all;
            this.forNotAvailable = forNotAvailable;
        }

        @Override
        public Iterator<ReferenceDataAcquireOption> iterator() {
            return all.iterator();
        }

        /**
         * Check if the given acquire option is needed for data that is not available on any of the possible locations.
         *
         * @param acquireOption
         * @return
         */
        public boolean isForNotAvailable(ReferenceDataAcquireOption acquireOption) {
            return forNotAvailable.contains(acquireOption);
        }
    }
}
