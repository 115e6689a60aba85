// Stand-in for the workbench's plug-in loading: creates the classes the descriptor lists and starts them as the workbench does.
package com.zalvevio.launcher;

import com.zalvevio.api.clc.migration.MigrationRegistry;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.free.gui.components.fileselector.FileSelectorRegistry;
import com.zalvevio.api.free.gui.components.fileselector.SingleSourceFileSelector;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.framework.workspace.EmptyPanelPlugin;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.components.CustomHtmlHandler;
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

    private static SingleSourceFileSelector newFileSelector(Class<?> type) {
        try {
            return (SingleSourceFileSelector) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The navigation area's data location: the folder named by -Ddata.location, in place of one mounted before under its name. */
    private static void mountDataLocation() {
        String folder = System.getProperty("data.location");
        if (folder != null) {
            com.zalvevio.api.base.persistence.model.PersistenceModelManager models = com.zalvevio.api.base.persistence.model.PersistenceModelManager.getInstance();
            com.zalvevio.api.base.persistence.model.PersistenceContainer location = (com.zalvevio.api.base.persistence.model.PersistenceContainer)
                    com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel.create(folder);
            Object before = models.getPersistenceModelByName(location.getName(), false);
            if (before != null) {
                models.removePersistenceModel((com.zalvevio.api.base.persistence.model.PersistenceContainer) before);
            }
            models.insertPersistenceModels(location);
        }
    }

    /** Starts a new workbench with the plug-in loaded, and returns it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public WorkbenchManager load() throws Exception {
        WorkbenchManager manager = WorkbenchManager.restart();
        MigrationRegistry.reset();
        EditableWorkflowMigrationRegistry.getInstance().reset();
        FileSelectorRegistry.reset();
        // The registries the genomics initializer fills start empty, as in a new workbench.
        com.zalvevio.api.clc.base.workflow.control.MultiplexIterateRegistry.reset();
        com.zalvevio.api.clc.base.workflow.rewrite.WorkflowRewriteContributorRegistry.reset();
        com.zalvevio.api.clc.base.workflow.validate.WorkflowValidationAddOnRegistry.reset();
        com.zalvevio.api.clc.workflow.upstream.UpstreamOfBatchContributorRegistry.reset();
        com.zalvevio.api.clc.workflow.execution.MuteWorkflowElementStepRegistry.reset();
        com.zalvevio.api.clc.workflow.execution.BatchPermissibleCheckerRegistry.reset();
        com.zalvevio.api.clc.workflow.guide.dialogaddon.WorkflowGuideDialogAddOnRegistry.reset();
        com.zalvevio.api.progene.workflow.action.WorkflowActionGroupContributorRegistry.reset();
        com.zalvevio.progene.workflow.guide.pluginreference.WorkflowGuidePluginReferences.reset();
        com.zalvevio.api.clc.exportplugins.pdf.HeadlessPlotExportProviderRegistry.reset();
        com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations.SequenceKnownAnnotationTableCellProviders.reset();
        com.zalvevio.api.free.datatypes.bioinformatics.variant.VariantTableConfiguration.reset();
        com.zalvevio.api.base.util.clcurl.CloudFileProviderRegistry.reset();
        List<Object> instances = new ArrayList<>();
        ReferenceDataServer.startIfConfigured();
        mountDataLocation();
        GenomeDefinitionsServer.startIfConfigured();
        for (String name : readDescriptor()) {
            java.lang.reflect.Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
            constructor.setAccessible(true);
            instances.add(constructor.newInstance());
        }
        loaded.addAll(instances);
        // The facade implementations are handed to the workbench before anything starts, as initializers and actions may use them.
        for (Object o : instances) {
            if (!(o instanceof PluginInitializer || o instanceof ActionGroupPlugin || o instanceof ClcAction || o instanceof PreferencePlugin
                    || o instanceof SingleSourceFileSelector
                    || o instanceof Editor || o instanceof EmptyPanelPlugin || o instanceof CustomHtmlHandler)) {
                Class facade = o.getClass().getSuperclass();
                FacadeRegistry.register(facade, o);
                for (Class facadeInterface : o.getClass().getInterfaces()) {
                    FacadeRegistry.register(facadeInterface, o);
                }
            }
        }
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
            if (o instanceof SingleSourceFileSelector) {
                // A file source: each file browser that offers cloud locations gets a new one of its own.
                Class<?> type = o.getClass();
                FileSelectorRegistry.registerProvider(filter -> filter.includeCloudLocations() ? List.of(newFileSelector(type)) : List.of());
            }
        }
        for (Object o : instances) {
            if (o instanceof PreferencePlugin) {
                manager.getPreferenceManager().registerPlugin((PreferencePlugin) o);
            }
        }
        for (Object o : instances) {
            if (o instanceof Editor) {
                manager.getEditorManager().registerEditor((Editor) o);
            } else if (o instanceof EmptyPanelPlugin) {
                ((EmptyPanelPlugin) o).init(manager);
                manager.addEmptyPanelPlugin((EmptyPanelPlugin) o);
            } else if (o instanceof CustomHtmlHandler) {
                // A table cell handler, for the values of the type it handles.
                for (java.lang.reflect.Type t : o.getClass().getGenericInterfaces()) {
                    if (t instanceof java.lang.reflect.ParameterizedType && ((java.lang.reflect.ParameterizedType) t).getRawType() == CustomHtmlHandler.class) {
                        ClcTable.registerCustomHtmlHandler((Class) ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()[0], (CustomHtmlHandler) o);
                    }
                }
            }
        }
        // The workbench's own table editor, for the tables that no editor of the plug-in shows.
        manager.getEditorManager().registerEditor(new com.zalvevio.api.clc.plugins.editors.table.GeneralTableEditor());
        manager.fireLaunchDone();
        // A workbench configured with a server signs in to it once launched.
        ServerReferenceDownloads.serveIfConfigured();
        return manager;
    }
}
