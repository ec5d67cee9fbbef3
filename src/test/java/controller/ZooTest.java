/*
 * Tests the three controllers through one DBController that each test gets fresh, with Tier,
 * Gehege and Art wiped before and after every test. Each test builds its own records and checks
 * the values the DTOs report, above all the free area of enclosures. Two tests close the
 * DBController and open a new one to show that changes reached the database.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dto.ArtDTO;
import dto.GehegeDTO;
import dto.TierDTO;

import entity.Art;
import entity.Gehege;

import hilfe.Konsole;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Controller auf einem DBController, wie eine Oberflaeche sie nutzt; jeder Test beginnt mit
 * leeren Tabellen.
 */
class ZooTest
{
	private DBController dbc;

	private ArtController ac;

	private GehegeController gc;

	private TierController tc;


	@BeforeEach
	void anlegen()
	{
		this.dbc = new DBController();
		this.ac = new ArtController(this.dbc);
		this.gc = new GehegeController(this.dbc);
		this.tc = new TierController(this.dbc);
		leeren();
	}


	/** Leert die Tabellen auch danach, damit controller.Beispiel wieder laeuft. */
	@AfterEach
	void schliessen()
	{
		leeren();
		this.dbc.schliessen();
	}


	/**
	 * Deletes Tier rows before Gehege and Art because each Tier points to an Art through GATTUNG.
	 * The bulk JPQL deletes run between begin and commit because executeUpdate needs an active
	 * transaction.
	 */
	private void leeren()
	{
		this.dbc.begin();
		for (String tabelle : new String[] { "Tier", "Gehege", "Art" })
		{
			this.dbc.getEm().createQuery("DELETE FROM " + tabelle + " o").executeUpdate();
		}
		this.dbc.commit();
	}


	@Test
	void artenVerwalten()
	{
		ArtDTO elch = this.ac.neueArt("Elch", 30);
		assertEquals(List.of("Elch"), this.ac.alle().stream().map(ArtDTO::getGattung).toList());

		assertEquals(40, this.ac.aktualisieren(new ArtDTO("Elch", 40)).getMinflaeche());
		assertEquals(40, this.ac.suchen("Elch").getMinflaeche());

		this.ac.loeschen(elch);
		assertNull(this.ac.suchen("Elch"));
		// After deletion, aktualisieren finds no record under the key and returns null.
		assertNull(this.ac.aktualisieren(elch));

		// unbekannter Schluessel: das Loeschen scheitert, laesst aber keine Transaktion offen
		assertThrows(IllegalArgumentException.class, () -> this.ac.loeschen(elch));
		assertEquals(30, this.ac.neueArt("Elch", 30).getMinflaeche());
	}


	@Test
	void gehegeVerwalten()
	{
		assertEquals(100, this.gc.neuesGehege(7, "Wald", 100).getFrei());
		this.tc.neuesTier(this.ac.neueArt("Elch", 30), "Elmar", this.gc.suchen(7));
		// 100 minus the Minflaeche 30 of Elch gives 70.
		assertEquals(70, this.gc.suchen(7).getFrei());

		GehegeDTO forst = this.gc.aktualisieren(new GehegeDTO(7, "Forst", 120, 0));
		assertEquals("Forst", forst.getGname());
		// The frei value 0 passed in is not used: the result is the new area 120 minus 30, which
		// is 90.
		assertEquals(90, forst.getFrei());
		assertEquals(1, this.gc.alle().size());

		this.gc.loeschen(forst);
		assertNull(this.gc.suchen(7));
		assertNull(this.gc.aktualisieren(forst));
	}


