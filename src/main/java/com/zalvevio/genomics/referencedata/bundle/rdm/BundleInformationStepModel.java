/*
 * Wizard step that collects a data set's name, description, author, author email and organization,
 * with an optional name field. The Swing view is created lazily and pushes text back into the
 * model: name and email on every edit through document listeners, the other three fields only when
 * commit runs. Name and email setters fire a model change only when the value differs.
 * isCommitable then re-checks both: a blank name blocks silently, while a name rejected by the
 * import-by-name validator or a non-blank invalid email shows an error. Description, author, email
 * and organization go into the detail builder, which getDetail turns into the result.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.EmailValidator;
import com.zalvevio.api.clc.gui.events.AnyChangeDocumentListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetailBuilder;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportByNameValidator;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.genomics.referencedata.util.WarningLabel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

/**
 * The data set information step, where we ask for the name and details
 * of the data set.
 */
class BundleInformationStepModel extends ClcWizardStepModel {

    /**
     * Receives description, author, email and organization as they are committed; getDetail
     * returns whatever done() builds from the values set so far.
     */
    private final ReferenceDataBundleDetailBuilder detailBuilder;
    /**
     * When true, the name field is left out of the view, and the name is neither validated nor
     * committed.
     */
    private final boolean skipName;
    private BundleInformationStepView view;
    /**
     * Null until first read or set; getBundleName then fills it with the default.
     */
    private String bundleName;
    /**
     * Kept here as well as in the builder so isCommitable can validate it and equal values fire no
     * change.
     */
    private String authorEmail;
    /**
     * Null when built with the single-argument constructor, which forces skipName to true, so
     * isCommitable never reaches it in that case.
     */
    private final ReferenceDataBundleImportByNameValidator importByNameValidator;

    public BundleInformationStepModel(ApplicationContext applicationContext, boolean skipName, ReferenceDataBundleFacade facade, ReferenceDataLocation target) {
        this.detailBuilder = new ReferenceDataBundleDetailBuilder(applicationContext);
        this.skipName = skipName;
        this.importByNameValidator = new ReferenceDataBundleImportByNameValidator(facade, target);
    }

    /**
     * Constructor for when the name information is not needed.
     */
    public BundleInformationStepModel(ApplicationContext applicationContext) {
        // The name is always skipped here, so no validator is needed.
        this.detailBuilder = new ReferenceDataBundleDetailBuilder(applicationContext);
        this.skipName = true;
        this.importByNameValidator = null;
    }

    @Override
    public String getUniqueStepID() {
        return "bundle_information";
    }

    @Override
    public String getDescription() {
        return "Input information";
    }

    @Override
    public BundleInformationStepView getView() {
        // Created on first request and reused afterwards; its constructor reads skipName, which
        // both constructors set before any view can exist.
        if (view == null) {
            view = new BundleInformationStepView();
        }
        return view;
    }

    @Override
    public boolean isCommitable() {
        BundleInformationStepView v = getView();
        // Clears the previous warning first so only the current problem is shown, e.g. after a bad
        // email is corrected no stale message remains.
        v.clearError();
        if (!skipName) {
            // A blank name blocks committing without any message, e.g. "   " returns false before
            // the validator is asked.
            if (StringUtils.isBlank(bundleName)) {
                return false;
            }
            // A non-null message means the validator rejects the name for this facade and target
            // location; it is shown to the user.
            String errorMessage = importByNameValidator.describeImportErrorByBundleName(bundleName);
            if (errorMessage != null) {
                v.showError(errorMessage);
                return false;
            }
        }

        // Email is optional: null or blank passes, and only a non-blank value must be a valid
        // address.
        if (StringUtils.isNotBlank(authorEmail)) {
            if (!EmailValidator.isValidEmailAddress(authorEmail)) {
                v.showError("Invalid email");
                return false;
            }
        }
        return true;
    }

    /**
     * An empty suggestion, so a new step starts with a blank name, which isCommitable rejects
     * until one is typed.
     */
    public String getDefaultBundleName() {
        return "";
    }

    /**
     * Gets bundle name. If none has been set yet, suggest default name.
     *
     * @return bundle name which may be blank
     */
    public String getBundleName() {
        // Going through setBundleName means the first read fires a model change when the default
        // is stored.
        if (bundleName == null) {
            String newBundleName = getDefaultBundleName();
            setBundleName(newBundleName);
        }
        return bundleName;
    }

    /**
     * Sets bundle name.
     *
     * @param bundleName the new name
     */
    public void setBundleName(String bundleName) {
        // The equality guard suppresses redundant change events, e.g. setting "genes" twice fires
        // only one change.
        if (!Objects.equals(this.bundleName, bundleName)) {
            this.bundleName = bundleName;
            fireModelChanged();
        }
    }

    /**
     * Sets the data set's description
     *
     * @param description the description
     */
    public void setBundleDescription(String description) {
        detailBuilder.setDescription(description);
    }

    /**
     * Sets the data set's author
     *
     * @param author the author
     */
    public void setBundleAuthor(String author) {
        detailBuilder.setAuthor(author);
    }

