// Stand-in for the workbench's SecurityWarnings: warnings given when signing in.
package com.zalvevio.api.server.facade.model;

public class SecurityWarnings {
}
