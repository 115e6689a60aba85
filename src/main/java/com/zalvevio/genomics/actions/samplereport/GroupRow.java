/*
 * Summary table row that holds only a group name and reports it as its name.
 */
package com.zalvevio.genomics.actions.samplereport;

class GroupRow extends SummaryTableRow {
  private final String groupName;

  public GroupRow(String groupName) {
    this.groupName = groupName;
  }

  @Override
  public String getName() {
    return groupName;
  }

}
