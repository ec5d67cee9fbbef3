package controller;

import dto.ArtDTO;
import dto.GehegeDTO;
import dto.TierDTO;

import entity.Art;
import entity.Gehege;
import entity.Tier;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.persistence.Query;

import java.util.Collection;
import java.util.Iterator;

/**
 * Klasse für die Verwendung und Umwandlung (gegen Entities) von JPA.
 */
public class DBController
{
	/*
	 * ======================= == Globale Feld-Variablen =========================== ==
	 * =========================
	 */
	/**
	 * Der Entity-Manager-Factory
	 */
	protected EntityManagerFactory emf;

	/**
	 * Der Entity-Manager.
	 */
	protected EntityManager em;

	/**
	 * Flag, um zu zeigen, dass dieser Initialisiert ist.
	 */
	private static boolean init = false;

	/**
	 * Der Entity-Manager-Factory muss nur 1 mal initialisiert werden.
	 */
	private static EntityManagerFactory emfstatic;

	/**
	 * Der Entity-Manager muss nur 1 mal initialiisert werden.
	 */
	private static EntityManager emstatic;


	/**
	 * Standard-Konstruktor. Legt Entity-Manager-Factory und Entity-Manager nur bei Bedarf
	 * an und teilt sie zwischen allen Instanzen.
	 */
	public DBController()
	{
		// The first instance creates the shared factory and manager. Later instances reuse them.
		if (!init)
		{
			emfstatic = Persistence.createEntityManagerFactory("JPAZooPU");
			emstatic = emfstatic.createEntityManager();
			init = true;
		}

		// schliessen closes the shared static objects, so after that a new DBController reopens
		// them here.
		if (emfstatic == null || !emfstatic.isOpen())
		{
			emfstatic = Persistence.createEntityManagerFactory("JPAZooPU");
			emstatic = emfstatic.createEntityManager();
		}

		// This covers the case where only the manager was closed. A new one is taken from the
		// still-open factory.
		if (emstatic == null || !emstatic.isOpen())
		{
			emstatic = emfstatic.createEntityManager();
		}

		emf = emfstatic;
		em = emstatic;
	}


	/**
	 * Schliesst Entity-Manager und Entity-Manager-Factory. Der Programmierer muss sie hier
	 * schliessen.
	 */
	public void schliessen()
	{
		// em and emf are the shared static instances. Closing them affects every DBController
		// until one is constructed again.
		if (this.em != null && this.em.isOpen())
		{
			this.em.close();
		}

		if (this.emf != null && this.emf.isOpen())
		{
			this.emf.close();
		}
	}


	/**
	 * Sucht einen Eintrag.
	 * 
	 * @param   <Typ> -> der Entity-Typ
	 * @param   cl -> der Entity-Obejkt als Klasse (nötig wegen Generic)
	 * @param   id -> ID des Eintrags
	 * @return  Typ der gesuchte Eintrag
	 * 
	 */
	public <Typ> Typ suche(final Class<Typ> cl, final Object id)
	{
		// Returns null when no entry has this id. The toDTO methods turn that into a null DTO.
		return this.em.find(cl, id);
	}


	/**
	 * Methode zum Testen
	 * 
	 * @param   typen der angezeigt werden soll.
	 */
	public void anzeigen(final String... typen)
	{
		for (int i = 0; i < typen.length; i++)
		{
			String anfrage = "SELECT o FROM " + typen[i] + " o";
			Query query = this.em.createQuery(anfrage);
			Collection<?> erg = query.getResultList();

			System.out.println("*****************\n" + typen[i]);

			Iterator<?> it = erg.iterator();

			while (it.hasNext())
			{
				System.out.println(it.next());
			}
		}
	}


	/**
	 * Liefert alle Eintäge des übergebenen Typs.
	 * 
	 * @param <Typ> -> der Entity-Typ
	 * @param cl der Entity-Obejkt.
	 * @return Collection aller Elemente eines Typs
	 */
	<Typ> Collection<Typ> alle(final Class<Typ> cl)
	{
		// JPQL needs the entity name. The simple class name matches it only while the entity keeps
		// its default name.
		String anfrage = "SELECT o FROM " + cl.getSimpleName() + " o";

		Query query = this.em.createQuery(anfrage);
		return query.getResultList();
	}


	/**
	 * Persist. Speichert ein Objekt.
	 * 
	 * @param obj
	 * @param transaktion
	 */
	void speichern(final Object obj, final boolean transaktion)
	{
		// With false, nothing is committed here. The caller groups changes using begin(), commit()
		// and rollback().
		if (transaktion)
		{
			this.em.getTransaction().begin();
			this.em.persist(obj);
			this.em.getTransaction().commit();
		}
		else
		{
			this.em.persist(obj);
		}
	}


	/**
	 * Merge. Aktualisiert ein Objekt.
	 * 
	 * @param obj
	 * @param transaktion
	 */
	void aktualisieren(final Object obj, final boolean transaktion)
	{
		if (transaktion)
		{
			this.em.getTransaction().begin();
			// The merged copy is discarded. The controllers pass entities obtained from suche,
			// which em already manages, so their changes are written on commit.
			this.em.merge(obj);
			this.em.getTransaction().commit();
		}
		else
		{
			this.em.merge(obj);
		}
	}


