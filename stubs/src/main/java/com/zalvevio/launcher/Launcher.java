// Stand-in for the workbench that loads the plug-in: loads it, then prints the menu, runs an action or opens a plain main window.
package com.zalvevio.launcher;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Launcher {
    private final WorkbenchManager manager;
    private final PrintStream out;

    public Launcher(PrintStream out) throws Exception {
        this.out = out;
        this.manager = new PluginLoader().load();
    }

    public WorkbenchManager getManager() {
        return manager;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: menu | run <action name or class key> [key=value ...] [input files ...] [--out DIR] | migrate <old tool key> [key=value ...] | gui");
            System.exit(1);
        }
        Launcher launcher = new Launcher(System.out);
        int status;
        try {
            status = launcher.execute(Arrays.asList(args));
        } catch (Exception | Error e) {
            // A failure ends the run, though threads the run started (such as a server's) go on.
            e.printStackTrace();
            System.exit(1);
            return;
        }
        if (!args[0].equals("gui")) {
            System.exit(status);
        }
    }

    /** Does what the arguments ask; returns the exit status. */
    public int execute(List<String> args) throws Exception {
        switch (args.get(0)) {
            case "menu":
                for (ActionGroup g : StaticActionGroupDefinitions.MENU_BAR) {
                    printGroup(g, "");
                }
                return 0;
            case "run":
                return new ActionRun(manager, out).run(findAction(args.get(1)), args.subList(2, args.size()));
            case "migrate":
                return new MigrationRun(manager, out).run(args.get(1), args.subList(2, args.size()));
            case "gui":
                // Closing the main window of a gui start ends the program, its downloads and servers too.
                MainWindow.open(manager).setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
                return 0;
            default:
                out.println("Unknown command: " + args.get(0));
                return 1;
        }
    }

    /** The action with that name, alias or class key. */
    public ClcAction findAction(String nameOrKey) {
        for (ClcAction a : manager.getActionManager().getActions()) {
            boolean alias = a instanceof AliasProvider && ((AliasProvider) a).getAliases().contains(nameOrKey);
            if (nameOrKey.equals(a.getName()) || nameOrKey.equals(a.getClassKey()) || alias) {
                return a;
            }
        }
        throw new IllegalArgumentException("No action named " + nameOrKey);
    }

    /** The group's actions and child groups, by preferred menu location. */
    static List<Object> menuEntries(ActionGroup group) {
        List<Object> entries = new ArrayList<>(group.getChildGroups());
        entries.addAll(group.getActions());
        entries.sort((a, b) -> Integer.compare(location(a), location(b)));
        return entries;
    }

    private static int location(Object o) {
        return o instanceof ActionGroup ? ((ActionGroup) o).getPreferredMenuLocation() : ((ClcAction) o).getPreferredMenuLocation();
    }

    private void printGroup(ActionGroup group, String indent) {
        out.println(indent + "+ " + (group.getName().isEmpty() ? "(" + group.getClassKey() + ")" : group.getName())
                + (group.isEnabled() ? "" : " (disabled)"));
        for (Object e : menuEntries(group)) {
            if (e instanceof ActionGroup) {
                printGroup((ActionGroup) e, indent + "  ");
            } else {
                ClcAction a = (ClcAction) e;
                out.println(indent + "  - " + a.getName() + " [" + a.getClassKey() + "]");
            }
        }
    }
}
