/*
 * Empty final class with no fields or methods.
 */
package org.calbetec.bubblelevel;

public final class LevelConstants {
}
