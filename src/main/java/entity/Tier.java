/*
 * JPA entity whose key combines the name and the enclosure number, declared through TierId, with a
 * many-to-one link to Art in column GATTUNG.
 */
package entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

/**
 * Ein Tier, bestimmt durch Name und Gehegenummer, mit seiner Art.
 */
@Entity
@IdClass(TierId.class)
public class Tier
{
	@Id
	private String tname;

	@Id
	private int gnr;

	@ManyToOne
	@JoinColumn(name = "GATTUNG")
	private Art gattung;


	/**
	 * Standard-Konstruktor fuer JPA.
	 */
	protected Tier()
	{
	}


	/**
	 * Keeps only the number of gehege, so gehege must not be null.
	 */
	public Tier(final Art gattung, final String tname, final Gehege gehege)
	{
		this.gattung = gattung;
		this.tname = tname;
		this.gnr = gehege.getGnr();
	}


	public String getTname()
	{
		return this.tname;
	}


	public int getGnr()
	{
		return this.gnr;
	}


	public Art getGattung()
	{
		return this.gattung;
	}


	@Override
	public String toString()
	{
		// Reads the name of the Art, so gattung must be set.
		return "Tier " + this.tname + " (" + this.gattung.getGattung() + ") in Gehege " + this.gnr;
	}
}
