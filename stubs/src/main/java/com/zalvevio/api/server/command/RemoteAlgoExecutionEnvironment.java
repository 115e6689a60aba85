// Stand-in for the workbench's RemoteAlgoExecutionEnvironment: an execution environment on a server; none here, as nobody is signed in.
package com.zalvevio.api.server.command;

import com.zalvevio.client.thin.model.command.ServerCommandReference;

public interface RemoteAlgoExecutionEnvironment {
    void addServerJobSubmissionListener(ServerJobSubmissionListener listener);

    void removeServerJobSubmissionListener(ServerJobSubmissionListener listener);

    /** Told when a job was handed to the server. */
    interface ServerJobSubmissionListener {
        void onServerJobSubmitted(ServerCommandReference executionCandidate, String processId);
    }
}
