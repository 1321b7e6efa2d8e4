// Stand-in routes of the game server (see GameServer) for the start: the update's APK download
// and the picture of an image announcement.
package com.eltator.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The start area's routes.
 */
public final class StartRoutes {

    /** The APK the seeded update names ("{server}/download/game.apk"). */
    public static final String APK = "/download/game.apk";
    /** The picture of an image announcement. */
    public static final String ANNOUNCEMENT_IMAGE = "/announcement/image.png";

    private StartRoutes() {
    }

    static void register(GameServer s) {
        s.route(APK, c -> apk(s.seed.getAsJsonObject("update").get("versionName").getAsString()));
        s.route(ANNOUNCEMENT_IMAGE, c -> picture());
    }

    /**
     * An APK is a zip archive: this one holds the new version's name.
     */
    private static byte[] apk(String versionName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(versionName.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Placeholder picture: a plain orange PNG, 600 × 300.
     */
    private static byte[] picture() {
        BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0xFF9800);
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
