// Stand-in for the workbench's HelpUser: something with a help page.
package com.zalvevio.api.free.help;

public interface HelpUser {
    String getHelpID();
}
