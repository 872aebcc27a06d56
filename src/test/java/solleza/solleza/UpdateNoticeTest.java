package solleza.solleza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import solleza.solleza.Share.Utilities.UpdateChecker;

/**
 * The update check's rules that need no network: reading version numbers, which releases to tell
 * of, and telling joining players once.
 */
class UpdateNoticeTest extends PluginTest {

    @Test
    void versionNumberIsTheFirstPartThatIsANumber() throws Exception {
        enable();
        UpdateChecker checker = plugin.updateChecker;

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
        checker.updateWasFound = true;
        checker.webVersion = "1.1";
        checker.webVersionDouble = 1.1;
        checker.pluginCurrentVersionDouble = 1.0;
        checker.isMajorRelease = true;
        Player admin = new Player("Admin", new Location(0, 64, 0, 0, 0));
        admin.setOp(true);

        server.join(admin);
        server.join(admin);
        server.join(player);

        assertEquals(List.of("[SolleZa] A new update is available (v1.1)"), stripped(admin.messages));
        assertEquals(List.of(), player.messages);
    }
}
