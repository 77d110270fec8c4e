/*
 * Names four categories for column values: text, integer, boolean, other.
 */
package net.rentavik.minesql;

public enum DataType {
	
	TEXT,
	INTEGER,
	BOOLEAN,
	OTHER

}
