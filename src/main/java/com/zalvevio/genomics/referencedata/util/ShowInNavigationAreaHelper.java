/*
 * Brings a persistence structure into view. It finds a PersistenceModelNavigator in the current
 * workspace, making it the current navigator if needed, and selects the structure there. For a
 * container, a background thread also walks its listing to the last entry, then selects that entry
 * on the Swing event thread. The container's selection can therefore be replaced by its last
 * child. If no such navigator exists, a warning is logged and nothing is selected.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.framework.navigation.Navigator;
import com.zalvevio.api.free.framework.workspace.Workspace;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.plugins.persistencemodelnavigator.PersistenceModelNavigator;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;

public class ShowInNavigationAreaHelper {
  
  private static final Logger LOGGER = ClcLogger.getLogger(
      ClcLogger.Core, ShowInNavigationAreaHelper.class);

  public static void showInNavigationArea(PersistenceStructure ps) {
    
    // This may switch the workspace's current navigator as a side effect.
    Navigator persistenceNavigator = getAndSwitchToPersistenceNavigator();
    if (persistenceNavigator == null) {
      LOGGER.warn("Could not find navigator for persistence");
      return;
    }
    // If it is a PersistenceContainer, scroll to last item.
    if (ps instanceof PersistenceContainer) {
      // The listing is walked on its own thread so a large container does not block the caller.
      // The result is posted with invokeLater, so when this method runs on the event thread, the
      // child selection lands after the container selection below.
      ScrollToLastRunnable runnable = new ScrollToLastRunnable(persistenceNavigator, (PersistenceContainer) ps);
      Thread t = new Thread(runnable, "scroll-to-last");
      t.start();
    }
    persistenceNavigator.setSelectedStructure(ps);

  }

  private static class ScrollToLastRunnable implements Runnable {

    private final Navigator navigator;
    private final PersistenceContainer container;

    public ScrollToLastRunnable(Navigator navigator, PersistenceContainer container) {
      this.navigator = navigator;
      this.container = container;
    }

    @Override
    public void run() {
      // current stays null for an empty container, and then nothing further is selected.
      PersistenceStructure current = null;
      Iterator<PersistenceStructure> iterator;
      try {
        iterator = container.list();
      } catch (PersistenceException e) {
        // If the listing fails, the container stays selected and the failure is only logged at
        // debug level.
        LOGGER.debug("Failed to iterate through " + container.getName());
        return;
      }
      while (iterator.hasNext()) {
        current = iterator.next();
      }
      // This final copy is needed so the lambda can capture the last element.
      final PersistenceStructure last = current;
      if (last != null) {
        SwingUtilities.invokeLater(() -> navigator.setSelectedStructure(last));
      }
    }

  }

  private static PersistenceModelNavigator getAndSwitchToPersistenceNavigator() {
    // Get the navigator
    WorkbenchManager manager = WorkbenchManager.getSharedInstance();
    Workspace currentWorkspace = manager.getWorkspaceManager().getCurrentWorkspace();
    Navigator currentNavigator = currentWorkspace.getCurrentNavigator();

    // If the current navigator is already a persistence navigator, it is returned without
    // switching.
    if (currentNavigator instanceof PersistenceModelNavigator) {
      return (PersistenceModelNavigator) currentNavigator;
    }

    // Find the persistence navigator
    PersistenceModelNavigator navigator = findPersistenceNavigator(currentWorkspace);

    if (navigator != null) {
      // Switch to navigator
      currentWorkspace.setCurrentNavigator(navigator);
      return navigator;
    }

    return null;
  }

  /**
   * Returns the first PersistenceModelNavigator in the workspace's navigator order, or null if
   * there is none.
   */
  private static PersistenceModelNavigator findPersistenceNavigator(Workspace currentWorkspace) {
    Collection<Navigator> navigators = currentWorkspace.getNavigators();

    for (Navigator each : navigators) {
      if (each instanceof PersistenceModelNavigator) {
        return (PersistenceModelNavigator) each;
      }
    }
    return null;
  }

}
