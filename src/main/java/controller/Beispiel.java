package controller;

import dto.ArtDTO;
import dto.GehegeDTO;
import dto.TierDTO;

import entity.Art;
import entity.Gehege;

/**
 * Beispiel: die drei Controller auf einem DBController. Legt Arten, Gehege und Tiere an, aendert
 * sie, gibt sie aus und loescht sie am Ende wieder.
 */
public class Beispiel
{
	public static void main(final String[] args)
	{
		DBController dbc = new DBController();
		ArtController ac = new ArtController(dbc);
		GehegeController gc = new GehegeController(dbc);
		TierController tc = new TierController(dbc);

		ArtDTO elch = ac.neueArt("Elch", 30);
		ac.neueArt("Luchs", 10);
		GehegeDTO wald = gc.neuesGehege(7, "Wald", 100);
		GehegeDTO moor = gc.neuesGehege(8, "Moor", 80);
		TierDTO elmar = tc.neuesTier(elch, "Elmar", wald);
		TierDTO lux = tc.neuesTier(dbc.suche(Art.class, "Luchs"), "Lux", dbc.suche(Gehege.class, 7));
		System.out.println("Neu: " + elmar + "\nNeu: " + lux);

		ac.aktualisieren(new ArtDTO("Luchs", 15));
		gc.aktualisieren(new GehegeDTO(8, "Hochmoor", 90, 0));

		// Umbenennen und umziehen: der alte Schluessel steckt noch im DTO.
		elmar.setTname("Elmo");
		elmar.setGehege(gc.suchen(8));
		System.out.println("Umgezogen: " + tc.aktualisieren(elmar));
		System.out.println("Gesucht: " + tc.suchen("Elmo", 8));

		System.out.println("Arten: " + ac.alle());
		System.out.println("Gehege: " + gc.alle());
		System.out.println("Tiere: " + tc.alle());
		dbc.namenInGehegeAusgebenIdClass("Wald");
		dbc.anzeigen("Art", "Gehege", "Tier");

		tc.loeschen(tc.suchen("Elmo", 8));
		tc.loeschen(lux);
		gc.loeschen(gc.suchen(7));
		gc.loeschen(gc.suchen(8));
		ac.loeschen(elch);
		ac.loeschen(ac.suchen("Luchs"));
		dbc.schliessen();
	}
}
