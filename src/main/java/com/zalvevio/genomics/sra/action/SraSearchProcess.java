package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import javax.swing.Icon;

/**
 * An abstract class containing all the general traits of a SraSearchProcess.
 *
 */
abstract class SraSearchProcess extends ClcProcess {

  /**
   * Variable containing the current progress in an int.
   */
  private int progress = -1;

  /**
   * Flag indicating whether the process was stopped or not.
   */
  private boolean isStopped = false;

  /**
   * Constructor for a specific {@link WorkbenchManager}.
   * 
   * @param manager the corresponding {@link WorkbenchManager}
   */
  SraSearchProcess(WorkbenchManager manager) {
    super(manager);
  }

  public final Icon getIcon() {
    return new DefaultClcIcon("actions/search_database");
  }

  public final void cleanup() {

  }

  /**
   * @return whether the process was stopped or not
   */
  public final boolean isStopped() {
    return isStopped;
  }

  @Override
  public final int getProgress() {
    return progress;
  }

  @Override
  public final String getDescription() {
    return "Searching SRA Database...";
  }

  public final String getDescToolTip() {
    return null;
  }

  @Override
  public final boolean isStoppable() {
    return true;
  }

  public final boolean isSuspendable() {
    return false;
  }

  /**
   * onStop runs before the flag is set, so the owner's bookkeeping happens first. Progress is -1
   * until a stop sets it to 100.
   */
  @Override
  public final void doStop() {
    onStop();
    isStopped = true;
    progress = 100;
    super.doStop();
  }

  @Override
  public final void doAbort() {
    // Abort and suspend also call onStop but leave isStopped and progress unchanged.
    onStop();
    super.doAbort();
  }

  @Override
  public final void doSuspend() {
    onStop();
    super.doSuspend();
  }

  /**
   * This can run several times for one process, for example an early stop followed by the doStop
   * in finally, so implementations must tolerate repeats.
   */
  protected abstract void onStop();

}
