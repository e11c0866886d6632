/*
 * Test helpers for Robolectric runs. waitFor drives the paused main looper while background
 * threads work, and launchCatalog uses it to hold until the catalog screen is built. startServer,
 * installJournal, installBundledCatalog and catalogFile put the server, journal files and catalog
 * where the app looks for them; findAll walks a view tree for visible views with one id.
 */
package com.meldaro.kids.journal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.smeshariki.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for runs in the host: waiting on background work, finding views. */
public final class HostRun {

    private HostRun() {
    }

    /** Runs the main looper until the condition holds, or fails after twenty seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Deadline in wall-clock milliseconds: twenty seconds from the call.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs what is queued on the main looper, such as results posted from background
            // threads; the short sleep then lets those threads go on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle drains what the step that made the condition true posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the catalog and runs it until it has read its catalog and shows its tabs. */
    public static ActivityController<StructuredCatalogActivity> launchCatalog(Intent intent) {
        ActivityController<StructuredCatalogActivity> controller = Robolectric.buildActivity(StructuredCatalogActivity.class, intent).setup();
        StructuredCatalogActivity activity = controller.get();
        // Both must hold: a loaded scheme and the pager in the layout.
        waitFor("the catalog", () -> activity.getScheme() != null && activity.findViewById(R.id.catalog_pager) != null);
        return controller;
    }

    /** Starts the content server stand-in on a free port and points the app at it. */
    public static ContentServer startServer() throws IOException {
        // Port 0 lets the system pick a free port; getPort gives the one chosen.
        ContentServer server = ContentServer.start(0, new File("stubs/content"));
        ServerConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/data/");
        return server;
    }

    /** Puts a journal of the content stand-in in place as its download does. */
    public static void installJournal(String id) throws IOException {
        File folder = new File(FileUtils.buildFilePath("", id));
        folder.mkdirs();
        // Each row maps a file in the server's journal folder to the name it takes in the app's
        // journal folder.
        String[][] files = {{"journal.xml", "journal.xml"}, {"images_480x320.zip", "idata.dat"}, {"sounds.zip", "sdata.dat"}};
        for (String[] file : files) {
            // REPLACE_EXISTING lets a journal be installed again over an earlier copy.
            Files.copy(new File("stubs/content/data/" + id, file[0]).toPath(), new File(folder, file[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The catalog file the app reads in English, its folder made. */
    public static File catalogFile() {
        File file = new File(FileUtils.buildFilePath("catalog_en.dat", null));
        file.getParentFile().mkdirs();
        return file;
    }

    /** Puts the bundled catalog where the app reads it, as the first launch does. */
    public static void installBundledCatalog() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("catalog.dat")) {
            FileUtils.copyStream(in, new FileOutputStream(catalogFile()));
        }
    }

    /** Every shown view under root with the id. */
    public static <T extends View> List<T> findAll(View root, int id) {
        List<T> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, int id, List<T> found) {
        // A view hidden itself or under a hidden ancestor is skipped, yet its children are still
        // visited.
        if (view.getId() == id && view.isShown()) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first in child order, so two lists built from the same root follow the
                // same tree order.
                collect(group.getChildAt(i), id, found);
            }
        }
    }
}
