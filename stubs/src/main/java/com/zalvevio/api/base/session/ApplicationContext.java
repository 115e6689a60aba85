// Stand-in for the workbench's ApplicationContext: the running application, as seen by algorithms.
package com.zalvevio.api.base.session;

public abstract class ApplicationContext {
    /** The user of the application: the system user. */
    public UserContext getUserContext() {
        return new UserContext(System.getProperty("user.name"));
    }

    /** Who is using the application. */
    public static class UserContext {
        private final String username;

        public UserContext(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }
    }

    public static final boolean DEBUGMODE = Boolean.getBoolean("workbench.debug");
}
