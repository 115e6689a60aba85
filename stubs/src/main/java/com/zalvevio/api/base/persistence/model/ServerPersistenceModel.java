// Stand-in for the workbench's ServerPersistenceModel: a location on a server; none here, as nobody is signed in.
package com.zalvevio.api.base.persistence.model;

public interface ServerPersistenceModel extends PersistenceModel {
}