	@Test
	void tiereVerwalten()
	{
		ArtDTO elch = this.ac.neueArt("Elch", 30);
		this.ac.neueArt("Luchs", 10);
		GehegeDTO wald = this.gc.neuesGehege(7, "Wald", 100);
		this.gc.neuesGehege(8, "Moor", 80);

		TierDTO elmar = this.tc.neuesTier(elch, "Elmar", wald);
		assertEquals(70, elmar.getGehege().getFrei());
		// Lux is built from records fetched through dbc.suche; enclosure 7 then holds 100 − 30 −
		// 10 = 60.
		TierDTO lux = this.tc.neuesTier(this.dbc.suche(Art.class, "Luchs"), "Lux", this.dbc.suche(Gehege.class, 7));
		assertEquals(60, lux.getGehege().getFrei());
		assertEquals(2, this.tc.alle().size());

		// unbekannte Art oder unbekanntes Gehege: kein Tier
		assertNull(this.tc.neuesTier(new ArtDTO("Wolf", 40), "Isegrim", wald));
		assertNull(this.tc.neuesTier(elch, "Isegrim", new GehegeDTO(9, "Steppe", 50, 50)));
		assertEquals(2, this.tc.alle().size());

		// umbenennen und umziehen: Art bleibt, der alte Schluessel verschwindet
		elmar.setTname("Elmo");
		elmar.setGehege(this.gc.suchen(8));
		TierDTO elmo = this.tc.aktualisieren(elmar);
		assertEquals("Elch", elmo.getGattung().getGattung());
		// Moor: 80 − 30 = 50; Wald keeps only Lux, so 100 − 10 = 90.
		assertEquals(50, elmo.getGehege().getFrei());
		assertEquals(90, this.gc.suchen(7).getFrei());
		assertNull(this.tc.suchen("Elmar", 7));
		// elmar still carries its original key Elmar/7, which no longer exists.
		assertNull(this.tc.aktualisieren(elmar));
		TierDTO steppe = this.tc.suchen("Elmo", 8);
		steppe.setGehege(new GehegeDTO(9, "Steppe", 50, 50));
		// steppe, read back, carries key Elmo/8; moving it to the unknown Gehege 9 yields null.
		assertNull(this.tc.aktualisieren(steppe));

		// gleicher Schluessel: das Tier bleibt erhalten
		assertNotNull(this.tc.aktualisieren(lux));
		assertNotNull(this.tc.suchen("Lux", 7));

		// A new DBController shows the move was stored and not just held by the old instance;
		// assigning this.dbc lets the @AfterEach method close it.
		this.dbc.schliessen();
		this.dbc = new DBController();
		TierController neu = new TierController(this.dbc);
		assertEquals("Elch", neu.suchen("Elmo", 8).getGattung().getGattung());

		neu.loeschen(elmo);
		assertNull(neu.suchen("Elmo", 8));
	}


	@Test
	void tiernamenEinesGeheges()
	{
		ArtDTO elch = this.ac.neueArt("Elch", 30);
		this.tc.neuesTier(elch, "Elmar", this.gc.neuesGehege(7, "Wald", 100));
		this.tc.neuesTier(elch, "Elmo", this.gc.neuesGehege(8, "Moor", 80));

		// Only the animal in Wald is printed, as a bracketed list followed by a newline; Elmo in
		// Moor is left out.
		assertEquals("[Elmar]\n", Konsole.mitschreiben(() -> this.dbc.namenInGehegeAusgebenIdClass("Wald")));
	}


	@Test
	void tabellenAnzeigen()
	{
		this.tc.neuesTier(this.ac.neueArt("Elch", 30), "Elmar", this.gc.neuesGehege(7, "Wald", 100));

		String aus = Konsole.mitschreiben(() -> this.dbc.anzeigen("Art", "Gehege", "Tier"));
		assertTrue(aus.contains("Art\nArt Elch, Minflaeche 30\n"), aus);
		assertTrue(aus.contains("Gehege\nGehege 7 Wald, Flaeche 100\n"), aus);
		assertTrue(aus.contains("Tier\nTier Elmar (Elch) in Gehege 7\n"), aus);
	}


	@Test
	void transaktionSteuern()
	{
		this.ac.neueArt("Elch", 30);

		// The test opens and ends the transaction itself around dbc.loeschen(..., false), so
		// rollback must leave Elch in place.
		this.dbc.begin();
		this.dbc.loeschen(this.dbc.suche(Art.class, "Elch"), false);
		this.dbc.rollback();
		assertNotNull(this.ac.suchen("Elch"));

		this.dbc.begin();
		this.dbc.loeschen(this.dbc.suche(Art.class, "Elch"), false);
		this.dbc.commit();

		// Reopening proves the committed deletion reached the database.
		this.dbc.schliessen();
		this.dbc = new DBController();
		assertNull(new ArtController(this.dbc).suchen("Elch"));
	}
}
