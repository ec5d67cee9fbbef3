package entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

/**
 * Eine Tierart mit der Mindestflaeche, die ein Tier dieser Art im Gehege braucht.
 */
@Entity
public class Art
{
	@Id
	private String gattung;

	private int minflaeche;


	/**
	 * Standard-Konstruktor fuer JPA.
	 */
	protected Art()
	{
	}


	public Art(final String gattung, final int minflaeche)
	{
		this.gattung = gattung;
		this.minflaeche = minflaeche;
	}


	public String getGattung()
	{
		return this.gattung;
	}


	public void setGattung(final String gattung)
	{
		this.gattung = gattung;
	}


	public int getMinflaeche()
	{
		return this.minflaeche;
	}


	public void setMinflaeche(final int minflaeche)
	{
		this.minflaeche = minflaeche;
	}


	@Override
	public String toString()
	{
		return "Art " + this.gattung + ", Minflaeche " + this.minflaeche;
	}
}
