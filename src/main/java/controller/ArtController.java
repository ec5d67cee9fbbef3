package controller;

import dto.ArtDTO;

import entity.Art;

import java.util.ArrayList;
import java.util.List;

public class ArtController {

	private DBController dbc;


	/**
	 * Konstruktor.
	 *
	 * @param dbcA
	 */
	public ArtController(final DBController dbcA)
	{
		this.dbc = dbcA;
	}


	/**
	 * Legt einen neuen Eintrag in der Tabelle Art an.
	 *
	 * @param gattung
	 * @param minflaeche
	 * @return die neue Art.
	 */
	public ArtDTO neueArt(final String gattung, final int minflaeche)
	{
		Art art = new Art(gattung, minflaeche);

		// Persisted in its own transaction, so the Art is committed before the DTO is built.
		this.dbc.speichern(art, true);

		return this.dbc.toDTO(art);
	}


	/**
	 * Liefert alle Einträge der Tabelle Art.
	 *
	 * @return die Liste aller Arten.
	 */
	public List<ArtDTO> alle()
	{
		List<ArtDTO> erg = new ArrayList<>();

		for (Art g : dbc.alle(Art.class))
		{
			erg.add(this.dbc.toDTO(g));
		}

		return erg;
	}


	/**
	 * Aktualisiert eine Art innerhalb der Tabelle.
	 *
	 * @param art die zu aktualisierende Art.
	 * @return die aktualisierte Art.
	 */
	public ArtDTO aktualisieren(final ArtDTO art)
	{
		// Gattung is the lookup key, so setGattung below writes the same value. An Art cannot be
		// renamed here. Returns null if no Art has that Gattung.
		Art orig = this.dbc.suche(Art.class, art.getGattung());

		if (orig == null)
		{
			return null;
		}

		orig.setGattung(art.getGattung());
		orig.setMinflaeche(art.getMinflaeche());

		this.dbc.aktualisieren(orig, true);

		return this.dbc.toDTO(orig);
	}


	/**
	 * loescht eine Art aus der Tabelle.
	 *
	 * @param art die zu löschende Art.
	 */
	public void loeschen(final ArtDTO art)
	{
		Art orig = this.dbc.suche(Art.class, art.getGattung());

		this.dbc.loeschen(orig, true);
	}


	/**
	 * sucht eine Art innerhalb der Tabelle.
	 *
	 * @param art
	 * @return die Art.
	 */
	public ArtDTO suchen(final String art)
	{
		// Returns null for an unknown Gattung, because toDTO passes null through.
		return this.dbc.toDTO(this.dbc.suche(Art.class, art));
	}
}
