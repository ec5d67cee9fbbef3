/*
 * JPA entity at the root of the hierarchy; toString starts with the runtime class name, such as
 * Individual, followed by the generated id.
 */
package entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

@Entity
public class Basis {
	@Id
	@GeneratedValue
	private int id;
	private String name;

	protected Basis() {
	}

	public Basis(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + id + ": " + name;
	}
}
