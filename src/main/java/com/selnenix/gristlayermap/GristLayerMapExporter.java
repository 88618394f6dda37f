/*
 * Colours grist layer images and saves them on the client. The server's region request builds
 * images by passing each grist type through colorFor, and the client reply handler hands the
 * decoded images to createRegionImage. That method resolves a per-world, per-dimension folder
 * through getDimFolder and writes one ZIP per region holding three PNG entries.
 */
package com.selnenix.gristlayermap;

import com.mraof.minestuck.api.alchemy.GristType;
import com.mraof.minestuck.api.alchemy.GristTypes;

import dev.ftb.mods.ftblibrary.math.XZ;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GristLayerMapExporter {

    public static final Logger LOGGER = LoggerFactory.getLogger("GristLayerMapExporter");
    /**
     * Filled once in the static block and only read afterwards; grist types without an entry get a
     * transparent pixel.
     */
    private static final Map<GristType, Integer> GRIST_COLORS = new HashMap<>();

    static {
        GRIST_COLORS.put(GristTypes.COBALT.get(), 0xFF0D57DE);
        GRIST_COLORS.put(GristTypes.MARBLE.get(), 0xFFF061E1);
        GRIST_COLORS.put(GristTypes.MERCURY.get(), 0xFFA6A6AA);
        GRIST_COLORS.put(GristTypes.QUARTZ.get(), 0xFFD0FDED);
        GRIST_COLORS.put(GristTypes.SULFUR.get(), 0xFFE3B800);
        GRIST_COLORS.put(GristTypes.AMETHYST.get(), 0xFF4200BD);
        GRIST_COLORS.put(GristTypes.GARNET.get(), 0xFFB60102);
        GRIST_COLORS.put(GristTypes.RUBY.get(), 0xFFFF5747);
        GRIST_COLORS.put(GristTypes.RUST.get(), 0xFF7F2F1E);
        GRIST_COLORS.put(GristTypes.DIAMOND.get(), 0xFF9CB5F2);
        GRIST_COLORS.put(GristTypes.GOLD.get(), 0xFFFFFF10);
        GRIST_COLORS.put(GristTypes.URANIUM.get(), 0xFF18FF35);
        GRIST_COLORS.put(GristTypes.AMBER.get(), 0xFFECD300);
        GRIST_COLORS.put(GristTypes.SHALE.get(), 0xFF8515D6);
        GRIST_COLORS.put(GristTypes.TAR.get(), 0xFF010101);
        GRIST_COLORS.put(GristTypes.IODINE.get(), 0xFF8515D6);
        GRIST_COLORS.put(GristTypes.CAULK.get(), 0xFF7E7E7E);
        GRIST_COLORS.put(GristTypes.CHALK.get(), 0xFFFEFEFE);
    }

    /**
     * Folders are created first because opening the output stream fails when a parent folder is
     * missing. Closing the try block finishes the ZIP, so the file is complete only after it ends;
     * an existing ZIP for the same region is overwritten.
     */
    public static void createRegionImage(Minecraft mc, ResourceKey<Level> dim, XZ pos, BufferedImage common, BufferedImage uncommon, BufferedImage any) throws IOException {
        Files.createDirectories(getDimFolder(dim));

        Path zipPath = getZipPath(dim, pos);

        try (OutputStream os = Files.newOutputStream(zipPath);
             BufferedOutputStream bos = new BufferedOutputStream(os);
             ZipOutputStream zip = new ZipOutputStream(bos)) {

            write(zip, "common.png", common);
            write(zip, "uncommon.png", uncommon);
            write(zip, "any.png", any);
        }

        LOGGER.info("Saved grist layer region ZIP: {}", zipPath);
    }

    /**
     * ImageIO writes the PNG straight into the open entry, and the entry must be closed before the
     * next putNextEntry starts another.
     */
    private static void write(ZipOutputStream zip, String name, BufferedImage img) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        ImageIO.write(img, "PNG", zip);
        zip.flush();
        zip.closeEntry();
    }
    /**
     * Null and unmapped types both give 0x00000000, a fully transparent ARGB pixel, so those
     * columns stay blank in the images.
     */
    public static int colorFor(GristType type) {
        if (type == null) return 0x00000000;
        return GRIST_COLORS.getOrDefault(type, 0x00000000);
    }

    /**
     * Path is gameDir/local/gristlayermap/<world>/<namespace>_<path>. World is the save's folder name in
     * singleplayer, the server address otherwise, and "unknown" if neither is available.
     */
    public static Path getDimFolder(ResourceKey<Level> dim) {
        Minecraft mc = Minecraft.getInstance();
        String worldId = "unknown";
        if (mc.isLocalServer()) {
            if (mc.getSingleplayerServer() != null) {
                worldId = mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).normalize().getFileName().toString();
            }
        } else {
            if (mc.getCurrentServer() != null) {
                String address = mc.getCurrentServer().ip;
                // Colons and dots become underscores, so host:port turns into host_port, a single
                // path segment.
                worldId = address.replace(":", "_").replace(".", "_");
            }
        }
        // Namespace and path are joined with an underscore, so minecraft:overworld becomes the
        // folder minecraft_overworld.
        String dimFolder = dim.location().getNamespace() + "_" + dim.location().getPath();
        return mc.gameDirectory.toPath()
                .resolve("local/" + GristLayerMap.MODID)
                .resolve(worldId)
                .resolve(dimFolder);
    }

    /**
     * Returns the region's path without an extension, named regionX_regionZ under the dimension
     * folder.
     */
    public static Path getZipKey(ResourceKey<Level> dim, XZ pos) {
        return getDimFolder(dim).resolve(pos.x() + "_" + pos.z());
    }
    /**
     * Swaps the key's last segment for the same name plus .zip, so region (-1, 2) maps to -1_2.zip
     * in the dimension folder.
     */
    public static Path getZipPath(ResourceKey<Level> dim, XZ pos) {
        return getZipKey(dim, pos).resolveSibling(getZipKey(dim, pos).getFileName() + ".zip");
    }
}
