/*
 * Connects to a networked Derby database through a JPA persistence unit and offers lookup, listing
 * and sample-data insertion. The constructor builds one factory and one entity manager that every
 * other method shares, so it must run first and schliessen last. The queries are built as JPQL
 * strings from entity names.
 */
package db;

import entities.Basis;
import entities.Individual;
import entities.Lebensmittel;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.persistence.Query;
import jakarta.persistence.spi.PersistenceUnitTransactionType;

import java.time.LocalDate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBController {
	private EntityManagerFactory emf;
	private EntityManager em;

	public DBController(boolean neu) {
		Map<String, String> properties = new HashMap<>();
		properties.put("jakarta.persistence.transactionType", PersistenceUnitTransactionType.RESOURCE_LOCAL.name());
		properties.put("jakarta.persistence.jdbc.driver", "org.apache.derby.jdbc.ClientDriver");
		properties.put("jakarta.persistence.jdbc.url", "jdbc:derby://localhost:1527/Spielerei5;create=true");
		properties.put("jakarta.persistence.jdbc.user", "x");
		properties.put("jakarta.persistence.jdbc.password", "x");
		// With "both", EclipseLink writes the generated DDL to the database and also to script
		// files.
		properties.put("eclipselink.ddl-generation.output-mode", "both");
		// neu: Tabellen loeschen und neu anlegen, sonst vorhandene Tabellen erweitern
		if (neu)
			properties.put("eclipselink.ddl-generation", "drop-and-create-tables");
		else
			properties.put("eclipselink.ddl-generation", "create-or-extend-tables");

		emf = Persistence.createEntityManagerFactory("JPABeispielPU", properties);

		em = emf.createEntityManager();
	}

	/**
	 * The null and isOpen checks make a second call harmless; the manager is closed before the
	 * factory that created it.
	 */
	public void schliessen() {
		if (em != null && em.isOpen())
			em.close();
		if (emf != null && emf.isOpen())
			emf.close();
	}

	/**
	 * The int id is boxed to Integer, so the entity's primary key type must accept an Integer.
	 */
	public <Typ> Typ suche(Class<Typ> cl, int id) {
		return em.find(cl, id); // wenn vorhanden bitte liefer dieses Objekt, wenn nicht null
	}

	public void anzeigen(String... entitaeten) {
		for (int i = 0; i < entitaeten.length; i++) {

			// JPQL
			String anfrage = "SELECT o FROM " + entitaeten[i] + " o";
			Query query = em.createQuery(anfrage);
			Collection<?> erg = query.getResultList();
			System.out.println("*****************\n" + entitaeten[i]);
			for (Iterator<?> it = erg.iterator(); it.hasNext();)
				System.out.println(it.next());
		}
	}

	public <Typ> Collection<Typ> alle(Class<Typ> cl) {
		// JPQL
		String anfrage = "SELECT o FROM " + cl.getSimpleName() + " o";
		Query query = em.createQuery(anfrage);
		// The raw result list is returned as Collection<Typ> without a check.
		return query.getResultList();
	}

	public void datenAnlegenVererbung() {
		// All three persists share one transaction and become visible only at commit.
		em.getTransaction().begin();
		Basis b = new Basis("Schraubenzieher");
		em.persist(b);
		Individual i = new Individual("Schaukel", 2_300);
		em.persist(i);
		Lebensmittel l = new Lebensmittel("Butter", LocalDate.of(2024, 2, 26));
		em.persist(l);
		em.getTransaction().commit();
	}
}
