package dev.ali.pmex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import host.Launcher;

/** The host starts the mod on the client. */
public class PMExpansionTest {
    /** Starting constructs the mod and runs its client setup, which logs its two lines. */
    @Test
    public void startRunsClientSetup() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Launcher.start();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("PMExpansion: Soil moisture map optimizations enabled"));
        assertTrue(log.toString().contains("PMExpansion: Highlight rendering cache is active"));
    }
}
