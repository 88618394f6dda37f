// Stands in for NeoForge's mod loader on a client with an integrated server: applies the mod's mixins with the Mixin
// library, constructs its @Mod class, registers its @EventBusSubscriber classes, posts events and runs FTB Chunks' map task.
package net.neoforged.fml;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import dev.ftb.mods.ftbchunks.client.map.MapRegion;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLMixinService;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class ModLoader {
	public static IEventBus modBus;
	public static IEventBus gameBus;
	private static ClassLoader transformingLoader;

	/** Loads the mod as the client starts; starting again gives new buses and a new mod instance. */
	public static void start() throws Exception {
		URL modsToml = ModLoader.class.getResource("/META-INF/neoforge.mods.toml");
		Path root = Path.of(modsToml.toURI()).getParent().getParent();
		if (transformingLoader == null) {
			transformingLoader = applyMixins(new String(modsToml.openStream().readAllBytes(), StandardCharsets.UTF_8),
					modsToml.toString().replace("META-INF/neoforge.mods.toml", ""));
		}
		modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
		gameBus = BusBuilder.builder().build();
		List<Class<?>> annotated = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				ClassNode node = new ClassNode();
				new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
				if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.startsWith("Lnet/neoforged/fml/common/"))) {
					annotated.add(Class.forName(node.name.replace('/', '.')));
				}
			}
		}
		for (Class<?> type : annotated) {
			if (type.isAnnotationPresent(Mod.class)) type.getConstructor(IEventBus.class).newInstance(modBus);
		}
		for (Class<?> type : annotated) {
			EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
			if (subscriber == null || !List.of(subscriber.value()).contains(Dist.CLIENT)) continue;
			boolean modEvents = Stream.of(type.getMethods()).anyMatch(method -> method.isAnnotationPresent(SubscribeEvent.class)
					&& IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]));
			(modEvents ? modBus : gameBus).register(type);
		}
		modBus.post(new RegisterPayloadHandlersEvent());
	}

	/** The player joins a level of the integrated server: the client gets that level and a new connection, and logs in. */
	public static void join(MinecraftServer server, ServerLevel level) {
		Minecraft mc = Minecraft.getInstance();
		mc.singleplayerServer = server;
		mc.currentServer = null;
		mc.level = new Level(level.dimension());
		PacketDistributor.CONNECTION.clear();
		PacketDistributor.player = new ServerPlayer(server);
		gameBus.post(new ClientPlayerNetworkEvent.LoggingIn());
	}

	/** Runs FTB Chunks' task that renders a map region, as the mixins changed it. */
	public static void renderMapImage(MapRegion region) throws Exception {
		Object task = transformingLoader.loadClass("dev.ftb.mods.ftbchunks.client.map.RenderMapImageTask")
				.getConstructor(MapRegion.class).newInstance(region);
		task.getClass().getMethod("runMapTask").invoke(task);
	}

	private static ClassLoader applyMixins(String modsToml, String gameClasses) {
		MixinBootstrap.init();
		Matcher config = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(modsToml);
		while (config.find()) Mixins.addConfiguration(config.group(1));
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		IMixinTransformer transformer = ((FMLMixinService) MixinService.getService()).start();
		MixinExtrasBootstrap.init();
		// The game's classes (the mod's and the host's, not libraries) pass through the transformer; one that Mixin
		// changed is defined here, the rest by the parent.
		return new ClassLoader(ModLoader.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				Class<?> loaded = findLoadedClass(name);
				if (loaded != null) return loaded;
				URL file = getParent().getResource(name.replace('.', '/') + ".class");
				if (file != null && file.toString().startsWith(gameClasses)) {
					try (var in = file.openStream()) {
						byte[] bytes = in.readAllBytes();
						byte[] transformed = transformer.transformClassBytes(name, name, bytes);
						if (transformed != bytes) return defineClass(name, transformed, 0, transformed.length);
					} catch (java.io.IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return super.loadClass(name, resolve);
			}
		};
	}
}
