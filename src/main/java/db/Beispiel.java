package db;

/**
 * Beispiel: legt die Tabellen neu an, speichert eine Basis, ein Individual und ein Lebensmittel und
 * zeigt sie an.
 */
public class Beispiel {
	public static void main(String[] args) {
		DBController dbc = new DBController(true);
		dbc.datenAnlegenVererbung();
		dbc.anzeigen("Basis", "Individual", "Lebensmittel");
		dbc.schliessen();
	}
}
