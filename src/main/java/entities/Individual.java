/*
 * Basis entity with an added integer price, which toString appends to the Basis text.
 */
package entities;

import jakarta.persistence.Entity;

@Entity
public class Individual extends Basis {
	private int preis;

	protected Individual() {
	}

	public Individual(String name, int preis) {
		super(name);
		this.preis = preis;
	}

	@Override
	public String toString() {
		return super.toString() + ", Preis " + preis;
	}
}
