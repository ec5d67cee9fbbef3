package controller;

import dto.GehegeDTO;

import entity.Gehege;

import java.util.ArrayList;
import java.util.List;

public class GehegeController {

	private DBController dbc;


	/**
	 * Konstruktor.
	 *
	 * @param dbcA
	 */
	public GehegeController(final DBController dbcA)
	{
		this.dbc = dbcA;
	}


	/**
	 * Legt einen neuen Eintrag in der Tabelle Gehege an.
	 *
	 * @param gnr
	 * @param gname
	 * @param flaeche
	 * @return das neue Gehege
	 */
	public GehegeDTO neuesGehege(final int gnr, final String gname, final int flaeche)
	{
		Gehege gehege = new Gehege(gnr, gname, flaeche);

		this.dbc.speichern(gehege, true);

		// The free area is computed from the Tier rows that carry this gnr.
		return this.dbc.toDTO(gehege);
	}


	/**
	 * aktualisiert ein Gehege innerhalb der Tabelle.
	 *
	 * @param gehege das zu aktualisierende Gehege.
	 * @return das aktualisierte Gehege.
	 */
	public GehegeDTO aktualisieren(final GehegeDTO gehege)
	{
		// Gnr is the key, so only name and Flaeche can change. Returns null if no Gehege has this
		// number.
		Gehege orig = this.dbc.suche(Gehege.class, gehege.getGnr());

		if (orig == null)
		{
			return null;
		}

		orig.setGname(gehege.getGname());
		orig.setFlaeche(gehege.getFlaeche());

		this.dbc.aktualisieren(orig, true);

		return this.dbc.toDTO(orig);
	}


	/**
	 * Liefert alle Einträge der Tabelle Gehege.
	 *
	 * @return die Liste aller Gehege.
	 */
	public List<GehegeDTO> alle()
	{
		List<GehegeDTO> erg = new ArrayList<>();

		for (Gehege g : this.dbc.alle(Gehege.class))
		{
			// Each conversion queries the Tiere of that Gehege to compute its free area.
			erg.add(this.dbc.toDTO(g));
		}

		return erg;
	}


	/**
	 * loescht ein Gehege in der Tabelle.
	 *
	 * @param gehege wird gelöscht.
	 */
	public void loeschen(final GehegeDTO gehege)
	{
		Gehege orig = this.dbc.suche(Gehege.class, gehege.getGnr());

		this.dbc.loeschen(orig, true);
	}


	/**
	 * Sucht ein Gehege innerhalb der Tabelle.
	 * 
	 * @param id
	 * @return das Gehege.
	 */
	public GehegeDTO suchen(final int id)
	{
		// Returns null for an unknown number.
		return this.dbc.toDTO(this.dbc.suche(Gehege.class, id));
	}
}
