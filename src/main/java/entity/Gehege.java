/*
 * JPA entity for an enclosure keyed by a number the caller chooses; the name and area can change
 * through setters, but the number cannot.
 */
package entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

/**
 * Ein Gehege mit Nummer, Name und Flaeche.
 */
@Entity
public class Gehege
{
	/**
	 * Tier refers to an enclosure only by copying this number, not through a relation.
	 */
	@Id
	private int gnr;

	private String gname;

	private int flaeche;


	/**
	 * Standard-Konstruktor fuer JPA.
	 */
	protected Gehege()
	{
	}


	public Gehege(final int gnr, final String gname, final int flaeche)
	{
		this.gnr = gnr;
		this.gname = gname;
		this.flaeche = flaeche;
	}


	public int getGnr()
	{
		return this.gnr;
	}


	public String getGname()
	{
		return this.gname;
	}


	public void setGname(final String gname)
	{
		this.gname = gname;
	}


	public int getFlaeche()
	{
		return this.flaeche;
	}


	public void setFlaeche(final int flaeche)
	{
		this.flaeche = flaeche;
	}


	@Override
	public String toString()
	{
		return "Gehege " + this.gnr + " " + this.gname + ", Flaeche " + this.flaeche;
	}
}
