/*
 * Collects settings through chained calls: a set to base on, a role filter, a name, a description,
 * per-role item lists, an owner window and a workbench manager. show opens the reference data
 * manager dialog and waits until the custom data contribution has loaded. It then opens the
 * create-set dialog, prefilled by an inner starting point that reads these settings. Elements come
 * from the base set, filtered by role, where a role given to setForRole replaces the base items.
 * Roles given only through setForRole follow after them.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.clc.referencedata.CustomReferenceDataSetPopulator;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataFacadeManager;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerDialog;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerNavigationTools;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;
import com.zalvevio.progene.refdata.ReferenceDataItemLoaderException;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomReferenceDataSetPopulatorForFacade implements CustomReferenceDataSetPopulator {

    private ReferenceDataSet baseOnReferenceDataSet;
    /**
     * Null means no filter; the filter is applied only to the base set's elements, never to roles
     * given through setForRole.
     */
    private Collection<? extends String> restrictToRoles;
    private String name;
    private String description;
    /**
     * Insertion order is kept so roles added only here appear in the order they were set; setting
     * the same role twice replaces its list.
     */
    private final Map<String, List<? extends ClcUrlBean>> roleToUrlBeans = new LinkedHashMap<>();
    private Window owner;
    /**
     * Defaults to the shared instance unless manager(...) supplies another.
     */
    private WorkbenchManager manager = WorkbenchManager.getSharedInstance();

    public CustomReferenceDataSetPopulator baseOnReferenceDataSet(ReferenceDataSet referenceDataSet) {
        this.baseOnReferenceDataSet = referenceDataSet;
        return this;
    }

    public CustomReferenceDataSetPopulator restrictToRoles(Collection<? extends String> roles) {
        this.restrictToRoles = roles;
        return this;
    }

    public CustomReferenceDataSetPopulator setName(String name) {
        this.name = name;
        return this;
    }

    public CustomReferenceDataSetPopulator setDescription(String description) {
        this.description = description;
        return this;
    }

    public CustomReferenceDataSetPopulator setForRole(String workflowRole, List<? extends ClcUrlBean> urlBeans) {
        roleToUrlBeans.put(workflowRole, urlBeans);
        return this;
    }

    public CustomReferenceDataSetPopulator owner(Window window) {
        this.owner = window;
        return this;
    }

    public CustomReferenceDataSetPopulator manager(WorkbenchManager manager) {
        this.manager = manager;
        return this;
    }

    /**
     * Returns once navigation is started; the create dialog opens later through the strategy
     * below, or a warning is shown if loading times out.
     */
    public void show() {
        ReferenceDataManagerDialog rdmDialog = new ReferenceDataManagerDialog(owner, manager);

        ReferenceDataManagerNavigationTools.NavigateToDialogStrategy
            navigateToDialogStrategy = new CreateCustomSetNavigateToDialogStrategy(rdmDialog);

        ReferenceDataManagerNavigationTools.showAndNavigateToDialog(
                rdmDialog,
                CustomReferenceDataManagerContribution.INSTANCE,
                navigateToDialogStrategy);
    }

    private class CreateCustomSetNavigateToDialogStrategy
            implements ReferenceDataManagerNavigationTools.NavigateToDialogStrategy {

        private final ReferenceDataManagerDialog rdmDialog;

        public CreateCustomSetNavigateToDialogStrategy(ReferenceDataManagerDialog rdmDialog) {
            this.rdmDialog = rdmDialog;
        }

        /**
         * Navigation proceeds only once the custom reference data contribution reports it has
         * finished loading in the dialog's session.
         */
        @Override
        public boolean isNavigateToReady() {
            ReferenceDataManagerSession session = rdmDialog.getSession();
            return CustomReferenceDataManagerContribution.isDoneLoading(session);
        }

        @Override
        public void proceedAfterNavigateTo() {
            // The casts expect the internal facade and the custom toolbar; anything else fails
            // with ClassCastException.
            CustomReferenceDataFacadeInternal facadeInternal
                    = (CustomReferenceDataFacadeInternal) CustomReferenceDataFacadeManager.getCustomReferenceDataFacade();

            CustomReferenceDataToolbar toolbar
                    = (CustomReferenceDataToolbar) rdmDialog.getToolBarComponent();

            // The new set is created at the location the toolbar currently reports.
            CustomDataSetLocation dsLocation = toolbar.getCustomDataSetLocation();

            CustomReferenceSetDialog dialog = CustomReferenceSetDialog.beginCreateDialog(
                    facadeInternal,
                    dsLocation,
                    rdmDialog.getRootPane()
            );

            // Only the base set is passed in; name, description, role filter and item lists are
            // read from the enclosing populator when the dialog asks for them.
            CustomReferenceDataSetStartingPoint startingPoint
                = new CustomReferenceDataSetPopulatorForFacadeAsCustomReferenceDataSetStartingPoint(baseOnReferenceDataSet);

            dialog.populateBy(startingPoint);

            dialog.open();
        }

        /**
         * Called when the dialog did not finish loading in time; the user is told to create the
         * set by hand instead.
         */
        @Override
        public void navigateToTimedOut() {
            ClcMessages.showWarning(rdmDialog,
                    "There was an error starting the creation of a custom data set. " +
                            "Go to the reference data manager and create it manually.",
                    "Failed to go to create custom data set");
        }
    }

    private class CustomReferenceDataSetPopulatorForFacadeAsCustomReferenceDataSetStartingPoint
            implements CustomReferenceDataSetStartingPoint {
        private final ReferenceDataSet baseOnReferenceDataSet;
        private List<? extends CustomReferenceDataSetElementStartingPoint> elements;

        public CustomReferenceDataSetPopulatorForFacadeAsCustomReferenceDataSetStartingPoint(ReferenceDataSet baseOnReferenceDataSet) {
            this.baseOnReferenceDataSet = baseOnReferenceDataSet;
        }

        /**
         * An explicit name wins; otherwise the base set's name gets the copy suffix from
         * CustomReferenceSetDialog; with neither, the name is empty.
         */
        @Override
        public String getName() {
            if (CustomReferenceDataSetPopulatorForFacade.this.name != null) {
                return CustomReferenceDataSetPopulatorForFacade.this.name;
            } else {
                if (baseOnReferenceDataSet != null) {
                    return CustomReferenceSetDialog.getWithCopySuffix(baseOnReferenceDataSet.getName());
                } else {
                    return "";
                }
            }
        }

        /**
         * Same precedence as getName, but a base set's description is used unchanged.
         */
        @Override
        public String getDescription() {
            if (CustomReferenceDataSetPopulatorForFacade.this.description != null) {
                return CustomReferenceDataSetPopulatorForFacade.this.description;
            } else {
                if (baseOnReferenceDataSet != null) {
                    return baseOnReferenceDataSet.getDescription();
                } else {
                    return "";
                }
            }
        }

        @Override
        public List<? extends CustomReferenceDataSetElementStartingPoint> getElements() {
            // Computed on first call and cached, so changes to the populator afterwards are not
            // reflected in the elements.
            if (elements == null) {
                elements = determineElements();
            }
            return elements;
        }

        /**
         * Example: the base set has roles A, B, C, restrictToRoles is {A, B}, and setForRole gave
         * B to [x] and D to [y]. The result is A with base items, B with [x], then D with [y]; C
         * is dropped by the filter.
         */
        private List<? extends CustomReferenceDataSetElementStartingPoint> determineElements() {
            List<CustomReferenceDataSetElementStartingPoint> result = new ArrayList<>();

            Set<String> addedForRoles = new HashSet<>();

            if (baseOnReferenceDataSet != null) {
                CustomReferenceDataSetStartingPoint baseOnStartingPoint
                        = new ReferenceDataSetAsCustomReferenceDataSetStartingPoint(baseOnReferenceDataSet);

                Collection<? extends CustomReferenceDataSetElementStartingPoint> elementsInBaseOn
                        = baseOnStartingPoint.getElements();

                for (CustomReferenceDataSetElementStartingPoint elementInBaseOn : elementsInBaseOn) {
                    String role = elementInBaseOn.getRole();

                    if (CustomReferenceDataSetPopulatorForFacade.this.restrictToRoles == null
                        || CustomReferenceDataSetPopulatorForFacade.this.restrictToRoles.contains(role)) {

                        List<? extends ClcUrlBean> urlBeans
                                = CustomReferenceDataSetPopulatorForFacade.this.roleToUrlBeans.get(role);

                        if (urlBeans != null) {
                            result.add(new OverrideItemsAsCustomReferenceDataSetElementStartingPoint(role, urlBeans));
                        } else {
                            result.add(elementInBaseOn);
                        }

                        // Recorded even when the base element is kept, so the second loop never
                        // adds another element for the same role.
                        addedForRoles.add(role);
                    }
                }
            }

            if (!CustomReferenceDataSetPopulatorForFacade.this.roleToUrlBeans.isEmpty()) {

                for (Map.Entry<String, List<? extends ClcUrlBean>> entry : CustomReferenceDataSetPopulatorForFacade.this.roleToUrlBeans.entrySet()) {

                    String role = entry.getKey();

                    // HashSet.add returns false for a role already present, which skips roles
                    // handled from the base set.
                    if (!addedForRoles.add(role)) {
                        continue;
                    }

                    List<? extends ClcUrlBean> urlBeans = entry.getValue();

                    result.add(new OverrideItemsAsCustomReferenceDataSetElementStartingPoint(role, urlBeans));
                }
            }

            return result;
        }

        /**
         * Element whose items come from the caller's URL beans rather than from the base set.
         */
        private static class OverrideItemsAsCustomReferenceDataSetElementStartingPoint
            implements CustomReferenceDataSetElementStartingPoint {

            private final String role;
            private final List<CustomReferenceDataSetItemStartingPoint> items;

            public OverrideItemsAsCustomReferenceDataSetElementStartingPoint(String role, List<? extends ClcUrlBean> urlBeans) {
                this.role = role;

                // Items are built once from the list as given, so later changes to the caller's
                // list are not seen; an empty list gives an element with no items.
                items = new ArrayList<>(urlBeans.size());

                for (ClcUrlBean urlBean : urlBeans) {
                    items.add(new OverrideItemAsCustomReferenceDataSetItemStartingPoint(urlBean));
                }
            }

            @Override
            public String getRole() {
                return role;
            }

            @Override
            public List<? extends CustomReferenceDataSetItemStartingPoint> getItems() {
                return items;
            }
        }

        private static class OverrideItemAsCustomReferenceDataSetItemStartingPoint
            implements CustomReferenceDataSetItemStartingPoint {
            private final ClcUrlBean urlBean;

            public OverrideItemAsCustomReferenceDataSetItemStartingPoint(ClcUrlBean urlBean) {
                this.urlBean = urlBean;
            }

            @Override
            public ClcUrlBean getClcUrlBean() {
                return urlBean;
            }

            /**
             * The reference data locations are not used; the item is loaded by the bean's name and
             * URL, and a loader failure yields null instead of an exception.
             */
            @Override
            public ClcObject tryResolveItem(List<? extends ReferenceDataLocation> rdLocations) {
                try {
                    ClcObject clcObject = ReferenceDataItemLoader.getClcObject(urlBean.getName(), urlBean.getUrl());
                    return clcObject;
                } catch (ReferenceDataItemLoaderException e) {
                    return null;
                }
            }
        }
    }
}
