package controller;

import dto.ArtDTO;
import dto.GehegeDTO;
import dto.TierDTO;

import entity.Art;
import entity.Gehege;
import entity.Tier;
import entity.TierId;

import java.util.ArrayList;
import java.util.List;

public class TierController {

	private DBController dbc;


	/**
	 * Konstruktor.
	 *
	 * @param dbcA
	 */
	public TierController(final DBController dbcA)
	{
		this.dbc = dbcA;
	}


	/**
	 * Legt ein neues Tier in der Tabelle an.
	 * 
	 * @param gattung Tierart.
	 * @param tname Name des Tieres.
	 * @param gehege Gehege des Tieres.
	 * @return Das neue Tier.
	 */
	public TierDTO neuesTier(final Art gattung, final String tname, final Gehege gehege)
	{
		// The given entities are stored as the Tier's Art and Gehege without any lookup.
		Tier tier = new Tier(gattung, tname, gehege);

		this.dbc.speichern(tier, true);

		return this.dbc.toDTO(tier);
	}


	/**
	 * Legt ein neues Tier in der Tabelle an.
	 * 
	 * @param gattung Tierart.
	 * @param tname Name des Tieres.
	 * @param gehege Gehege des Tieres.
	 * @return Das neue Tier.
	 */
	public TierDTO neuesTier(final ArtDTO gattung, final String tname, final GehegeDTO gehege)
	{
		// Both are resolved by key so the Tier refers to entities managed by em. If a key is
		// unknown, no Tier is stored and null is returned.
		Gehege gehegetmp = this.dbc.suche(Gehege.class, gehege.getGnr());

		Art art = this.dbc.suche(Art.class, gattung.getGattung());

		if (gehegetmp == null || art == null)
		{
			return null;
		}

		Tier tier = new Tier(art, tname, gehegetmp);

		this.dbc.speichern(tier, true);

		return this.dbc.toDTO(tier);
	}


	/**
	 * aktualisiert ein Tier innerhalb der Tabelle.
	 *
	 * @param tier das zu aktualisierende Tier.
	 * @return das aktualisierte Tier.
	 */
	public TierDTO aktualisieren(final TierDTO tier)
	{
		// The stored row is found via getKeyname and getKeygehege, not via the possibly changed
		// tname and Gehege below.
		Tier orig = this.dbc.suche(Tier.class, new TierId(tier.getKeyname(), tier.getKeygehege()));

		if (orig == null)
		{
			return null;
		}

		// An unknown new Gehege leaves the Tier as it is.
		Gehege gehege = this.dbc.suche(Gehege.class, tier.getGehege().getGnr());

		if (gehege == null)
		{
			return null;
		}

		// Name and Gehege form the key, which JPA cannot change: the old Tier is removed and a new
		// one with the same Art is stored in one transaction. The flush deletes the old row before
		// the new one is inserted, in case the key stays the same.
		Tier neu = new Tier(orig.getGattung(), tier.getTname(), gehege);

		this.dbc.begin();
		this.dbc.loeschen(orig, false);
		this.dbc.getEm().flush();
		this.dbc.speichern(neu, false);
		this.dbc.commit();

		// The returned DTO carries the Gehege with its free area recomputed after the commit.
		return this.dbc.toDTO(neu);
	}


	/**
	 * Liefert alle Einträge der Tabelle Tier.
	 *
	 * @return die Liste aller Tiere.
	 */
	public List<TierDTO> alle()
	{
		List<TierDTO> erg = new ArrayList<>();

		for (Tier g : this.dbc.alle(Tier.class))
		{
			erg.add(this.dbc.toDTO(g));
		}

		return erg;
	}


	/**
	 * loescht ein Tier in der Tabelle.
	 *
	 * @param tier wird gelöscht.
	 */
	public void loeschen(final TierDTO tier)
	{
		// Unlike aktualisieren, this key is built from the current tname and Gehege number.
		Tier orig = this.dbc.suche(Tier.class, new TierId(tier.getTname(), tier.getGehege().getGnr()));

		this.dbc.loeschen(orig, true);
	}


	/**
	 * sucht ein Tier innerhalb der Tabelle.
	 *
	 * @param name Name des Tieres.
	 * @param gehege Nummer des Geheges des Tieres.
	 * @return das Tier.
	 */
	public TierDTO suchen(final String name, final int gehege)
	{
		// Returns null when no Tier has this name and Gehege number.
		return this.dbc.toDTO(this.dbc.suche(Tier.class, new TierId(name, gehege)));
	}

}
