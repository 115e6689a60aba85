/*
 * Runs a device-code authorization flow for BaseSpace. authenticate asks connectorTools for a
 * device authorization in a SwingWorker, then shows the verification URI and opens it in a
 * browser. It then schedules a PollAuthenticationTask on a Timer, which passes the access token to
 * the consumer on the event thread and stops itself. The timer field is shared by authenticate and
 * cleanup. createComponent must run first because it creates the status area that authenticate
 * writes to.
 */
package com.zalvevio.genomics.basespace;

import com.zalvevio.api.base.algorithm.Edt;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.misc.Cleanupable;
import com.zalvevio.api.clc.gui.GridBagConstraintsBuilder;
import com.zalvevio.api.free.gui.components.HyperLinkTextArea;
import com.zalvevio.api.free.util.BrowserLauncher;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.basespace.BaseSpaceConnectorTools;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceDeviceAuthorization;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;

final class BaseSpaceAuthenticationPanel implements Cleanupable {
  private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Plugin, BaseSpaceAuthenticationPanel.class);
  /**
   * Used both as the delay before the first poll and as the interval between polls.
   */
  private static final long POLL_INTERVAL_MS = 2000; // ms

  private final BaseSpaceConnectorTools connectorTools;
  private final Consumer<String> accessTokenConsumer;

  private final String[] scopes;
  private HyperLinkTextArea status;
  /**
   * Stays null until authenticate first runs, and is replaced by a new timer on every call.
   */
  private Timer checkAuthenticationTimer;

  BaseSpaceAuthenticationPanel(BaseSpaceConnectorTools connectorTools,
                               Consumer<String> accessTokenConsumer,
                               String... scopes) {
    this.checkAuthenticationTimer = null;
    this.connectorTools = connectorTools;
    this.accessTokenConsumer = accessTokenConsumer;
    this.scopes = scopes;
  }

  /**
   * When immediate is false, an Authenticate button is added and authentication waits for a click.
   */
  JComponent createComponent(String title, boolean immediate) {
    JPanel panel = new JPanel(new BorderLayout());

    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagConstraintsBuilder gbb =
        new GridBagConstraintsBuilder(0, 0).anchorCenter().size(1, 1).insets(2, 2, 2, 2);
    centerPanel.add(new JLabel(title), gbb.build());
    if (!immediate) {
      JButton authenticateButton = new JButton("Authenticate");
      authenticateButton.addActionListener(l -> authenticate());
      gbb.reuseIncrY();
      centerPanel.add(authenticateButton, gbb.build()); 
    }
    gbb.reuseIncrY();
    status = new HyperLinkTextArea();
    status.setOpaque(false);
    centerPanel.add(status, gbb.build());

    panel.add(centerPanel, BorderLayout.CENTER);

    // This runs only after status exists, because authenticate sets its text straight away and
    // would fail on a null status.
    if (immediate) {
      authenticate();
    }

    return panel;
  }

  private void authenticate() {
    // Cancels an earlier timer so that clicking again does not leave an older poll running
    // alongside the new one.
    if (checkAuthenticationTimer != null) {
      checkAuthenticationTimer.cancel();
    }
    checkAuthenticationTimer = new Timer("BaseSpace Authentication");
    // Both credentials are read on the calling thread before the worker starts, and are captured
    // by the worker and the poll task.
    String clientId = BaseSpacePreferencePlugin.getClientId(WorkbenchManager.getSharedInstance());
    String clientSecret = BaseSpacePreferencePlugin.getClientSecret(WorkbenchManager.getSharedInstance());

    var authenticationRequest = new SwingWorker<Optional<BaseSpaceDeviceAuthorization>, Object>() {
      @Override
      protected Optional<BaseSpaceDeviceAuthorization> doInBackground() throws Exception {
        // Runs off the event thread. An empty Optional falls through to the failure text in done.
        return connectorTools
            .requestAuthentication(clientId, scopes);
      }

      @Override
      protected void done() {
        try {
          // done runs after doInBackground finishes, so get does not block here. An exception from
          // the request arrives wrapped in an ExecutionException.
          var result = get();
          if (result.isPresent()) {
            String uri = result.get().getVerificationWithCodeUri();
            status.setText(
                "<html><body>Please provide access to your data: <a href='" + uri + "'>" + uri
                    + "</a></body></html>");
            try {
              BrowserLauncher.openURL(uri);
            } catch (IOException e) {
              LOGGER.warn("Unable to open browser", e);
            }
            try {
              // With a 2000 ms delay and period, the first poll happens about two seconds from now
              // and then repeats every two seconds.
              checkAuthenticationTimer.schedule(
                  new PollAuthenticationTask(connectorTools, accessTokenConsumer,
                      result.get().getDeviceCode(), clientId, clientSecret), POLL_INTERVAL_MS,
                  POLL_INTERVAL_MS);
            } catch (IllegalStateException e) {
              // The timer was cancelled by cleanup, so no polling is wanted.
              LOGGER.debug("Authentication timer already cancelled", e);
            }
            // Returning here skips the failure message below.
            return;
          }
        } catch (InterruptedException | ExecutionException e) {
          LOGGER.info("Authentication failed: {}", e.getMessage());
        }
        // Reached when the result is empty or the request threw.
        status.setText("Authentication failed.");
      }
    };
    status.setText("Awaiting authentication response");
    authenticationRequest.execute();
  }

  @Override
  public void cleanup() {
    if (checkAuthenticationTimer != null) {
      checkAuthenticationTimer.cancel();
    }
  }

  /**
   * Runs on the Timer's own thread. As a static class it keeps only what it is given, not the
   * panel.
   */
  static final class PollAuthenticationTask extends TimerTask {
    private final BaseSpaceConnectorTools connectorTools;
    private final String deviceCode;
    private final Consumer<String> accessTokenConsumer;
    private final String clientId;
    private final String clientSecret;

    PollAuthenticationTask(BaseSpaceConnectorTools connectorTools,
                           Consumer<String> accessTokenConsumer, String deviceCode,
                           String clientId, String clientSecret) {
      this.connectorTools = connectorTools;
      this.accessTokenConsumer = accessTokenConsumer;
      this.deviceCode = deviceCode;
      this.clientId = clientId;
      this.clientSecret = clientSecret;
    }

    @Override
    public void run() {
      // Each run makes one poll. An empty result or a null token leaves the task scheduled, so it
      // tries again on the next period.
      var result = connectorTools.pollAuthenticationToken(deviceCode, clientId, clientSecret);
      if (result.isPresent() && result.get().getAccessToken() != null) {
        String accessToken = result.get().getAccessToken();
        // The token is handed to the event thread because the consumer can work on Swing
        // components.
        Edt.execute(() -> accessTokenConsumer.accept(accessToken));
        // Stops this task from running again. The timer itself stays alive until cleanup or the
        // next authenticate call cancels it.
        cancel();
      }
    }
  }
}
