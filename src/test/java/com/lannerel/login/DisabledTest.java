/*
 * For AuthMe 4.2.1 and for no AuthMe at all, checks the disable message and that neither a console
 * /fk nor a player's join gets plug-in output.
 */
package com.lannerel.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Without AuthMe 3.x or 5.x the plug-in says why and disables itself. */
class DisabledTest {
    @ParameterizedTest
    @CsvSource({"4.2.1, Authme版本非3.x或5.x系列", "none, Authme不存在"})
    void disablesItselfAndRunsNothing(String authMe, String why) throws Exception {
        TestServer t = new TestServer(authMe);
        assertTrue(t.lines.stream().anyMatch(line -> line.startsWith("[FkLogin] " + why)));
        t.run("fk", "join zoe");
        t.await("Cannot execute command 'fk' in plugin FkLogin - plugin is disabled.");
        // Leaves 750 ticks at 2 ms for any scheduled task to print before checking that none did.
        Thread.sleep(1500);
        assertFalse(t.printed("[FkLogin]") || t.printed("[zoe] §"));
        t.stop();
    }
}