    /**
     * Sets the data set's author's email
     *
     * @param authorEmail the email
     */
    public void setBundleAuthorEmail(String authorEmail) {
        // The builder always gets the value, while the stored field and change event follow only
        // an actual change.
        detailBuilder.setAuthorEmail(authorEmail);
        if (!Objects.equals(this.authorEmail, authorEmail)) {
            this.authorEmail = authorEmail;
            fireModelChanged();
        }
    }

    /**
     * Sets the data set's organization
     *
     * @param organization the organization
     */
    public void setBundleOrganization(String organization) {
        detailBuilder.setOrganization(organization);
    }

    /**
     * Gets the detail built from the entered information.
     *
     * @return the detail
     */
    public ReferenceDataBundleDetail getDetail() {
        // Holds only what has been committed so far; description, author and organization reach
        // the builder only through commit.
        return detailBuilder.done();
    }

    /**
     * View for the data set information step.
     */
    private class BundleInformationStepView extends ClcWizardStepView {

        private final JTextField bundleNameField = new JTextField();
        private final JTextField bundleDescriptionField = new JTextField();
        private final JTextField bundleAuthorField = new JTextField();
        private final JTextField bundleAuthorEmailField = new JTextField();
        private final JTextField bundleOrganizationField = new JTextField();
        private final WarningLabel warningLabel = new WarningLabel();

        private final JPanel rootComponent;

        public BundleInformationStepView() {
            super(BundleInformationStepModel.this);

            // Fixed order of the optional fields; the name row is put in front of these when it is
            // shown.
            List<Pair<JLabel, ? extends JComponent>> labelsAndComponentsExceptName = Arrays.asList(
                    Pair.of(new JLabel("Description"), bundleDescriptionField),
                    Pair.of(new JLabel("Author name"), bundleAuthorField),
                    Pair.of(new JLabel("Author email"), bundleAuthorEmailField),
                    Pair.of(new JLabel("Organization"), bundleOrganizationField)
            );

            //only include name if the name step is not skipped
            List<Pair<JLabel, ? extends JComponent>> labelsAndComponents;
            if (!skipName) {
                Pair<JLabel, ? extends JComponent> forBundleName = Pair.of(new JLabel("Name of data set"), bundleNameField);
                // Copied into a new list because the list from Arrays.asList has a fixed size and
                // cannot take the extra name row.
                labelsAndComponents = new ArrayList<>(labelsAndComponentsExceptName.size() + 1);
                labelsAndComponents.add(forBundleName);
                labelsAndComponents.addAll(labelsAndComponentsExceptName);
            } else {
                labelsAndComponents = labelsAndComponentsExceptName;
            }

            JPanel fieldsComponent = ReferenceDataUIUtils.createLabelsAndComponentPanel(labelsAndComponents);
            // Adds the warning label to the same fields panel, so showError and clearError display
            // messages within the step's form.
            warningLabel.addToLabelAndComponentPanel(fieldsComponent);

            rootComponent = new JPanel();
            rootComponent.setLayout(new BorderLayout());
            rootComponent.add(fieldsComponent, BorderLayout.NORTH);

            // Name and email update the model on every edit, so isCommitable always sees current
            // values; the other fields wait for commit.
            bundleNameField.getDocument().addDocumentListener(new BundleNameListener());
            bundleAuthorEmailField.getDocument().addDocumentListener(new BundleAuthorEmailListener());
        }

        @Override
        public BundleInformationStepModel getModel() {
            return (BundleInformationStepModel) super.getModel();
        }

        @Override
        public boolean commit() {
            // The name is committed only when its field is part of the view.
            if (!skipName) {
                commitBundleName();
            }
            // Repeats what the email listener already did; the setter's equality guard means an
            // unchanged value fires no event.
            commitEmail();

            BundleInformationStepModel model = getModel();
            model.setBundleDescription(bundleDescriptionField.getText());
            model.setBundleAuthor(bundleAuthorField.getText());
            model.setBundleOrganization(bundleOrganizationField.getText());
            return true;
        }

        @Override
        public void updateUI() {
            // The field is rewritten only when it differs from the model, since setText would
            // trigger BundleNameListener and push the same text straight back.
            if (!skipName) {
                // May store the default name first if none has been set.
                String bundleName = getModel().getBundleName();
                if (!Objects.equals(bundleNameField.getText(), bundleName)) {
                    bundleNameField.setText(bundleName);
                }
            }
        }

        @Override
        public JComponent getUI() {
            return rootComponent;
        }

        public void showError(String message) {
            warningLabel.showError(message);
        }

        public void clearError() {
            warningLabel.clear();
        }

        private void commitBundleName() {
            BundleInformationStepModel model = getModel();
            model.setBundleName(bundleNameField.getText());
        }

        private void commitEmail() {
            BundleInformationStepModel model = getModel();
            model.setBundleAuthorEmail(bundleAuthorEmailField.getText());
        }

        /**
         * Re-commits the name on any insert, remove or change in the field's document.
         */
        private class BundleNameListener extends AnyChangeDocumentListener {

            @Override
            protected void update() {
                commitBundleName();
            }
        }

        private class BundleAuthorEmailListener extends AnyChangeDocumentListener {

            @Override
            protected void update() {
                commitEmail();
            }
        }

    }

}
