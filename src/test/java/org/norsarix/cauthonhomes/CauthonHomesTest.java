package org.norsarix.cauthonhomes;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Drives the plug-in as the start does: the stand-in server loads it and takes console lines.
public class CauthonHomesTest {
    private static final String SEES = "Alex sees: CauthonHomes: ";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private String run(String... lines) throws Exception {
        if (server == null) {
            server = new Server(dir.getRoot(), new File("target/classes"), new PrintStream(out));
        }
        // Clearing here keeps setup output out of the asserted text; run() with no lines only
        // enables the plug-in.
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString();
    }

    private File data(String name) {
        return new File(dir.getRoot(), "plugins/CauthonHomes/" + name);
    }

    @Test
    public void enableWritesDefaultConfig() throws Exception {
        run();
        assertEquals("teleport-delay: 5\nhome-limit: 3\n", Files.readString(data("config.yml").toPath()));
    }

    @Test
    public void configInDataFolderIsKeptAndLimitsHomes() throws Exception {
        // The folder must exist before writing, and saveDefaultConfig leaves an existing
        // config.yml alone, so a limit of 1 applies.
        data("").mkdirs();
        Files.writeString(data("config.yml").toPath(), "teleport-delay: 1\nhome-limit: 1\n");
        run("Alex /sethome a");
        assertEquals(SEES + "You have reached the home limit of 1.\n" + SEES + "Home b does not exist.\n" + SEES
                + "Teleporting to home a in 1 seconds...\n", run("Alex /sethome b", "Alex /home b", "Alex /home a"));
    }

    @Test
    public void sethomeSavesLocation() throws Exception {
        run("Alex move world 10 64 -3 90 -20");
        assertEquals(SEES + "Home base set!\n" + SEES + "Home names cannot contain dots.\n", run("Alex /sethome base", "Alex /sethome base.x"));
        assertEquals("a08372b7-0196-321a-9229-cf04db6b7ceb:\n  base: {world: world, x: 10.0, y: 64.0, z: -3.0, yaw: 90.0, pitch: -20.0}\n",
                Files.readString(data("players.yml").toPath()));
    }

    @Test
    public void homeTeleportsAfterDelayAcrossRestart() throws Exception {
        run("Alex move nether 10 64 -3 90 -20", "Alex /sethome base");
        // The next run builds a new server over the same folder, as a restart would.
        server = null;
        String teleporting = SEES + "Teleporting to home base in 5 seconds...\n";
        // The first /home base, at tick 0, would fall due at tick 100, yet wait 4 reaches tick 120
        // without a teleport; it comes in the final wait 1, ticks 121 to 140, five seconds after
        // the repeat at tick 40.
        assertEquals(SEES + "Please specify a home name.\n" + SEES + "Home x does not exist.\n" + teleporting + teleporting,
                run("Alex /home", "Alex /home x", "Alex /home base", "wait 2", "Alex /home base", "wait 4"));
        assertEquals("Alex is at nether 10.0 64.0 -3.0 90.0 -20.0\n" + SEES + "Teleported to home base!\n", run("wait 1"));
    }

    @Test
    public void deletehomeRemovesDefaultHome() throws Exception {
        assertEquals(SEES + "Home Default set!\n" + SEES + "Home Default deleted!\n" + SEES + "Home Default does not exist.\n",
                run("Alex /sethome", "Alex /deletehome", "Alex /deletehome Default"));
    }

    @Test
    public void movingToAnotherBlockCancels() throws Exception {
        // Going from 0.5 64 0.5 to 0.9 64.5 0.1 stays in block 0 64 0 and does not cancel, despite
        // the turn; x 1 enters block 1 and does.
        run("Alex /sethome a", "Alex /home a", "Alex move world 0.9 64.5 0.1 180 45");
        assertEquals(SEES + "Teleport cancelled due to movement.\nAlex is at world 1.0 64.0 0.1 0.0 0.0\n",
                run("Alex move world 1 64 0.1 0 0", "wait 5"));
    }

    @Test
    public void damageCancels() throws Exception {
        run("Alex /sethome a", "Alex /home a");
        assertEquals(SEES + "Teleport cancelled due to damage.\n", run("Alex damage", "wait 5"));
    }

    @Test
    public void quitDropsTeleport() throws Exception {
        run("Alex /sethome a", "Alex /home a");
        assertEquals("", run("Alex quit", "wait 5"));
    }

    @Test
    public void tabCompletesHomeNames() throws Exception {
        run("Alex /sethome base", "Bob damage");
        // Bob damage only makes Bob a known player; the second and third lists are player names by
        // prefix.
        assertEquals("Alex completions: [base]\nAlex completions: [Bob]\nBob completions: [Alex]\n",
                run("Alex tab /home b", "Alex tab /home base b", "Bob tab /home a"));
    }

    @Test
    public void consoleGetsUsage() throws Exception {
        assertEquals("/sethome [name]\n/home <name>\n/deletehome [name]\n", run("/sethome", "/home a", "/deletehome"));
    }
}
