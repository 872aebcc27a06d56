/*
 * Tests the plugin's update checker against a fake https layer: a static block sends every https
 * URL opened in this JVM to a connection whose body is the current updateSiteAnswer. A test
 * therefore sets that field and then lets the checker read it. Each test first calls enable(),
 * then either builds its own checker or sets fields of plugin.updateChecker directly and reads
 * what it decides.
 */
package solleza.solleza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;

import solleza.solleza.Share.Utilities.UpdateChecker;

/**
 * The update check, with the update site answered on this machine: reading version numbers, which
 * releases to tell of, and telling joining players once.
 */
class UpdateNoticeTest extends PluginTest {

    /** What the update site answers: every https request in this JVM reads it. */
    static volatile String updateSiteAnswer = "";

    static {
        // URL.setURLStreamHandlerFactory may be called only once per JVM, and a second call throws
        // an Error, so it sits in a static initializer. Returning null for other protocols leaves
        // them to the default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpsURLConnection(url) {
                    // The body is read from the volatile field when each request is made, so a
                    // value set on the test thread reaches the request threads.
                    @Override public InputStream getInputStream() { return new ByteArrayInputStream(updateSiteAnswer.getBytes(StandardCharsets.UTF_8)); }
                    @Override public void connect() { }
                    @Override public void disconnect() { }
                    @Override public boolean usingProxy() { return false; }
                    @Override public String getCipherSuite() { return null; }
                    @Override public Certificate[] getLocalCertificates() { return null; }
                    @Override public Certificate[] getServerCertificates() { return null; }
                };
            }
        });
    }

    @Test
    void aNewerVersionOnTheUpdateSiteIsFound() throws Exception {
        enable();
        // The installed plugin reports version 1.9 while the site answers 1.10, so the assertions
        // require 1.10 to count as newer; a plain decimal comparison (1.1 < 1.9) would not find
        // it.
        Plugin installed = new Plugin() {
            @Override public PluginDescriptionFile getDescription() { return new PluginDescriptionFile(new ByteArrayInputStream("name: SolleZa\nversion: '1.9'".getBytes(StandardCharsets.UTF_8))); }
            @Override public File getDataFolder() { return plugin.getDataFolder(); }
        };
        UpdateChecker checker = new UpdateChecker(installed, plugin.console, SolleZa.SpigotResourceId);
        // Set only after the checker is built, since requests read the field at the moment they
        // are made.
        updateSiteAnswer = "1.10";

        // What the scheduled check runs: three requests on threads of their own
        checker.getSpigotLatestVersion();
        // Polls every 10 ms for at most 500 rounds, about five seconds, and stops early once
        // updateWasFound turns true.
        for (int i = 0; i < 500 && !checker.updateWasFound; i++) {
            Thread.sleep(10);
        }

        assertTrue(checker.updateWasFound);
        assertEquals("1.10", checker.webVersion);
    }

    @Test
    void versionNumberIsTheFirstPartThatIsANumber() throws Exception {
        enable();
        UpdateChecker checker = plugin.updateChecker;

        // " v 1.2 beta " gives 1.2 and "SolleZa:1.3" gives 1.3, while text with no digits comes
        // back unchanged.
        assertEquals("1.2", checker.getVersionNumberSectionOfString(" v 1.2 beta "));
        assertEquals("1.3", checker.getVersionNumberSectionOfString("SolleZa:1.3"));
        assertEquals("release", checker.getVersionNumberSectionOfString("release"));
    }

    @Test
    void notifyTypeDecidesWhichReleasesAreTold() throws Exception {
        enable();
        UpdateChecker checker = plugin.updateChecker;
        checker.isBugFixRelease = true;

        checker.updateNotifyType = "MAJOR_ONLY";
        assertFalse(checker.checkIfShouldNotify());
        checker.updateNotifyType = "BUGFIXES_ONLY";
        assertTrue(checker.checkIfShouldNotify());
        checker.updateNotifyType = "MAJOR_AND_BUGFIXES";
        assertTrue(checker.checkIfShouldNotify());

        // isMajorRelease is not set here, so with isBugFixRelease false, MAJOR_AND_BUGFIXES stays
        // silent, and an unlisted type such as ANYTHING tells.
        checker.isBugFixRelease = false;
        assertFalse(checker.checkIfShouldNotify());
        checker.updateNotifyType = "ANYTHING";
        assertTrue(checker.checkIfShouldNotify());
    }

    @Test
    void joiningPlayerWithTheNotifyPermissionIsToldOnce() throws Exception {
        // With update.notify on, enable sets the permission node; nothing ticks, so no check runs
        enable("notify: false", "notify: true");
        UpdateChecker checker = plugin.updateChecker;
        // These fields stand for a finished check that found v1.1 over 1.0, so the join handler
        // has something to tell without any request.
        checker.updateWasFound = true;
        checker.webVersion = "1.1";
        checker.webVersionDouble = 1.1;
        checker.pluginCurrentVersionDouble = 1.0;
        checker.isMajorRelease = true;
        Player admin = new Player("Admin", new Location(0, 64, 0, 0, 0));
        admin.setOp(true);

        // The admin joins twice but is expected to get one line, so a second join must not repeat
        // the notice.
        server.join(admin);
        server.join(admin);
        server.join(player);

        assertEquals(List.of("[SolleZa] A new update is available (v1.1)"), stripped(admin.messages));
        assertEquals(List.of(), player.messages);
    }
}
