// Stand-in for Bukkit's HandlerList: the handlers of one event class, called in order.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandlerList {

  private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
  /** Each entry: the listener, its method and the plugin that registered it. */
  private final List<Object[]> handlers = new CopyOnWriteArrayList<>();

  public HandlerList() {
    ALL.add(this);
  }

  public void register(Listener listener, Method method, Object plugin) {
    handlers.add(new Object[]{listener, method, plugin});
  }

  /** Takes a listener, or every listener of a plugin, out of every list. */
  public static void unregisterAll(Object listenerOrPlugin) {
    for(HandlerList list : ALL) {
      list.handlers.removeIf(handler -> handler[0] == listenerOrPlugin || handler[2] == listenerOrPlugin);
    }
  }

  /** Logs, not throws, a handler's exception, as a server does. */
  public void call(Event event) {
    for(Object[] handler : handlers) {
      try {
        ((Method) handler[1]).invoke(handler[0], event);
      } catch (InvocationTargetException | IllegalAccessException e) {
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        System.out.println("[SEVERE] Could not pass " + event.getClass().getSimpleName() + " to " + handler[0]);
        cause.printStackTrace(System.out);
      }
    }
  }
}
