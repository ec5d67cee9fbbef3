/*
 * Holds the four values it is given without computing any of them, so frei is only as current as
 * the code that built the object.
 */
package dto;

/**
 * Ein Gehege mit seiner freien Flaeche: Flaeche minus der Minflaeche aller Tiere darin.
 */
public class GehegeDTO
{
	private int gnr;

	private String gname;

	private int flaeche;

	/**
	 * In the tests, an area of 100 with one Elch of Minflaeche 30 gives 70.
	 */
	private int frei;


	public GehegeDTO(final int gnr, final String gname, final int flaeche, final int frei)
	{
		this.gnr = gnr;
		this.gname = gname;
		this.flaeche = flaeche;
		this.frei = frei;
	}


	public int getGnr()
	{
		return this.gnr;
	}


	public String getGname()
	{
		return this.gname;
	}


	public int getFlaeche()
	{
		return this.flaeche;
	}


	public int getFrei()
	{
		return this.frei;
	}


	@Override
	public String toString()
	{
		return "Gehege " + this.gnr + " " + this.gname + " (Flaeche " + this.flaeche + ", frei " + this.frei + ")";
	}
}
