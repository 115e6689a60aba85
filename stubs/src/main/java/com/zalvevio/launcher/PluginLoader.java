// Stand-in for the workbench's plug-in loading: creates the classes the descriptor lists and starts them as the workbench does.
package com.zalvevio.launcher;

import com.zalvevio.api.clc.migration.MigrationRegistry;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.workbench.FacadeRegistry;
import com.zalvevio.api.free.workbench.PluginInitializer;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.workflow.execution.EditableWorkflowMigrationRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PluginLoader {
    /** The plug-in's descriptor: its classes, one per line. */
    public static final String DESCRIPTOR = "META-INF/plugin-classes.txt";

    private final List<Object> loaded = new ArrayList<>();

    public List<Object> getLoaded() {
        return loaded;
    }

    static List<String> readDescriptor() throws IOException {
        List<String> names = new ArrayList<>();
        InputStream in = PluginLoader.class.getClassLoader().getResourceAsStream(DESCRIPTOR);
        if (in == null) {
            throw new IOException("The plug-in descriptor " + DESCRIPTOR + " is not on the class path");
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    names.add(line);
                }
            }
        }
        return names;
    }

    /** Starts a new workbench with the plug-in loaded, and returns it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public WorkbenchManager load() throws Exception {
        WorkbenchManager manager = WorkbenchManager.restart();
        MigrationRegistry.reset();
        EditableWorkflowMigrationRegistry.getInstance().reset();
        List<Object> instances = new ArrayList<>();
        for (String name : readDescriptor()) {
            instances.add(Class.forName(name).getDeclaredConstructor().newInstance());
        }
        loaded.addAll(instances);
        for (Object o : instances) {
            if (o instanceof PluginInitializer) {
                manager.initialize((PluginInitializer) o);
            }
        }
        for (Object o : instances) {
            if (o instanceof ActionGroupPlugin) {
                ((ActionGroupPlugin) o).init(manager);
                manager.getActionManager().registerActionGroup((ActionGroupPlugin) o);
            }
        }
        manager.getActionManager().attachGroups();
        for (Object o : instances) {
            if (o instanceof ClcAction) {
                ((ClcAction) o).init(manager);
                manager.getActionManager().registerAction((ClcAction) o);
            }
        }
        for (Object o : instances) {
            if (!(o instanceof PluginInitializer || o instanceof ActionGroupPlugin || o instanceof ClcAction)) {
                Class facade = o.getClass().getSuperclass();
                FacadeRegistry.register(facade, o);
            }
        }
        manager.fireLaunchDone();
        return manager;
    }
}
