package dto;

/**
 * Eine Art, wie sie die Controller an die Oberflaeche geben.
 */
public class ArtDTO
{
	private String gattung;

	private int minflaeche;


	public ArtDTO(final String gattung, final int minflaeche)
	{
		this.gattung = gattung;
		this.minflaeche = minflaeche;
	}


	public String getGattung()
	{
		return this.gattung;
	}


	public int getMinflaeche()
	{
		return this.minflaeche;
	}


	@Override
	public String toString()
	{
		return this.gattung + " (Minflaeche " + this.minflaeche + ")";
	}
}
