package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.clc.search.ncbi.NcbiQueryBuilder;
import com.zalvevio.api.clc.search.ncbi.NcbiQueryException;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.structure.base.utils.Logger;
import com.zalvevio.genomics.base.sra.download.SraTools;
import com.zalvevio.genomics.base.sra.search.NoSearchResultsException;
import com.zalvevio.genomics.base.sra.search.SraSearchException;
import com.zalvevio.genomics.base.sra.search.SraSearchQuery;
import com.zalvevio.plugins.preferences.SearchHitsPreference;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * The handler of different searches in the SRA view.
 * 
 */
final class SraSearchParameterModel {

  /**
   * Reference to the in use table model.
   */
  private final SraRunInfoTableModel tableModel;

  /**
   * Global client workbench manager.
   */
  private final WorkbenchManager manager;

  /**
   * The result of the last search.
   */
  private volatile SraSearchQuery lastSearchResult;

  /**
   * The number of hits to search for.
   */
  private int maxSearchHits = 100;
  private final SraDbSearchResultEditor editor;
  private ExecutorService service;

  private List<SraSearchProcess> processes;
  private SraSearchProcess searchProcess;

  /**
   * Constructor that instantiates the necessary variables.
   * 
   * @param model model of table
   * @param editor editor instance containing this model
   * @param manager client workbench manager instance
   */
  SraSearchParameterModel(SraRunInfoTableModel model, SraDbSearchResultEditor editor, WorkbenchManager manager) {
    tableModel = model;
    this.manager = manager;
    this.editor = editor;
    processes = new ArrayList<>();
    service = Executors.newSingleThreadExecutor();

    // The preference value replaces the default of 100 hits.
    maxSearchHits = manager.getPreferenceManager()
        .getPreferenceSet(SearchHitsPreference.class)
        .getNCBIMaxHits();
  }

