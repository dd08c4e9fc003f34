// Stand-in for the platform's enum: the type of a data field.
package net.sysaza.utilities.data;

public enum NwDataFieldType {
   ID,
   TEXT,
   TRUEFALSE,
   NUMBER
}
