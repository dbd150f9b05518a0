/*
 * Public final class that declares no fields, methods or constructors.
 */
package hombre.tech.zvet;

public final class EmptyHolder {
}
