package dto;

/**
 * Ein Tier mit Art und Gehege. keyname und keygehege halten den Schluessel fest, den das Tier
 * hatte, als das DTO entstand; so findet TierController.aktualisieren es auch nach setTname und
 * setGehege.
 */
public class TierDTO
{
	private ArtDTO gattung;

	private String tname;

	private GehegeDTO gehege;

	private final String keyname;

	private final int keygehege;


	public TierDTO(final ArtDTO gattung, final String tname, final GehegeDTO gehege)
	{
		this.gattung = gattung;
		this.tname = tname;
		this.gehege = gehege;
		this.keyname = tname;
		this.keygehege = gehege.getGnr();
	}


	public ArtDTO getGattung()
	{
		return this.gattung;
	}


	public String getTname()
	{
		return this.tname;
	}


	public void setTname(final String tname)
	{
		this.tname = tname;
	}


	public GehegeDTO getGehege()
	{
		return this.gehege;
	}


	public void setGehege(final GehegeDTO gehege)
	{
		this.gehege = gehege;
	}


	public String getKeyname()
	{
		return this.keyname;
	}


	public int getKeygehege()
	{
		return this.keygehege;
	}


	@Override
	public String toString()
	{
		return this.tname + ", " + this.gattung + ", " + this.gehege;
	}
}
