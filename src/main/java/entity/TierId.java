/*
 * Key class for Tier; its two fields match the @Id fields of Tier by name and type, and equals and
 * hashCode use both.
 */
package entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Schluessel eines Tieres: Name und Gehegenummer.
 */
public class TierId implements Serializable
{
	private String tname;

	private int gnr;


	/**
	 * Standard-Konstruktor fuer JPA.
	 */
	public TierId()
	{
	}


	public TierId(final String tname, final int gnr)
	{
		this.tname = tname;
		this.gnr = gnr;
	}


	@Override
	public boolean equals(final Object o)
	{
		// Objects.equals lets two keys with null names compare equal.
		return o instanceof TierId t && Objects.equals(this.tname, t.tname) && this.gnr == t.gnr;
	}


	@Override
	public int hashCode()
	{
		return Objects.hash(this.tname, this.gnr);
	}
}
