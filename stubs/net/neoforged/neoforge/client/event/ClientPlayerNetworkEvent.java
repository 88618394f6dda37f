// Stands in for NeoForge's ClientPlayerNetworkEvent and its login event, posted on the client's game bus.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
	public static class LoggingIn extends ClientPlayerNetworkEvent {
	}
}
