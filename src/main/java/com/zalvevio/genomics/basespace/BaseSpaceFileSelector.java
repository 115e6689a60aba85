/*
 * Offers BaseSpace as a source in a file selection dialog: the view first shows an access button,
 * asks for a browse token through an authentication dialog, then swaps in a
 * BaseSpaceSampleSelector whose selection becomes the returned files. The token and the region it
 * was obtained for sit in static fields, so a later selector for the same region skips
 * authentication, while a region change discards the token. Selection listeners are collected here
 * and passed to the sample selector when it is created and whenever the list changes. Files preset
 * by setSelectedFiles are returned only until a sample selector exists.
 */
package com.zalvevio.genomics.basespace;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBeanImpl;
import com.zalvevio.api.base.util.clcurl.ClcCloudFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrl;
import com.zalvevio.api.clc.gui.GridBagConstraintsBuilder;
import com.zalvevio.api.free.gui.components.fileselector.FileSelectionChangedListener;
import com.zalvevio.api.free.gui.components.fileselector.SingleSourceFileSelector;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.basespace.BaseSpaceConnectorTools;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * FileSelector for BaseSpace cloud.
 */
public class BaseSpaceFileSelector implements SingleSourceFileSelector {

  /**
   * Created on the first getView call and reused afterwards.
   */
  private JPanel view;
  private List<FileSelectionChangedListener> selectionListeners = new ArrayList<>();
  private BaseSpaceSampleSelector sampleSelector;
  // BaseSpace access token and its region are cached in memory for reuse by later file selectors.
  private static String cachedBrowseAccessTokenRegion;
  private static String cachedBrowseAccessToken;
  /**
   * Files given by setSelectedFiles, returned while no sample selector exists.
   */
  private List<ClcUrlBean> preselectedFiles;

  @Override
  public String getDescription() {
    return "BaseSpace";
  }

  @Override
  public String getDetailedDescription() {
    return null;
  }

  @Override
  public JComponent getView() {
    // Built once; later calls return the same panel with whatever content it holds now.
    if (view == null) {
      view = new JPanel(new BorderLayout());
      view.setBorder(BorderFactory.createTitledBorder(""));

      final String currentRegion = BaseSpacePreferencePlugin.getRegionalInstanceId(WorkbenchManager.getSharedInstance());
      BaseSpaceConnectorTools connectorTools = new BaseSpaceConnectorTools(currentRegion);
      // A cached token is reused only for the region configured now; otherwise it is cleared and
      // the current region recorded, so the next token obtained is filed under this region.
      if (cachedBrowseAccessToken != null && Objects.equals(currentRegion, cachedBrowseAccessTokenRegion)) {
        showSampleSelector(connectorTools, cachedBrowseAccessToken);
      } else {
        cachedBrowseAccessToken = null;
        cachedBrowseAccessTokenRegion = currentRegion;
        createInitialView(connectorTools);
      }
    }
    return view;
  }

  private void createInitialView(BaseSpaceConnectorTools connectorTools) {
    final JButton button = new JButton("Access BaseSpace…");
    button.addActionListener(e -> authenticeBrowse(connectorTools));
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraintsBuilder gbcBuilder = new GridBagConstraintsBuilder(0, 0);
    panel.add(button, gbcBuilder.anchorCenter().fillNone().weights(1, 1).build());
    view.add(panel);
  }

  private void authenticeBrowse(BaseSpaceConnectorTools connectorTools) {
    final BaseSpaceAuthenticationDialog authenticationDialog = new BaseSpaceAuthenticationDialog(
        SwingUtilities.getWindowAncestor(view),
        connectorTools,
        "Browse access needed.",
        "browse global");
    authenticationDialog.setVisible(true);
    final String browseAccessToken = authenticationDialog.getAccessToken();
    // A null token leaves the initial view and its access button unchanged.
    if (browseAccessToken == null) {
      return;
    }
    // The region was already recorded in getView when the cache was cleared, so only the token
    // needs storing.
    cachedBrowseAccessToken = browseAccessToken;
    showSampleSelector(connectorTools, browseAccessToken);
  }

  private void showSampleSelector(BaseSpaceConnectorTools connectorTools, final String browseAccessToken) {
    sampleSelector = new BaseSpaceSampleSelector(connectorTools, browseAccessToken);
    sampleSelector.setSelectionListeners(selectionListeners);
    // Removes the access-button panel before the browser is added.
    view.removeAll();
    view.add(sampleSelector.createComponent());
    view.revalidate();
    view.repaint();
  }

  @Override
  public List<ClcUrlBean> getSelectedFiles() {
    // Once a sample selector exists, its selection is returned even when empty, and preset files
    // are no longer used; each URL becomes a bean of its name and string form.
    if (sampleSelector != null) {
      BaseSpaceSampleSelector.BaseSpaceFileSelection selectedFiles = sampleSelector.getSelectedFiles();
      return selectedFiles.getUrls().stream()
          .map(url -> new ClcUrlBeanImpl(url.getName(), url.asString()))
          .collect(Collectors.toList());
    } else if (preselectedFiles != null) {
      return preselectedFiles;
    }
    return List.of();
  }

  @Override
  public void setSelectedFiles(List<ClcUrlBean> selectedFiles, boolean onlyValid) {
    // Only stored; the browser does not show or preselect these files.
    preselectedFiles = selectedFiles;
  }

  @Override
  public void addSelectionChangedListener(FileSelectionChangedListener selectionListener) {
    selectionListeners.add(selectionListener);
    if (sampleSelector != null) {
      // The whole list is passed again so the selector sees listeners added after it was created.
      sampleSelector.setSelectionListeners(selectionListeners);
    }
  }

  @Override
  public void removeSelectionChangedListener(FileSelectionChangedListener selectionListener) {
    selectionListeners.remove(selectionListener);
    if (sampleSelector != null) {
      sampleSelector.setSelectionListeners(selectionListeners);
    }
  }

  @Override
  public boolean canView(List<ClcUrl<?>> files) {
    // A URL counts only if it is a cloud file URL whose resource starts with basespace; an empty
    // list passes, since allMatch holds for no elements.
    final Predicate<ClcUrl<?>> baseSpacePredicate = url -> url instanceof ClcCloudFileUrl && ((ClcCloudFileUrl) url)
        .getResource().startsWith("basespace");
    return files.stream().allMatch(baseSpacePredicate);
  }

}
