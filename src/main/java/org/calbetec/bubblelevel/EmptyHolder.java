/*
 * An empty package-private class with no members.
 */
package org.calbetec.bubblelevel;

class EmptyHolder {
}
