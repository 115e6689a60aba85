// Stand-in for the workbench's WorkflowConfigurationFacade: the messages the workbench shows about a workflow's parameters, as the plug-ins set them.
package com.zalvevio.api.progene.workflow;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;

public final class WorkflowConfigurationFacade {
    private static final WorkflowConfigurationFacade INSTANCE = new WorkflowConfigurationFacade();

    /** Makes a message about a parameter. */
    public interface WorkflowMessageProvider<T> {
        String get(T parameter);
    }

    private WorkflowMessageProvider<ClcUrlBean> parameterNotResolvableMessage = p -> "The data '" + p.getName() + "' is missing.";
    private String parameterOnlyLocalMessage = "The workflow is configured with local data.";

    private WorkflowConfigurationFacade() {
    }

    public static WorkflowConfigurationFacade getInstance() {
        return INSTANCE;
    }

    public synchronized void setParameterNotResolvableMessage(WorkflowMessageProvider<ClcUrlBean> provider) {
        this.parameterNotResolvableMessage = provider;
    }

    /** The message shown when the data a workflow parameter refers to cannot be found. */
    public synchronized String getParameterNotResolvableMessage(ClcUrlBean parameter) {
        return parameterNotResolvableMessage.get(parameter);
    }

    public synchronized void setParameterOnlyLocalMessage(String message) {
        this.parameterOnlyLocalMessage = message;
    }

    /** The message shown when a workflow that refers to local data is to run on a server. */
    public synchronized String getParameterOnlyLocalMessage() {
        return parameterOnlyLocalMessage;
    }
}