	/**
	 * Entfernt ein Objekt.
	 * 
	 * @param obj
	 * @param transaktion
	 */
	public void loeschen(final Object obj, final boolean transaktion)
	{
		if (transaktion)
		{
			this.em.getTransaction().begin();
			// remove accepts only an entity managed by em, such as one returned by suche. Anything
			// else, such as null for an unknown key, throws; the transaction is rolled back first.
			try
			{
				this.em.remove(obj);
			}
			catch (RuntimeException e)
			{
				this.em.getTransaction().rollback();
				throw e;
			}
			this.em.getTransaction().commit();
		}
		else
		{
			this.em.remove(obj);
		}
	}
	
	
	/**
	 * Commit der Transaktion.
	 */
	public void commit()
	{
		this.em.getTransaction().commit();
	}
	
	
	/**
	 * Rollback der Transaktion.
	 */
	public void rollback()
	{
		this.em.getTransaction().rollback();
	}
	
	
	/**
	 * Beginn der Transaktion.
	 */
	public void begin()
	{
		this.em.getTransaction().begin();
	}


	/**
	 * Wandelt eine Art in ein ArtDTO um.
	 * 
	 * @param  art die Art
	 * @return das ArtDTO
	 */
	ArtDTO toDTO(final Art art)
	{
		if (art == null)
		{
			return null;
		}

		return new ArtDTO(art.getGattung(), art.getMinflaeche());
	}


	/**
	 * Wandelt ein Gehege in ein GehegeDTO um.
	 * 
	 * @param   gehege das Gehege
	 * @return  das GehegeDTO
	 */
	GehegeDTO toDTO(final Gehege gehege)
	{
		if (gehege == null)
		{
			return null;
		}

		// Free area is Flaeche minus the Minflaeche of each Tier's Art in this Gehege. For
		// example, Flaeche 100 with two Tiere needing 30 each gives 40. Nothing keeps the result
		// from going negative.
		int verbraucht = 0;

		String anfrage = "SELECT t\n" + "FROM Tier t\n" + "WHERE t.gnr =" + gehege.getGnr();

		// This runs one query per conversion, so listing n Gehege runs n extra queries.
		Query query = this.em.createQuery(anfrage);

		@SuppressWarnings (
		{ "unchecked" })
		Collection<Tier> erg = query.getResultList();

		for (Tier t : erg)
		{
			verbraucht += t.getGattung().getMinflaeche();
		}

		return new GehegeDTO(gehege.getGnr(), gehege.getGname(), gehege.getFlaeche(), gehege.getFlaeche() - verbraucht);
	}


	/**
	 * Wandelt ein Tier in ein TierDTO um.
	 *
	 * @param   tier das Tier
	 * @return  das TierDTO
	 */
	TierDTO toDTO(final Tier tier)
	{
		if (tier == null)
		{
			return null;
		}

		// Gehege and Art are looked up by key so the DTO shows current values, including the
		// recomputed free area.
		Gehege gehege = this.suche(Gehege.class, tier.getGnr());

		Art art = this.suche(Art.class, tier.getGattung().getGattung());

		return new TierDTO(toDTO(art), tier.getTname(), toDTO(gehege));
	}


	/**
	 * Diese Methode erhält einen gesuchten Gehegenamen und gibt alle Tiernamen, die im
	 * gleichen entsprechenden Gehege auf der Konsole aus.
	 * 
	 * @param gehege Der gehege dessen Tiernamen werden gesucht.
	 */
	public void namenInGehegeAusgebenIdClass(final String gehege)
	{
		// If several Gehege share a name, the names of Tiere from all of them are printed.
		String anfrage = "SELECT t.tname\nFROM Tier t, Gehege g\nWHERE t.gnr = g.gnr\n  AND g.gname = :gname";
		Query query = this.em.createQuery(anfrage);
		query.setParameter("gname", gehege);
		@SuppressWarnings (
		{ "unchecked" })
		Collection<String> erg = query.getResultList();
		System.out.println(erg);
	}


	/**
	 * Getter der Klassenvariable emf
	 * 
	 * @return emf
	 */
	public EntityManagerFactory getEmf()
	{
		return this.emf;
	}


	/**
	 * Setter der klassenvariable emf
	 * 
	 * @param emf
	 */
	public void setEmf(final EntityManagerFactory emf)
	{
		// This replaces only this instance's factory. The static shared one is unchanged and is
		// still handed to later instances.
		this.emf = emf;
	}


	/**
	 * Getter der klassenvariable em
	 * 
	 * @return em
	 */
	public EntityManager getEm()
	{
		return this.em;
	}


	/**
	 * Setter der klassenvariable em
	 * 
	 * @param em
	 */
	public void setEm(final EntityManager em)
	{
		// This replaces only this instance's manager. Later constructors still use the static one.
		this.em = em;
	}
}
