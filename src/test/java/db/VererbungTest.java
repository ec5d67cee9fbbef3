/*
 * Checks that the Basis hierarchy is stored and read back polymorphically, on tables recreated and
 * refilled with three records before each test.
 */
package db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import entities.Basis;
import entities.Individual;
import entities.Lebensmittel;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VererbungTest {
	private DBController dbc;

	@BeforeEach
	void anlegen() {
		dbc = new DBController(true);
		dbc.datenAnlegenVererbung();
	}

	@AfterEach
	void schliessen() {
		dbc.schliessen();
	}

	@Test
	void alleAlsEigeneKlasse() {
		// A query on Basis returns each record as its own class, one per class.
		List<Class<?>> klassen = dbc.alle(Basis.class).stream().<Class<?>>map(Object::getClass).toList();
		assertEquals(3, klassen.size());
		assertEquals(Set.of(Basis.class, Individual.class, Lebensmittel.class), Set.copyOf(klassen));
	}

	@Test
	void sucheNachKlasseUndId() {
		Basis individual = dbc.alle(Individual.class).iterator().next();
		assertEquals(individual, dbc.suche(Basis.class, individual.getId()));
		// The same id looked up as Lebensmittel gives null, since the record is an Individual.
		assertNull(dbc.suche(Lebensmittel.class, individual.getId()));
	}
}
