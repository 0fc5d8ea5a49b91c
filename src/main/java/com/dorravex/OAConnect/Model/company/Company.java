/*
 * Company identified by its id; the title is carried along but equals and hashCode ignore it.
 */
package com.dorravex.OAConnect.Model.company;

public class Company {
	public String id;
	public String title;

	public Company(String id, String title) {
		this.id = id;
		this.title = title;

	}

	public Company(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Company company = (Company) o;

		// Two null ids count as equal, and hashCode returns 0 for a null id so that it agrees with
		// equals.
		return id != null ? id.equals(company.id) : company.id == null;

	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
