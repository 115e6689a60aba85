// Stand-in for the workbench's ServerDirectCommandFactory: server commands; they run on the signed-in server, and with no server signed in each call fails.
package com.zalvevio.api.server.command.direct;

import com.zalvevio.api.server.facade.impl.login.LoginManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerDirectCommandFactory {
    /** The commands a server on this machine carries out, by their interface. */
    private static final Map<Class<?>, Object> SERVED = new ConcurrentHashMap<>();

    /** A server (a stand-in on this machine) carries out the commands of the interface. */
    public static <T> void serve(Class<T> commandInterface, T commands) {
        SERVED.put(commandInterface, commands);
    }

    /** A command object of the interface: its calls go to the server while one is signed in, and fail otherwise. */
    public Object createDirectServerCommand(Class<?> commandInterface) {
        return Proxy.newProxyInstance(commandInterface.getClassLoader(), new Class<?>[]{commandInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Object commands = SERVED.get(commandInterface);
            if (!LoginManagerImpl.getManager().isLoggedIn() || commands == null) {
                throw new IllegalStateException("Not signed in to a server: cannot run " + method.getName());
            }
            try {
                return method.invoke(commands, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }
}
