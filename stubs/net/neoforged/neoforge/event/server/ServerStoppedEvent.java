// Stand-in for the loader's ServerStoppedEvent: posted once the stand-in server has stopped.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
}