  /**
   * Method that handles the start of new searches. After searching it clears
   * the current runs and populates the table model with the result.
   * 
   * @param query search string
   */
  void searchPressed(String query) {
    // The list is copied first because doStop calls onStop, which removes the process from this
    // list; iterating the list itself would throw ConcurrentModificationException.
    for (SraSearchProcess p : processes.toArray(new SraSearchProcess[0])) {
      p.doStop();
    }
    // shutdownNow interrupts the running worker. A shut-down executor rejects new tasks, so a
    // fresh one is created for the new search.
    service.shutdownNow();
    service = Executors.newSingleThreadExecutor();
    // create new Process
    searchProcess = new SraSearchProcess(manager) {

      @Override
      public void run() {
        try {
          setName("Search Process");
          editor.setSearchStatus("Searching...");
          SraSearchQuery searchResult = SraTools.search(query, maxSearchHits, NcbiQueryBuilder.getApiKey());
          // A search stopped while waiting for the server drops its result, so it never overwrites
          // the table of a newer search.
          if (isStopped()) {
            doStop();
            return;
          }
          // The field is volatile because it is written here on the worker thread and read on the
          // EDT and by getTotalSearchResults.
          lastSearchResult = searchResult;
          // invokeAndWait blocks the worker until the table is filled, so the doStop in finally,
          // which may show the row count, runs only afterwards.
          SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
              tableModel.clear();
              tableModel.addElements(lastSearchResult.getData());
              editor.updateSearchResultString(lastSearchResult.getTotalResults());
            }

          });
        } catch (NoSearchResultsException e) {
          try {
            SwingUtilities.invokeAndWait(new Runnable() {

              @Override
              public void run() {
                tableModel.clear();
                editor.updateSearchResultString(0);
              }

            });
          } catch (InvocationTargetException | InterruptedException e1) {
            return;
          } finally {
            // This runs in finally, so the message is shown even when the EDT call above fails and
            // the catch returns.
            displayExceptions(e, Optional.of("Server returned no search results."));
          }

        } catch (SraSearchException e) {
          displayExceptions(e, Optional.empty());
        } catch (InvocationTargetException | InterruptedException e) {
          // if a problem arises within the code execution of the runnable
          Logger.clcError(e.getMessage());
        } catch (NcbiQueryException e) {
          // a query the search cannot handle is shown with its own message
          // rather than the stacktrace.
          displayExceptions(e, Optional.of(e.getMessage()));
        } finally {
          // Every outcome ends here, which removes this process and shows the row count if it was
          // the last one.
          doStop();
        }
      }

      @Override
      public void onStop() {
        // onStop can be reached from doStop, doAbort and doSuspend, so removal is done under the
        // list's lock.
        synchronized (processes) {
          processes.remove(this);
          // Rows are shown only when no process remains, so a finishing process does not report
          // while another is still running.
          if (processes.isEmpty()) {
            editor.displayRows();
          }
        }
      }
    };

    processes.add(searchProcess);
    // add new process to list
    manager.getProcessManager()
        .addProcess(searchProcess);

    // submit the process
    service.submit(searchProcess);
  }

  /**
   * Method that fetches the next page of the last search and shows it in the
   * table.
   */
  void morePressed() {
    // A running search is stopped first. Its worker is shut down so that "more" pages the result
    // the search left behind.
    if (searchProcess != null && !searchProcess.isStopped()) {
      searchProcess.doStop();
      processes.remove(searchProcess);
      service.shutdownNow();
    }
    // The executor is replaced only if it was shut down above. Otherwise "more" reuses the current
    // worker and queues behind it.
    if (service.isShutdown()) {
      service = Executors.newSingleThreadExecutor();
    }

    SraSearchProcess process = new SraSearchProcess(manager) {

      @Override
      public void run() {
        setName("More Process");
        editor.setSearchStatus("Searching...");
        try {
          if (isStopped()) {
            doStop();
            return;
          }
          // Without an earlier search nothing is fetched, and the process simply stops in finally.
          if (Null.notNull(lastSearchResult)) {
            lastSearchResult.fetchPage();
            SwingUtilities.invokeAndWait(new Runnable() {

              @Override
              public void run() {
                tableModel.clear();
                tableModel.addElements(lastSearchResult.getData());
              }

            });
          }
        } catch (InterruptedException e) {
          // this might occur if process is stopped during run therefore
          // the exception is not reported.
        } catch (SraSearchException | InvocationTargetException e) {
          displayExceptions(e, Optional.of("Action 'more' failed to complete."));
        } catch (NcbiQueryException e) {
          displayExceptions(e, Optional.of(e.getMessage()));
        } finally {
          doStop();
        }
      }

      @Override
      public void onStop() {
        synchronized (processes) {
          processes.remove(this);
          if (processes.isEmpty()) {
            editor.displayRows();
          }
        }
      }
    };
    processes.add(process);
    manager.getProcessManager()
        .addProcess(process);
    service.execute(process);
  }

  /**
   * Method that displays the error pane with the corresponding exception as
   * content.
   * 
   * @param exception the caught exception
   * @param customMessage an optional custom message shown instead of the exception message
   */
  private void displayExceptions(Exception exception, Optional<String> customMessage) {
    // The full stack trace goes to the log. The dialog shows the custom message if one is given,
    // otherwise the exception message.
    StringWriter exceptionWriter = new StringWriter();
    exception.printStackTrace(new PrintWriter(exceptionWriter));

    Logger.clcError(exceptionWriter.toString());

    try {
      SwingUtilities.invokeAndWait(new Runnable() {

        @Override
        public void run() {
          ClcMessages.showError(editor.getManager()
              .getCurrentMainFrame(), "Search error", customMessage.orElse(exception.getMessage()),
              new Dimension(350, 250));
        }
      });
    } catch (InvocationTargetException | InterruptedException e) {
      // If the dialog cannot be shown on the EDT, only the exception's string is logged.
      Logger.clcError("EDT error caused following error to not be displayed:\n" + exception.toString());
    }
  }

  /**
   * Fetches the total search results.
   * @return long accessor
   */
  public final long getTotalSearchResults() {
    // This returns 0 until a search has completed.
    if (lastSearchResult == null) {
      return 0;
    }
    return lastSearchResult.getTotalResults();
  }

}
