/*
 * Basis entity with a best-before date; toString appends it to the Basis text and prints null when
 * the date is unset.
 */
package entities;

import jakarta.persistence.Entity;

import java.time.LocalDate;

@Entity
public class Lebensmittel extends Basis {
	private LocalDate haltbarBis;

	protected Lebensmittel() {
	}

	public Lebensmittel(String name, LocalDate haltbarBis) {
		super(name);
		this.haltbarBis = haltbarBis;
	}

	@Override
	public String toString() {
		return super.toString() + ", haltbar bis " + haltbarBis;
	}
}
