/*
 * Runs four database programs, each after serverStarten.sh has reloaded the data, captures
 * everything they print and checks the lines they all must share. The Oracle program gets two
 * extra checks, and one test drives a MariaDB instance with a wrong password.
 */
package cyrora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hilfe.Konsole;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Jedes Programm laeuft auf frisch geladenen Zoo-Daten (serverStarten.sh) und wird an seiner
 * Ausgabe gemessen.
 */
class CyroRaTest {

    private static String ausgabe(Runnable programm) throws Exception {
        // The output of the script is discarded and the script must exit with 0 before the program
        // starts, so a failed reload stops the test.
        Process p = new ProcessBuilder("bash", "serverStarten.sh")
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, p.waitFor(), "serverStarten.sh");
        return Konsole.mitschreiben(programm);
    }

    /** Die Schritte, die alle vier Programme gemeinsam haben. */
    private static void zooPruefen(String aus) {
        // Both bears in enclosure 1, each line ending in a space.
        assertTrue(aus.contains("Bruno Baer 1 Baerenzwinger \nPetzi Baer 1 Baerenzwinger \n"), aus);
        // vorher 100, nach +10 und neuer Zeile 110, nach -10 wieder 100; Gehege 42 endet bei 5
        assertTrue(aus.contains("1 Baerenzwinger 110 \n2 Weide 60 \n3 Wiese 50 \n42 Wüste 15 \n"), aus);
        assertTrue(aus.contains("1 Baerenzwinger 100 \n2 Weide 50 \n3 Wiese 40 \n42 Wüste 5 \n"), aus);
        // Exactly four lines must consist of five numbers, each followed by one space.
        assertEquals(4, Pattern.compile("^(\\d+ ){5}$", Pattern.MULTILINE).matcher(aus).results().count(), aus);
        assertTrue(aus.contains("[ Dolly Shaun ]\n[ Wolle ]\n"), aus);
        // No step may report a missing connection.
        assertFalse(aus.contains("keine Verbindung"), aus);
    }

    @Test
    void apacheDerby() throws Exception {
        zooPruefen(ausgabe(() -> CyroRaApacheDerby.main(new String[0])));
    }

    @Test
    void mariaDB() throws Exception {
        zooPruefen(ausgabe(() -> CyroRaMariaDB.main(new String[0])));
    }

    @Test
    void mySQL() throws Exception {
        zooPruefen(ausgabe(() -> CyroRaMySQL.main(new String[0])));
    }

    @Test
    void oracle() throws Exception {
        String aus = ausgabe(() -> CyroRaOracle.main(new String[0]));
        zooPruefen(aus);
        // Only the Oracle program prints these counts and the Hase list.
        assertTrue(aus.contains("Baeren: 2\nHasen: -1\n"), aus);
        assertTrue(aus.contains("Tiere der Gattung Hase:\nHoppel in Gehege Weide\nKlopfer in Gehege Wiese\n"), aus);
    }

    /** Ohne Verbindung meldet jeder Schritt das, statt auf die Datenbank zuzugreifen. */
    @Test
    void falschesPasswort() {
        CyroRaMariaDB db = new CyroRaMariaDB();
        String aus = Konsole.mitschreiben(() -> {
            db.verbinden("root", "falsch");
            db.anfragen("SELECT * FROM Gehege");
            db.verbindungTrennen();
        });
        // The three calls together must print exactly these two lines and nothing else.
        assertEquals("keine Verbindung\neh keine Verbindung vorhanden\n", aus);
    }
}
