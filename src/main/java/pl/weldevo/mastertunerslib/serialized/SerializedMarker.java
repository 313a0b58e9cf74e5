/*
 * Empty final class with no fields, constructors or methods.
 */
package pl.weldevo.mastertunerslib.serialized;

public final class SerializedMarker {
}
